package axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import app.chart.core.NumberFormatter;
import app.chart.core.Typefaces;
import chart.style.ChartStyle;
import drawer.IndicatorDrawer;

/**
 * The value axis of an item: a line along its bottom and axisLabelCount + 1 labels on its right
 * edge, from the top of the drawn range down to its bottom, with labelDecimalPlaces decimals.
 */
public class AxisDrawer extends IndicatorDrawer {

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float minY;
    private float maxY;
    private boolean hasRange = false;

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(style.axisColor);
        axisPaint.setStrokeWidth(style.axisStrokeWidth);
        labelPaint.setColor(style.labelColor);
        labelPaint.setTextSize(style.labelTextSize);
        labelPaint.setTypeface(Typefaces.regularTypeface);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    public void drawData(Canvas canvas, int start, int end, float[] extremes) {
        minY = extremes[1];
        maxY = extremes[3];
        hasRange = true;
    }

    @Override
    public void drawOver(Canvas canvas) {
        if (!isInitialized())
            return;
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, axisPaint);
        if (!hasRange)
            return;
        ChartStyle style = renderer.getConfig();
        int rows = Math.max(1, style.axisLabelCount);
        float step = rect.height() / rows;
        for (int i = 0; i <= rows; i++) {
            float value = maxY - (maxY - minY) * i / rows;
            // The top label hangs below its line, the others sit on it.
            float y = rect.top + step * i + (i == 0 ? labelPaint.getTextSize() : -style.labelMarginTop);
            canvas.drawText(NumberFormatter.formatFloat(value, style.labelDecimalPlaces), rect.right - style.labelMarginLeft, y, labelPaint);
        }
    }
}
