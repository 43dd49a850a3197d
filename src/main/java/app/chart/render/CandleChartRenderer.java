/*
 * Renders a candlestick chart through one candle indicator item that carries axis, volume, grid,
 * candle and line drawers. updateScaleLimits divides the area width by a bar width that is floored
 * at minBarWidth, and stores the resulting count of visible bars in config.animationDuration. That
 * count drives the zoom factor, the step size and the visible index window. Each draw picks the
 * window from the inverse-mapped left edge, gathers extremes for it, then maps and draws each
 * enabled indicator between the two overlay passes.
 */
package app.chart.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import chart.style.CandleStyle;

import drawer.CandleDrawer;
import drawer.GridDrawer;
import drawer.IndicatorDrawer;
import drawer.LineDrawer;
import drawer.VolumeDrawer;

import com.wk.chart.enumeration.IndicatorType;

import axis.AxisDrawer;

import indicator.CandleIndicator;
import app.util.ChartItem;

import data.CandleData;

public class CandleChartRenderer extends BaseChartRenderer<CandleData, CandleStyle> {
    private float barPixelWidth = 0;
    private float minBarWidth;
    private final float[] rangeValues = new float[4];
    private CandleIndicator candleIndicator = new CandleIndicator(IndicatorType.CANDLE);

    public CandleChartRenderer(CandleStyle style, RectF bounds) {
        super(style, bounds);
        candleIndicator.addDrawer(new AxisDrawer());
        candleIndicator.addDrawer(new VolumeDrawer());
        candleIndicator.addDrawer(new GridDrawer());
        candleIndicator.addDrawer(new CandleDrawer());
        candleIndicator.addDrawer(new LineDrawer());
        addIndicator(candleIndicator);
        // Minimum bar pixel width: border 1, spacing 2 and max width 10 give 1 + 0.2*2*1 = 1.4.
        float defaultBarWidth = style.candleBorderWidth + style.candleSpacing / style.candleMaxWidth * 2 * style.candleBorderWidth;
        minBarWidth = defaultBarWidth;
    }

    /**
     * The area's left edge is inverted to an item position, and its floor (not below 0) starts the
     * window. The window spans the visible count rounded up, plus one. For example, an edge at
     * 37.6 with 50 visible bars gives 37 to 88, cut to 80 if there are only 80 items.
     */
    private void updateVisibleRange() {
        rangeValues[0] = candleIndicator.getRect().left;
        invertPointsThroughAll(rangeValues);
        startIndex = rangeValues[0] > 0 ? (int) rangeValues[0] : 0;
        endIndex = (int) (startIndex + Math.ceil(config.animationDuration) + 1);
        // Drops the last index when its pixel position, less one bar width, reaches the area
        // width.
        if (Math.ceil(getPixelOfIndex(endIndex) - barPixelWidth) >= candleIndicator.getRect().width()) {
            --endIndex;
        }
        int sz = getData().getCount();
        if (endIndex > sz)
            endIndex = sz;
        if (startIndex > endIndex)
            startIndex = endIndex;
        getData().calculateExtremes(startIndex, endIndex, getIndicators());
    }

    @Override
    public void updateLayoutContent() {
        applyZoom(candleIndicator.getRect().width(), config.animationDuration);
        applyBoundsScale(candleIndicator.getRect());
        setOffset(candleIndicator.getRect().left, candleIndicator.getRect().top);
    }

    /**
     * Stacks enabled indicators top-down inside bounds inset by axisStrokeWidth, and each rect is
     * further inset by its own padding. The next indicator starts axisWidth plus two stroke widths
     * lower: with stroke 1, height 300 and axisWidth 20, the first spans 1..301 and the next
     * starts at 323.
     */
    @Override
    protected void layoutIndicators() {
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
    public void onDrag(float dx, float dy) {
        // Nothing is recalculated when there are no items; otherwise dx becomes the anchor x for
        // zoomTo.
        if (data.getCount() == 0)
            return;
        updateScaleLimits();
        updateStepSize();
        zoomTo(candleIndicator.getRect(), config.animationDuration, dx, dy);
    }

    @Override
    public void draw(Canvas canvas) {
        // The window is set first because drawing depends on it. Overlay data is drawn before the
        // indicators and overlay drawOver after them, and later passes paint on top.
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
    public void updateScaleLimits() {
        // Bar width is candleMaxWidth times zoomStep; below minBarWidth it is clamped, and
        // zoomStep and zoomMax are rewritten to match. The visible count is the area width over
        // the bar width, for example 1000 / 20 = 50.
        barPixelWidth = getConfig().candleMaxWidth * config.zoomStep;
        if (barPixelWidth < minBarWidth) {
            barPixelWidth = minBarWidth;
            config.zoomStep = minBarWidth / config.candleMaxWidth;
            config.zoomMax = config.zoomStep;
        }
        config.animationDuration = candleIndicator.getRect().width() / barPixelWidth;
    }

    /**
     * Bar width minus spacing at the current zoom, for example (10 - 2) * 1.5 = 12.
     */
    public float getAvailableWidth() {
        return (getConfig().candleMaxWidth - getConfig().candleSpacing) * config.zoomStep;
    }

    @Override
    protected void fillIndicatorBounds(float[] bounds, ChartItem item) {
        // Each padded side grows by delta; when delta is not positive, each padded end grows by
        // its own value times paddingRatio, so 50..50 with ratio 0.1 becomes 45..55. Volume keeps
        // its minimum and pads only the top. The x entries are left untouched, and while they are
        // 0, mapIndicator's width ratio falls back to the data count.
        float delta = item.getDifference() * item.getPaddingRatio();
        switch (item.getType()) {
            case VOLUME:
                bounds[1] = item.getMinY().value;
                if (delta > 0) {
                    bounds[3] = item.getMaxY().value + delta;
                } else {
                    bounds[3] = item.getMaxY().value + item.getMaxY().value * item.getPaddingRatio();
                }
                break;
            default:
                if (delta > 0) {
                    bounds[1] = item.getMinY().value - delta;
                    bounds[3] = item.getMaxY().value + delta;
                } else {
                    bounds[1] = item.getMinY().value - item.getMinY().value * item.getPaddingRatio();
                    bounds[3] = item.getMaxY().value + item.getMaxY().value * item.getPaddingRatio();
                }
                break;
        }
        // Keeps the height span from being zero in mapIndicator.
        if (bounds[1] == 0 && bounds[3] == 0) {
            bounds[3] = 1;
        }
    }

    @Override
    protected void layoutChildren(ChartItem indicator) {
        // Each drawer is initialised once with the indicator rect, then prepared on every layout.
        int len = indicator.getDrawers().size();
        for (int i = 0; i < len; ++i) {
            IndicatorDrawer drawable = indicator.getDrawers().get(i);
            if (!drawable.isInitialized())
                drawable.init(indicator.getRect(), this, indicator);
            drawable.prepare();
        }
    }
}
