/*
 * Renders a depth chart through one indicator item with grid and depth drawers, and always shows
 * every item. Zooming and scrolling are switched off: isZoomable and canScrollBy return false,
 * while onDrag and updateScaleLimits do nothing. Drawing follows the candle renderer's sequence,
 * but over the full index range.
 */
package app.chart.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import chart.style.LineStyle;

import drawer.GridDrawer;
import drawer.IndicatorDrawer;

import com.wk.chart.enumeration.IndicatorType;

import depth.DepthDrawer;

import app.util.ChartItem;
import indicator.DepthIndicator;

import data.DepthData;

public class DepthChartRenderer extends BaseChartRenderer<DepthData, LineStyle> {
    private DepthIndicator depthIndicator = new DepthIndicator(IndicatorType.DEPTH);

    public DepthChartRenderer(LineStyle style, RectF bounds) {
        super(style, bounds);
        depthIndicator.addDrawer(new GridDrawer());
        depthIndicator.addDrawer(new DepthDrawer());
        addIndicator(depthIndicator);
    }

    private void updateVisibleRange() {
        // The window always covers all items, so the extremes come from the whole dataset.
        startIndex = 0;
        endIndex = getData().getCount();
        getData().calculateExtremes(startIndex, endIndex, getIndicators());
    }

    @Override
    public void updateLayoutContent() {
        // The visible count equals the item count, so for non-empty data the zoom factor is 1 and
        // scrollRange is 0.
        applyZoom(depthIndicator.getRect().width(), getData().getCount());
        applyBoundsScale(depthIndicator.getRect());
        setOffset(depthIndicator.getRect().left, depthIndicator.getRect().top);
    }

    @Override
    protected void layoutIndicators() {
        // Stacks enabled indicators top-down inside the inset bounds, with the same gap rule as
        // the candle renderer.
        float left = bounds.left + config.axisStrokeWidth;
        float top = bounds.top + config.axisStrokeWidth;
        float right = bounds.right - config.axisStrokeWidth;
        for (ChartItem indicator : getIndicators()) {
            if (!indicator.isEnabled())
                continue;
            float bottom = top + indicator.getHeight();
            indicator.setRect(left + indicator.getPaddingLeft(), top + indicator.getPaddingTop(), right - indicator.getPaddingRight(), bottom - indicator.getPaddingBottom());
            top = bottom + config.axisWidth + 2 * config.axisStrokeWidth;
        }
    }

    @Override
    public boolean isZoomable() {
        return false;
    }

    @Override
    public boolean canScrollBy(float dx) {
        return false;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // 深度图不能拖动
    }

    @Override
    public void updateScaleLimits() {
        // 深度图无缩放
    }

    @Override
    public void draw(Canvas canvas) {
        updateVisibleRange();

        drawOverlaysRange(canvas);

        for (ChartItem indicator : getIndicators()) {
            if (!indicator.isEnabled())
                continue;
            mapIndicator(indicator);
            drawSeries(canvas, indicator.getDrawers());
        }

        drawOverlays(canvas);
    }

    @Override
    protected void fillIndicatorBounds(float[] bounds, ChartItem item) {
        // x comes straight from the item's range. The y minimum stays unpadded and only the top is
        // padded, by delta or, when delta is not positive, by maxY times paddingRatio. If both y
        // ends are 0, the top becomes 1 so the span is not zero.
        float delta = item.getDifference() * item.getPaddingRatio();
        bounds[0] = item.getMinX().value;
        bounds[2] = item.getMaxX().value;
        bounds[1] = item.getMinY().value;
        if (delta > 0) {
            bounds[3] = item.getMaxY().value + delta;
        } else {
            bounds[3] = item.getMaxY().value + item.getMaxY().value * item.getPaddingRatio();
        }
        if (bounds[1] == 0 && bounds[3] == 0) {
            bounds[3] = 1;
        }
    }

    @Override
    protected void layoutChildren(ChartItem indicator) {
        // Each drawer is initialised once with the indicator rect and prepared on every layout.
        int len = indicator.getDrawers().size();
        for (int i = 0; i < len; ++i) {
            IndicatorDrawer drawable = indicator.getDrawers().get(i);
            if (!drawable.isInitialized())
                drawable.init(indicator.getRect(), this, indicator);
            drawable.prepare();
        }
    }
}
