/*
 * Extends the shared chart style with a line width, a point radius, and line, fill, gradient and
 * highlight colors; StyleReader reads each of these except pointRadius.
 */
package chart.style;

import android.content.Context;

public class LineStyle extends ChartStyle {

    public float lineWidth = 3f;
    public float pointRadius = 12f;
    public int lineColor = 0xFF2CC597;
    public int lineFillColor = 0xFFFF6262;
    public int lineGradientStartColor = 0x142CC597;
    public int lineGradientEndColor = 0x14FF6262;
    public int lineHighlightColor = 0x402CC597;
    public int lineHighlightFillColor = 0x40FF6262;

    public LineStyle(Context context) {
        super(context);
    }

}
