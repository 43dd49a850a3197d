/*
 * A FrameLayout whose two- and three-argument constructors chain to the four-argument one. That
 * constructor applies the Ditto background after the superclass has processed the same attributes.
 */
package com.bramemex.lib.ditto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DittoFrameLayout extends FrameLayout {

    public DittoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DittoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DittoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        DittoDrawableHelper.applyBackground(this, attrs);
    }
}
