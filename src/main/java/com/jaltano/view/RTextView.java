/*
 * A text view with one compound icon placed left, top, right or bottom by iconGravity values 1 to
 * 4. refreshIcon chooses the normal or disabled icon by enabled state, applyIconSize resolves its
 * size, and placeIcon sets bounds and installs it. This chain runs at creation, on each size
 * change and on setEnabled; setIconNormal swaps the normal icon straight in.
 */
package com.jaltano.view;

import bigone.api.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bramemex.lib.ditto.DittoTextView;


public class RTextView extends DittoTextView {
    private Drawable normalIcon;
    private Drawable disabledIcon;
    private Drawable currentIcon = null;
    /**
     * 图标位置
     */
    private int iconGravity;
    private int iconWidth;
    private int iconHeight;

    /**
     * 为 false 时左侧图标对齐首行
     */
    private Boolean centerVertically = true;


    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            // gravity defaults to 1 (left).
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RTextView);
            normalIcon = array.getDrawable(R.styleable.RTextView_rtvNormalIcon);
            disabledIcon = array.getDrawable(R.styleable.RTextView_rtvDisabledIcon);
            centerVertically = array.getBoolean(R.styleable.RTextView_rtvCenterVertically, true);
            iconHeight = array.getDimensionPixelSize(R.styleable.RTextView_rtvIconHeight, 0);
            iconWidth = array.getDimensionPixelSize(R.styleable.RTextView_rtvIconWidth, 0);
            iconGravity = array.getInt(R.styleable.RTextView_rtvIconGravity, 1);
            array.recycle();
            refreshIcon();
        } else {
            refreshIcon();
        }
    }

    /**
     * 应用当前图标大小
     */
    private void applyIconSize() {
        // With no size given, the icon's intrinsic size is used; with one side given, the icon is
        // square. Example: height 24 and width 0 give 24 x 24. Resolved sizes are stored, so later
        // icons keep them.
        if (this.iconWidth == 0 && this.iconHeight == 0) {
            if (this.currentIcon != null) {
                this.iconWidth = this.currentIcon.getIntrinsicWidth();
                this.iconHeight = this.currentIcon.getIntrinsicHeight();
            }
        } else if (this.iconWidth == 0) {
            this.iconWidth = this.iconHeight;
        } else if (this.iconHeight == 0) {
            this.iconHeight = this.iconWidth;
        }
        this.placeIcon(this.currentIcon, this.iconWidth, this.iconHeight, this.iconGravity);
    }

    private void placeIcon(Drawable icon, int widthP, int heightP, int gravity) {
        if (icon != null) {
            // Bounds are set only for a non-zero size; setCompoundDrawables draws each drawable
            // within its bounds.
            if (!(widthP == 0 || heightP == 0)) {
                icon.setBounds(0, 0, widthP, heightP);
            }

            switch (gravity) {
                case 1:
                    if (!this.centerVertically) {
                        // Moves the icon up to line up with the first line instead of the text's
                        // middle. Example: 3 lines of 40 px give top = -60 + 20 = -40, one line
                        // up. getLineCount is 0 before layout, so onSizeChanged refreshes to apply
                        // this.
                        int top = -this.getLineCount() * this.getLineHeight() / 2 + this.getLineHeight() / 2;
                        icon.setBounds(0, top, widthP, top + heightP);
                    }

                    this.setCompoundDrawables(icon, null, null, null);
                    break;
                case 2:
                    this.setCompoundDrawables(null, icon, null, null);
                    break;
                case 3:
                    this.setCompoundDrawables(null, null, icon, null);
                    break;
                case 4:
                    this.setCompoundDrawables(null, null, null, icon);
                default:
                    return;
            }

        }

    }


    private void refreshIcon() {
        // A disabled view with no disabled icon, or an enabled one with no normal icon, keeps
        // whatever icon is current.
        if (!isEnabled()) {
            if (this.disabledIcon != null) {
                this.currentIcon = this.disabledIcon;
            }
        } else if (this.normalIcon != null) {
            this.currentIcon = this.normalIcon;
        }
        this.applyIconSize();
    }

    /**
     * 尺寸变化时刷新图标
     *
     * @param w    The new width
     * @param h    The new height
     * @param oldw The old width
     * @param oldh The old height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.refreshIcon();
    }

    /**
     * 设置组件是否可用
     *
     * @param enabled true 可用的 false 不可用的
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.refreshIcon();
    }

    public void setIconNormal(Drawable iconNormal) {
        normalIcon = iconNormal;
        // Shown at once, even while the view is disabled.
        currentIcon = iconNormal;
        this.applyIconSize();
    }




}
