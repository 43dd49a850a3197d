/*
 * An AppCompatTextView whose constructors apply the Ditto state background and the disabled and
 * selected text colours after the superclass has set its own text colour.
 */
package com.bramemex.lib.ditto;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DittoTextView extends AppCompatTextView {
    public DittoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DittoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DittoDrawableHelper.applyBackground(this, attrs);
    }
}
