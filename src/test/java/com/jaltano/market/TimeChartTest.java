/*
 * Builds a TimeChartRenderer in a 300 by 100 rectangle from entries that carry no values, then
 * checks two results: the line segments its draw passes to a Canvas, and the label step after
 * layout. Each test makes its own style and renderer, so the tests share no state.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chart.ValueEntry;
import app.chart.render.TimeChartRenderer;
import chart.style.SeriesStyle;
import data.TimeData;

/** The time-share chart draws its series across its bounds once laid out. */
@RunWith(RobolectricTestRunner.class)
public class TimeChartTest {

    @Test
    public void laidOutTimeChartDrawsItsSeriesAcrossTheBounds() {
        // The bounds fix the expected numbers: a width of 300 gives the x positions and a height
        // of 100 puts the middle line at y 50.
        TimeChartRenderer chart = new TimeChartRenderer(new SeriesStyle(RuntimeEnvironment.getApplication()), new RectF(0, 0, 300, 100));
        chart.setData(new TimeData(Arrays.asList(new ValueEntry() { }, new ValueEntry() { }, new ValueEntry() { })));
        chart.updateLayoutContent();

        List<String> lines = new ArrayList<>();
        // Only drawLine is overridden, so each segment is recorded as startX,startY-stopX,stopY
        // text and every other drawing call goes to the plain Canvas; three points 150 apart give
        // the segments 0 to 150 and 150 to 300.
        chart.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(startX + "," + startY + "-" + stopX + "," + stopY);
            }
        });

        // three points without values sit on the middle line: index 0 at the left edge, the last at the right
        assertTrue(lines.toString(), lines.contains("0.0,50.0-150.0,50.0"));
        assertTrue(lines.toString(), lines.contains("150.0,50.0-300.0,50.0"));
    }

    @Test
    public void labelStepIsTheVisibleItemsPerAxisLabelWhateverTheDecimals() {
        SeriesStyle style = new SeriesStyle(RuntimeEnvironment.getApplication());
        // The decimals are set to zero here, while the step expected below is the same figure for
        // any decimal setting.
        style.labelDecimalPlaces = 0;
        TimeChartRenderer chart = new TimeChartRenderer(style, new RectF(0, 0, 300, 100));
        // Only two entries are given, so the expected step of 10 does not come from the data size.
        chart.setData(new TimeData(Arrays.asList(new ValueEntry() { }, new ValueEntry() { })));
        chart.updateLayout();

        // 50 visible items over 5 axis labels
        assertEquals(10, chart.getStepSize());
    }
}
