/*
 * prepare takes paints from the renderer's style, using LineStyle colours when the style is one
 * and up/down colours otherwise. compute fills, per index, the level's index and running amount,
 * and it expects the range's first index to come first, since that call resizes the arrays.
 * drawData has the renderer map those pairs to screen positions. It then draws bids and asks
 * separately, each as a stroke through its own levels followed by a fill closed down to the rect's
 * bottom.
 */
package depth;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.RawCandleEntry;
import chart.style.ChartStyle;
import chart.style.LineStyle;
import data.DepthData;
import drawer.IndicatorDrawer;

/**
 * The two sides of the book as areas: each level's running amount against its index, bids (count
 * 0) in lineColor over lineGradientStartColor, asks in lineFillColor over lineGradientEndColor,
 * each area closed down to the bottom of the rect.
 */
public class DepthDrawer extends IndicatorDrawer {

    private final Paint bidLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint askLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bidFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint askFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Per level: (index, running amount).
     */
    private float[] points = new float[0];
    private boolean[] bid = new boolean[0];

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        LineStyle line = style instanceof LineStyle ? (LineStyle) style : null;
        bidLine.setStyle(Paint.Style.STROKE);
        askLine.setStyle(Paint.Style.STROKE);
        bidFill.setStyle(Paint.Style.FILL);
        askFill.setStyle(Paint.Style.FILL);
        if (line != null) {
            bidLine.setStrokeWidth(line.lineWidth);
            askLine.setStrokeWidth(line.lineWidth);
            bidLine.setColor(line.lineColor);
            askLine.setColor(line.lineFillColor);
            bidFill.setColor(line.lineGradientStartColor);
            askFill.setColor(line.lineGradientEndColor);
        } else {
            bidLine.setColor(style.upColor);
            askLine.setColor(style.downColor);
            bidFill.setColor(style.upFillColor);
            askFill.setColor(style.downFillColor);
        }
    }

    @Override
    public void compute(int start, int end, int i) {
        int n = end - start;
        // Arrays are replaced only when the range length changes. A range of 50 levels gives 100
        // point floats and 50 flags.
        if (i == start && bid.length != n) {
            points = new float[n * 2];
            bid = new boolean[n];
        }
        RawCandleEntry entry = ((DepthData) renderer.getData()).getEntry(i);
        int k = i - start;
        // Only count 0 marks a bid; any other count is drawn as an ask.
        bid[k] = entry.getCount() == 0;
        // x is the level's index, not its price, so the levels are spaced evenly across the chart.
        points[k * 2] = i;
        points[k * 2 + 1] = entry.getVolume() == null ? 0 : entry.getVolume().scalar;
    }

    @Override
    public void drawData(Canvas canvas, int start, int end, float[] extremes) {
        // After this call drawSide reads points as screen positions, which it needs to pair them
        // with rect.bottom.
        renderer.mapPoints(points);
        drawSide(canvas, true, bidFill, bidLine);
        drawSide(canvas, false, askFill, askLine);
    }

    /**
     * Walks every level and keeps only those on the requested side. The stroke is drawn before the
     * path is closed, so the line has no bottom edge or closing sides; only the fill gets them.
     */
    private void drawSide(Canvas canvas, boolean bids, Paint fill, Paint line) {
        path.reset();
        float firstX = 0, lastX = 0;
        boolean any = false;
        for (int k = 0; k < bid.length; k++) {
            if (bid[k] != bids)
                continue;
            float x = points[k * 2], y = points[k * 2 + 1];
            if (!any) {
                path.moveTo(x, y);
                firstX = x;
                any = true;
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
        }
        // A side with no levels draws nothing.
        if (!any)
            return;
        canvas.drawPath(path, line);
        // Drops from the last level and the first level straight down to the rect's bottom, so the
        // fill covers the area under the curve.
        path.lineTo(lastX, rect.bottom);
        path.lineTo(firstX, rect.bottom);
        path.close();
        canvas.drawPath(path, fill);
    }
}
