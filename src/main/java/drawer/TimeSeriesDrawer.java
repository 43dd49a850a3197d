package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.chart.ValueEntry;
import chart.style.ChartStyle;
import chart.style.SeriesStyle;
import data.TimeData;

/**
 * The line of a time series: each value against its index, scaled between the lowest and highest
 * value of the data. Draws nothing until inited.
 */
public class TimeSeriesDrawer extends IndicatorDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Per entry: (index, value).
     */
    private float[] points = new float[0];

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style instanceof SeriesStyle ? ((SeriesStyle) style).seriesColor : style.neutralColor);
        paint.setStrokeWidth(style instanceof SeriesStyle ? ((SeriesStyle) style).seriesWidth : style.seriesStrokeWidth);
    }

    @Override
    public void compute(int start, int end, int i) {
        if (!isInitialized())
            return;
        // end is the last index here, so the range holds end - start + 1 entries.
        int n = end - start + 1;
        if (i == start && points.length != n * 2)
            points = new float[n * 2];
        ValueEntry entry = ((TimeData) renderer.getData()).getEntry(i);
        int k = i - start;
        points[k * 2] = i;
        points[k * 2 + 1] = entry.getValue() == null ? 0 : entry.getValue().scalar;
    }

    @Override
    public void drawOver(Canvas canvas) {
        if (!isInitialized() || points.length < 4)
            return;
        TimeData data = (TimeData) renderer.getData();
        float[] mapped = points.clone();
        for (int k = 1; k < mapped.length; k += 2)
            mapped[k] = toY(rect, data, mapped[k]);
        for (int k = 0; k < mapped.length; k += 2)
            mapped[k] = toX(rect, data, mapped[k]);
        for (int k = 2; k < mapped.length; k += 2)
            canvas.drawLine(mapped[k - 2], mapped[k - 1], mapped[k], mapped[k + 1], paint);
    }

    /**
     * Index 0 at the left edge and the last index at the right edge.
     */
    static float toX(RectF rect, TimeData data, float index) {
        int last = data.getCount() - 1;
        return last <= 0 ? rect.left : rect.left + index / last * rect.width();
    }

    /**
     * The lowest value at the bottom and the highest at the top; a flat series runs through the
     * middle.
     */
    static float toY(RectF rect, TimeData data, float value) {
        float range = data.getMax() - data.getMin();
        return range == 0 ? rect.centerY() : rect.bottom - (value - data.getMin()) / range * rect.height();
    }
}
