/*
 * Draws the moving average as short segments between neighbouring candles. compute fills points
 * with (index + 0.5, average) and marks in present which entries have an average. drawData passes
 * points to renderer.mapPoints and joins only pairs where both ends are present.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.CandleEntry;
import chart.style.ChartStyle;
import data.CandleData;

/**
 * The moving average line over the candles; entries without an average break the line.
 */
public class LineDrawer extends IndicatorDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] points = new float[0];
    private boolean[] present = new boolean[0];

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.selectionColor);
        paint.setStrokeWidth(style.seriesStrokeWidth);
    }

    @Override
    public void compute(int start, int end, int i) {
        int n = end - start;
        // end is exclusive here, so the range holds end - start entries. Both arrays are rebuilt
        // together when that count changes.
        if (i == start && present.length != n) {
            points = new float[n * 2];
            present = new boolean[n];
        }
        CandleEntry entry = ((CandleData) renderer.getData()).getEntry(i);
        int k = i - start;
        // A missing average is stored as 0 but marked absent, so no segment reaches it.
        present[k] = entry.getMa() != null;
        points[k * 2] = i + 0.5f;
        points[k * 2 + 1] = CandleDrawer.value(entry.getMa());
    }

    @Override
    public void drawData(Canvas canvas, int start, int end, float[] extremes) {
        renderer.mapPoints(points);
        // Segment k joins entries k - 1 and k. With present = [true, false, true], nothing is
        // drawn.
        for (int k = 1; k < present.length; k++) {
            if (present[k - 1] && present[k])
                canvas.drawLine(points[k * 2 - 2], points[k * 2 - 1], points[k * 2], points[k * 2 + 1], paint);
        }
    }
}
