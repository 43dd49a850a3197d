/*
 * Finds the width available to spanned text: the width of a Layout found for it, otherwise its
 * View's width minus horizontal padding.
 */
package app.chart.text;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.view.View;

import span.SpannedLayoutProvider;
import span.SpannedViewProvider;

public abstract class SpanWidthUtils {

    public static int measureWidth(Canvas canvas, CharSequence s) {
        if (s instanceof Spanned) {
            Spanned spanText = (Spanned) s;
            Layout layout = SpannedLayoutProvider.findLayout(spanText);
            if (layout != null) {
                return layout.getWidth();
            }
            View view = SpannedViewProvider.findView(spanText);
            if (view != null) {
                return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            }
        }
        // Plain text, or spanned text with neither a layout nor a view, falls back to the full
        // canvas width.
        return canvas.getWidth();
    }

}
