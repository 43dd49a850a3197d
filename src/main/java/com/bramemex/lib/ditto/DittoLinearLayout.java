/*
 * A LinearLayoutCompat that applies the Ditto background and can draw a solid divider between
 * children, sized by dittoDividerSize and coloured by dittoDividerColor. The divider is rebuilt
 * when the orientation changes.
 */
package com.bramemex.lib.ditto;

import bigone.api.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

public class DittoLinearLayout extends LinearLayoutCompat {
    /**
     * Divider thickness in pixels; 0, the default, means no divider is installed.
     */
    private int dividerSize;
    private int dividerColor;

    public DittoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DittoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DittoDrawableHelper.applyBackground(this, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DittoLinearLayout);
        dividerSize = ta.getDimensionPixelSize(R.styleable.DittoLinearLayout_dittoDividerSize, 0);
        dividerColor = ta.getColor(R.styleable.DittoLinearLayout_dittoDividerColor, 0);
        ta.recycle();

        // A setOrientation call made while the superclass constructor runs still sees dividerSize
        // as 0 and adds nothing, so the divider is built here once the attributes are read.
        setDivider(getOrientation());
    }

    private void setDivider(int orientation) {
        if (dividerSize > 0) {
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.getPaint().setColor(dividerColor);

            // Horizontal layouts place children side by side, so the thickness is the drawable's
            // intrinsic width; vertical layouts use its height.
            if (orientation == HORIZONTAL) {
                shapeDrawable.setIntrinsicWidth(dividerSize);
            } else {
                shapeDrawable.setIntrinsicHeight(dividerSize);
            }

            setShowDividers(SHOW_DIVIDER_MIDDLE);
            setDividerDrawable(shapeDrawable);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Builds the divider for the new orientation before super.setOrientation applies it; an
        // unchanged orientation keeps the existing divider.
        if (orientation != getOrientation()) {
            setDivider(orientation);
        }

        super.setOrientation(orientation);
    }
}
