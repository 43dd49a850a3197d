// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.ComponentBase): what every chart
// component has: whether it is drawn, its text size (dp) and text colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected float mTextSizeDp = 10f;
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /** Text size in dp, kept between 6 and 24. */
    public void setTextSize(float size) {
        mTextSizeDp = Math.max(6f, Math.min(24f, size));
    }

    public float getTextSize() {
        return mTextSizeDp;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
