/*
 * Draws the start and end times of a time chart below its rect. prepare copies colour, size and
 * typeface from the renderer's ChartStyle into the paint, so it must run before drawOver. drawOver
 * reads the data afresh on each frame.
 */
package time;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import app.chart.ValueEntry;
import app.chart.core.DateFormats;
import app.chart.core.Typefaces;
import chart.style.ChartStyle;
import data.TimeData;
import drawer.IndicatorDrawer;

/**
 * The time of the first entry under the left edge of the series and of the last entry under the
 * right edge, as hours and minutes. Draws nothing until inited.
 */
public class LabelDrawer extends IndicatorDrawer {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void prepare() {
        ChartStyle style = renderer.getConfig();
        paint.setColor(style.labelColor);
        paint.setTextSize(style.labelTextSize);
        paint.setTypeface(Typefaces.regularTypeface);
    }

    @Override
    public void drawOver(Canvas canvas) {
        if (!isInitialized())
            return;
        TimeData data = (TimeData) renderer.getData();
        if (data == null || data.getCount() == 0)
            return;
        // Baseline below the rect. Example: bottom 300, labelMarginTop 8 and a text size of 24
        // give y = 332, so the glyphs start just under the margin.
        float y = rect.bottom + renderer.getConfig().labelMarginTop + paint.getTextSize();
        ValueEntry first = data.getEntry(0);
        ValueEntry last = data.getEntry(data.getCount() - 1);
        if (first.getDate() != null) {
            // Left alignment at rect.left and right alignment at rect.right keep both labels
            // inside the chart's width.
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(DateFormats.format(first.getDate(), DateFormats.hourMinuteFormat), rect.left, y, paint);
        }
        // Comparing references skips the right label when there is one entry, so a single time is
        // not drawn twice.
        if (last != first && last.getDate() != null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(DateFormats.format(last.getDate(), DateFormats.hourMinuteFormat), rect.right, y, paint);
        }
    }
}
