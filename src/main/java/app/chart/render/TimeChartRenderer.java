/*
 * Renders a time series over the whole bounds with its own four drawers rather than through
 * indicator items. updateLayoutContent builds the matrices, computes the data bounds and prepares
 * the drawers. draw then feeds every index to each drawer before their final pass, and the layout,
 * drag and scale-limit hooks are empty.
 */
package app.chart.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import chart.style.SeriesStyle;

import drawer.IndicatorDrawer;
import drawer.TimeLineDrawer;
import drawer.TimeSeriesDrawer;

import time.LabelDrawer;
import time.TickDrawer;

import java.util.ArrayList;
import java.util.List;

import app.util.ChartItem;

import data.TimeData;

/**
 * 分时图不遵循常规的指标绘制逻辑
 */
public class TimeChartRenderer extends BaseChartRenderer<TimeData, SeriesStyle> {
    private final float[] timeBuffer = new float[2];
    private final List<IndicatorDrawer> drawers = new ArrayList<>();

    public TimeChartRenderer(SeriesStyle seriesStyle, RectF bounds) {
        super(seriesStyle, bounds);
        drawers.add(new LabelDrawer());
        drawers.add(new TickDrawer());
        drawers.add(new TimeLineDrawer());
        drawers.add(new TimeSeriesDrawer());
    }

    @Override
    public void updateLayoutContent() {
        applyZoom(bounds.width(), data.getCount());
        getData().calculateBounds(0, getData().getCount());
        applyBoundsScale(bounds);
        setOffset(bounds.left, bounds.top);
        // Re-applies the scroll clamp to the current translation and clears scrollOffset.
        scrollBy(0);
        for (IndicatorDrawer drawer : drawers) {
            // Each drawer is initialised once with the full bounds and no indicator, then prepared
            // on every layout.
            if (!drawer.isInitialized())
                drawer.init(bounds, this, null);
            drawer.prepare();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Every item is computed with no visible window, and the end passed to compute is the last
        // index itself rather than one past it.
        int len = getData().getCount(), last = len - 1;
        for (int i = 0; i < len; ++i)
            for (IndicatorDrawer drawer : drawers) {
                drawer.compute(0, last, i);
            }
        for (IndicatorDrawer drawer : drawers) {
        }
        for (IndicatorDrawer drawer : drawers) {
            drawer.drawOver(canvas);
        }
    }

    @Override
    public void layoutIndicators() {

    }

    @Override
    protected void layoutChildren(ChartItem indicator) {
        int len = indicator.getDrawers().size();
        for (int i = 0; i < len; ++i) {
            IndicatorDrawer drawable = indicator.getDrawers().get(i);
            if (!drawable.isInitialized())
                drawable.init(indicator.getRect(), this, indicator);
            drawable.prepare();
        }
    }

    @Override
    public void onDrag(float dx, float dy) {

    }

    @Override
    public void updateScaleLimits() {

    }
}
