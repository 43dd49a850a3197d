/*
 * Tests whether a span starts or ends at index n; text that is not Spanned always gives false.
 */
package app.chart.text;

import android.text.Spanned;

public abstract class SpanPositionUtils {

    public static boolean isSpanEndAt(int n, CharSequence s, Object span) {
        return (s instanceof Spanned) && ((Spanned) s).getSpanEnd(span) == n;
    }

    public static boolean isSpanStartAt(int n, CharSequence s, Object span) {
        return (s instanceof Spanned) && ((Spanned) s).getSpanStart(span) == n;
    }

}
