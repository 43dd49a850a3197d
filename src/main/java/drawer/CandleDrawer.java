package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.CandleEntry;
import app.chart.render.CandleChartRenderer;
import chart.style.ChartStyle;
import data.CandleData;

/**
 * The candles of the visible range: a wick from high to low and a body from open to close, in
 * upColor when the close is not below the open and in downColor otherwise.
 */
public class CandleDrawer extends IndicatorDrawer {

    private final Paint upPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint downPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Per candle: (x, high), (x, low), (x, open), (x, close).
     */
    private float[] points = new float[0];

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        upPaint.setStyle(Paint.Style.FILL);
        upPaint.setColor(style.upColor);
        upPaint.setStrokeWidth(style.seriesStrokeWidth);
        downPaint.setStyle(Paint.Style.FILL);
        downPaint.setColor(style.downColor);
        downPaint.setStrokeWidth(style.seriesStrokeWidth);
    }

    @Override
    public void compute(int start, int end, int i) {
        if (i == start && points.length != (end - start) * 8)
            points = new float[(end - start) * 8];
        CandleEntry entry = ((CandleData) renderer.getData()).getEntry(i);
        int p = (i - start) * 8;
        float x = i + 0.5f;
        points[p] = x;
        points[p + 1] = value(entry.getHigh());
        points[p + 2] = x;
        points[p + 3] = value(entry.getLow());
        points[p + 4] = x;
        points[p + 5] = value(entry.getOpen());
        points[p + 6] = x;
        points[p + 7] = value(entry.getClose());
    }

    @Override
    public void drawData(Canvas canvas, int start, int end, float[] extremes) {
        renderer.mapPoints(points);
        float half = renderer instanceof CandleChartRenderer
                ? ((CandleChartRenderer) renderer).getAvailableWidth() / 2 : 1;
        for (int p = 0; p + 7 < points.length; p += 8) {
            float open = points[p + 5];
            float close = points[p + 7];
            // Screen y grows downward, so a close at or above the open has the smaller y.
            Paint paint = close <= open ? upPaint : downPaint;
            canvas.drawLine(points[p], points[p + 1], points[p + 2], points[p + 3], paint);
            float top = Math.min(open, close);
            float bottom = Math.max(open, close);
            if (bottom - top < 1)
                bottom = top + 1;
            canvas.drawRect(points[p] - half, top, points[p] + half, bottom, paint);
        }
    }

    static float value(app.chart.ChartValue value) {
        return value == null ? 0 : value.scalar;
    }
}
