/*
 * A plain View whose constructors apply the Ditto state background after the superclass has read
 * its attributes.
 */
package com.bramemex.lib.ditto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DittoView extends View {
    public DittoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DittoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DittoDrawableHelper.applyBackground(this, attrs);
    }
}
