/*
 * Turns a view's Ditto XML attributes into a StateListDrawable background and, for text views,
 * into a ColorStateList text colour. applyBackground reads the shape, stroke width and radii once.
 * It then calls buildStateDrawable three times, with the normal, disabled and selected colour
 * pairs, and orders the results so disabled wins over selected and normal is the fallback.
 * applyTextColor uses the same disabled, selected, default order. Each Ditto view calls
 * applyBackground right after its superclass constructor, so the current text colour already
 * reflects the layout's own attributes.
 */
package com.bramemex.lib.ditto;

import bigone.api.R;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

class DittoDrawableHelper {

    /**
     * Each pair is fill colour then stroke colour, the order buildStateDrawable reads through
     * attrs[0] and attrs[1].
     */
    private static final int[] normalStateAttrs = new int[]{R.styleable.DittoView_dittoNormalFillColor, R.styleable.DittoView_dittoNormalStrokeColor};
    private static final int[] disabledStateAttrs = new int[]{R.styleable.DittoView_dittoDisabledFillColor, R.styleable.DittoView_dittoDisabledStrokeColor};
    private static final int[] selectedStateAttrs = new int[]{R.styleable.DittoView_dittoSelectedFillColor, R.styleable.DittoView_dittoSelectedStrokeColor};

    /**
     * Returns null when neither colour attribute is present in ta, so a state with no colours gets
     * no entry in the state list. A fill colour of 0 leaves the fill unset. A missing stroke
     * colour defaults to 0, so a positive stroke width then draws a transparent stroke.
     */
    static Drawable buildStateDrawable(int shape, int strokeWidth, float radius, float radiusTL, float radiusTR, float radiusBR, float radiusBL, TypedArray ta, int[] attrs) {
        int fillColor = ta.getColor(attrs[0], 0);
        int strokeColor = ta.getColor(attrs[1], 0);

        if (!ta.hasValue(attrs[0]) && !ta.hasValue(attrs[1])) {
            return null;
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (fillColor != 0) {
            drawable.setColor(fillColor);
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (radiusTL > 0 || radiusTR > 0 || radiusBR > 0 || radiusBL > 0) {
            // Radii go in as x,y pairs per corner, ordered top-left, top-right, bottom-right,
            // bottom-left; radiusTL 8 with the rest 0 gives {8,8,0,0,0,0,0,0}.
            drawable.setCornerRadii(new float[]{radiusTL, radiusTL, radiusTR, radiusTR, radiusBR, radiusBR, radiusBL, radiusBL});
        }
        // This runs after setCornerRadii, and GradientDrawable's setCornerRadius drops any
        // per-corner array, so a positive uniform radius overrides the four corner values.
        if (radius > 0) {
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }

    /**
     * Text colour is handled first, with its own TypedArray. The DittoView attributes are then
     * read once and shared by all three state drawables.
     */
    static void applyBackground(View view, AttributeSet attrs) {
        if (view instanceof TextView) {
            applyTextColor((TextView) view, attrs);
        }

        TypedArray ta = view.getContext().obtainStyledAttributes(attrs, R.styleable.DittoView);

        // Defaults are shape 0, which is GradientDrawable.RECTANGLE, and stroke width and radii of
        // 0, which buildStateDrawable treats as no stroke and no rounding.
        int shape = ta.getInt(R.styleable.DittoView_dittoShape, 0);
        int strokeWidth = ta.getDimensionPixelSize(R.styleable.DittoView_dittoStrokeWidth, 0);
        float radius = ta.getDimension(R.styleable.DittoView_dittoRadius, 0);
        float radiusTL = ta.getDimension(R.styleable.DittoView_dittoRadiusTL, 0);
        float radiusTR = ta.getDimension(R.styleable.DittoView_dittoRadiusTR, 0);
        float radiusBR = ta.getDimension(R.styleable.DittoView_dittoRadiusBR, 0);
        float radiusBL = ta.getDimension(R.styleable.DittoView_dittoRadiusBL, 0);

        Drawable normalDrawable = buildStateDrawable(shape, strokeWidth, radius, radiusTL, radiusTR, radiusBR, radiusBL, ta, normalStateAttrs);
        Drawable disabledDrawable = buildStateDrawable(shape, strokeWidth, radius, radiusTL, radiusTR, radiusBR, radiusBL, ta, disabledStateAttrs);
        Drawable selectedDrawable = buildStateDrawable(shape, strokeWidth, radius, radiusTL, radiusTR, radiusBR, radiusBL, ta, selectedStateAttrs);

        StateListDrawable stateListDrawable = new StateListDrawable();

        // enabled records whether a disabled or selected drawable was added, which decides whether
        // a transparent default entry is needed below.
        boolean enabled;
        if (disabledDrawable != null) {
            // StateListDrawable uses the first entry whose states match, so adding disabled before
            // selected makes a view that is both disabled and selected show the disabled drawable.
            // The empty state set matches anything, so it goes last.
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
            enabled = true;
        } else {
            enabled = false;
        }

        if (selectedDrawable != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            enabled = true;
        }

        // A transparent default is needed when only disabled or selected states are styled.
        if (normalDrawable != null) {
            stateListDrawable.addState(new int[]{}, normalDrawable);
        } else if (enabled) {
            stateListDrawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        }

        view.setBackground(stateListDrawable);
        // All reads from ta are finished at this point; ta must not be touched after recycle.
        ta.recycle();
    }

    /**
     * Leaves the text colour untouched when neither attribute is set. Example with both set:
     * states {{-state_enabled},{state_selected},{}} and colours {disabled, selected, current text
     * colour}, where the first matching entry wins.
     */
    private static void applyTextColor(TextView textView, AttributeSet attrs) {
        TypedArray ta = textView.getContext().obtainStyledAttributes(attrs, R.styleable.DittoTextView);

        int[] tempStatesArray = new int[8];
        int[] tempColorsArray = new int[8];

        int pos = 0;
        if (ta.hasValue(R.styleable.DittoTextView_dittoDisabledTextColor)) {
            tempStatesArray[pos] = -android.R.attr.state_enabled;
            // The current text colour is the fallback, the same value used for the default entry
            // below.
            tempColorsArray[pos] = ta.getColor(R.styleable.DittoTextView_dittoDisabledTextColor, textView.getCurrentTextColor());
            pos++;
        }

        if (ta.hasValue(R.styleable.DittoTextView_dittoSelectedTextColor)) {
            tempStatesArray[pos] = android.R.attr.state_selected;
            tempColorsArray[pos] = ta.getColor(R.styleable.DittoTextView_dittoSelectedTextColor, textView.getCurrentTextColor());
            pos++;
        }

        if (pos > 0) {
            int[][] states = new int[pos + 1][];
            int[] colors = new int[pos + 1];
            for (int i = 0; i < pos; i++) {
                states[i] = new int[]{tempStatesArray[i]};
                colors[i] = tempColorsArray[i];
            }
            // The empty state set matches every state, so it must be the last entry; its colour is
            // the text colour in effect at construction.
            states[pos] = new int[]{};
            colors[pos] = textView.getCurrentTextColor();

            textView.setTextColor(new ColorStateList(states, colors));
        }

        ta.recycle();
    }
}
