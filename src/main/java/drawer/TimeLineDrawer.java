/*
 * Draws a horizontal line across the rect at the value of the entry at index end. It uses
 * TimeSeriesDrawer.toY, so the line sits on the same scale as the series. compute records that
 * value, and drawOver draws only once one exists.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.ValueEntry;
import chart.style.ChartStyle;
import data.TimeData;

/**
 * A line across the time series at its latest value. Draws nothing until inited.
 */
public class TimeLineDrawer extends IndicatorDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastValue;
    private boolean hasValue = false;

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.highlightColor);
        paint.setStrokeWidth(style.highlightStrokeWidth);
    }

    @Override
    public void compute(int start, int end, int i) {
        // Only the entry at end, the last index of the range, is read.
        if (!isInitialized() || i != end)
            return;
        ValueEntry entry = ((TimeData) renderer.getData()).getEntry(i);
        // A null value clears hasValue, so drawOver draws no line instead of one at 0.
        hasValue = entry.getValue() != null;
        lastValue = hasValue ? entry.getValue().scalar : 0;
    }

    @Override
    public void drawOver(Canvas canvas) {
        if (!isInitialized() || !hasValue)
            return;
        float y = TimeSeriesDrawer.toY(rect, (TimeData) renderer.getData(), lastValue);
        canvas.drawLine(rect.left, y, rect.right, y, paint);
    }
}
