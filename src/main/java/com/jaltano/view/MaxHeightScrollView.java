/*
 * A ScrollView whose height is capped at 60% of the screen height, or of 1000 px in the layout
 * editor.
 */
package com.jaltano.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.util.AppUtils;

// 限制Scrollview高度
public class MaxHeightScrollView extends ScrollView {

    private final int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxHeight = isInEditMode() ? 1000 : AppUtils.getScreenHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // Replaces the parent's height spec, so the cap holds even under EXACTLY. Example: a
            // 2000 px screen gives AT_MOST 1200.
            int newHeightSpec = MeasureSpec.makeMeasureSpec((int) (maxHeight * 0.6), MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, newHeightSpec);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
