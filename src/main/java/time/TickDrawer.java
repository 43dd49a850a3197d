/*
 * prepare sets up a stroke paint from ChartStyle. drawOver rereads the style on each frame for the
 * tick count and length.
 */
package time;

import android.graphics.Canvas;
import android.graphics.Paint;

import chart.style.ChartStyle;
import drawer.IndicatorDrawer;

/**
 * Ticks along the bottom of the time series, splitting it into axisLabelCount parts. Draws
 * nothing until inited.
 */
public class TickDrawer extends IndicatorDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.tickColor);
        paint.setStrokeWidth(style.tickStrokeWidth);
    }

    @Override
    public void drawOver(Canvas canvas) {
        if (!isInitialized())
            return;
        ChartStyle style = renderer.getConfig();
        // The loop draws parts + 1 ticks, both edges included. Example: axisLabelCount 4, left 0
        // and width 400 give ticks at 0, 100, 200, 300 and 400. A count of 0 or less is treated as
        // 1, leaving the two edge ticks.
        int parts = Math.max(1, style.axisLabelCount);
        // Each tick hangs downward from the rect's bottom for half of markerSize.
        float length = style.markerSize / 2;
        for (int i = 0; i <= parts; i++) {
            float x = rect.left + rect.width() * i / parts;
            canvas.drawLine(x, rect.bottom, x, rect.bottom + length, paint);
        }
    }
}
