/*
 * Shared base for chart renderers: it keeps the indicator items, an overlay container and a chain
 * of Android matrices that turns data coordinates into pixels. mapPoints sends a point through
 * three matrices in turn: scaleMatrix (data into an area), zoomMatrix (x zoom and scroll
 * translation) and offsetMatrix (area origin). It then lifts y by the axis stroke width, and
 * invertPointsThroughAll undoes the three matrices in reverse order. Subclasses supply layout and
 * drawing, and updateLayout fixes the order they run in. The matrixValues array acts as shared
 * scroll state, because several methods read its translation entry without re-reading zoomMatrix.
 */
package app.chart.render;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import app.chart.core.WeightedLayout;

import chart.style.ChartStyle;

import com.wk.chart.enumeration.IndicatorType;

import drawer.IndicatorDrawer;

import java.util.ArrayList;
import java.util.List;

import app.util.ChartItem;
import indicator.DrawableContainer;

import data.ChartData;

public abstract class BaseChartRenderer<T extends ChartData, A extends ChartStyle> {
    protected A config;
    protected final RectF bounds;
    protected T data;
    private final List<ChartItem> indicators = new ArrayList<>();
    private WeightedLayout layoutHelper;
    private DrawableContainer overlays;
    private final Matrix scaleMatrix = new Matrix();
    /**
     * Holds the x zoom factor in entry 0 and the scroll translation in entry 2.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix offsetMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final float[] pointBuffer = new float[2];
    /**
     * Copy of a matrix's nine values, mostly zoomMatrix; canScrollBy and applyZoom treat entry 2
     * as the last known translation without re-reading the matrix.
     */
    private final float[] matrixValues = new float[9];
    private final float[] rectValues = new float[4];
    private float halfBarWidth;

    private boolean touchActive = false;
    /**
     * 判断是否是初次绘制：每次初始化或重置滚动后均为初次绘制，此时会滚动到最右边
     */
    private boolean fitPending = true;
    private final float[] touchPoint = new float[2];
    private ChartItem selectedIndicator = null;

    private float maxScroll = 0;
    /**
     * Pixels the content can move left: view width times (zoom factor - 1).
     */
    private float scrollRange = 0;
    /**
     * Last nonzero scrollRange, used by applyZoom to carry the scroll position across a zoom
     * change.
     */
    private float savedScrollRange = 0;
    /**
     * Extra scroll set from outside; scrollBy clears it, and applyZoom keeps the translation
     * unchanged while its whole part is nonzero.
     */
    private float scrollOffset = 0;

    /**
     * Half-open window [startIndex, endIndex) of items to draw, set by subclasses before drawing.
     */
    int startIndex;
    int endIndex;
    private int stepSize = 1;

    public BaseChartRenderer(A style, RectF bounds) {
        config = style;
        this.bounds = bounds;
        layoutHelper = new WeightedLayout(style);
        halfBarWidth = style.axisStrokeWidth / 2;
        overlays = new DrawableContainer(bounds);
    }

    public abstract void updateLayoutContent();

    /**
     * 计算所有指标的显示区域
     */
    protected abstract void layoutIndicators();

    public abstract void onDrag(float dx, float dy);

    public abstract void draw(Canvas canvas);

    public abstract void updateScaleLimits();

    public boolean isZoomable() {
        return true;
    }

    /**
     * Points are x,y pairs, so odd indices are y values; each one is moved up by axisStrokeWidth.
     * A stroke width of 0 or less leaves them as they are.
     */
    private void applyHeightOffset(float[] pts) {
        if (config.axisStrokeWidth > 0) {
            for (int i = 1; i < pts.length; i += 2)
                pts[i] -= config.axisStrokeWidth;
        }
    }

    /**
     * Same chain as mapPoints, but the given matrix takes the place of scaleMatrix; a null matrix
     * leaves the points untouched.
     */
    public void mapPointsThrough(Matrix matrix, float[] sample) {
        if (matrix == null)
            return;
        matrix.mapPoints(sample);
        zoomMatrix.mapPoints(sample);
        offsetMatrix.mapPoints(sample);
        applyHeightOffset(sample);
    }

    /**
     * Worked example: if scaleMatrix is a pure x scale of 5, the zoom is 4, the translation is
     * -1500 and the offset left is 10, then x = 100 becomes 100*5*4 - 1500 + 10 = 510.
     */
    public void mapPoints(float[] sample) {
        scaleMatrix.mapPoints(sample);
        zoomMatrix.mapPoints(sample);
        offsetMatrix.mapPoints(sample);
        applyHeightOffset(sample);
    }

    public void invertPoints(Matrix matrix, float[] sample) {
        if (matrix == null)
            return;
        // Resetting first means that a matrix which cannot be inverted leaves the identity in
        // place, so the points pass through unchanged.
        inverseMatrix.reset();
        matrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(sample);
    }

    /**
     * The stroke-width lift applied by mapPoints is not undone here.
     */
    public void invertPointsThroughAll(float[] sample) {
        inverseMatrix.reset();
        offsetMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(sample);
        zoomMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(sample);
        scaleMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(sample);
    }

    public int toPixel(int value) {
        return Math.round(layoutHelper.computeHeights(value));
    }

    public void resetTouch() {
        touchActive = false;

        touchPoint[0] = -1;
        touchPoint[1] = -1;
    }

    public IndicatorDrawer findOverlayAt(float px, float py) {
        for (IndicatorDrawer drawer : overlays.getDrawers()) {
            if (drawer.contains(px, py))
                return drawer;
        }
        return null;
    }

    /**
     * Selection is cleared first, so a miss or empty data leaves nothing selected. The first
     * enabled indicator whose rect spans py, edges included, wins, and px is clamped into that
     * rect: with left 10, right 300 and px 5, the stored x is 10.
     */
    public void selectIndicatorAt(float px, float py) {
        touchActive = false;
        selectedIndicator = null;
        if (data.getCount() <= 0)
            return;
        for (ChartItem indicator : getIndicators()) {
            if (!indicator.isEnabled())
                continue;
            if (py >= indicator.getRect().top && py <= indicator.getRect().bottom) {
                float clampX = px;
                if (px < indicator.getRect().left) {
                    clampX = indicator.getRect().left;
                } else if (px > indicator.getRect().right) {
                    clampX = indicator.getRect().right;
                }

                touchPoint[0] = clampX;
                touchPoint[1] = py;
                selectedIndicator = indicator;
                touchActive = true;
                return;
            }
        }
    }

    /**
     * Rects must exist before updateScaleLimits, which may derive animationDuration from them.
     * updateStepSize then reads that value, children are prepared against the new rects, and
     * updateLayoutContent builds the matrices last.
     */
    public void updateLayout() {
        layoutIndicators();

        updateScaleLimits();
        updateStepSize();

        layoutHelper.updateRects();

        layoutChildren(overlays);

        for (ChartItem indicator : getIndicators()) {
            if (!indicator.isEnabled())
                continue;
            layoutChildren(indicator);
        }

        updateLayoutContent();
    }

    protected abstract void layoutChildren(ChartItem indicator);

    protected void setOffset(float tx, float ty) {
        offsetMatrix.reset();
        offsetMatrix.postTranslate(tx, ty);
    }

    /**
     * Sets a pure x scale of count/visibleItems (200 items with 50 visible gives 4) and recomputes
     * scrollRange. matrixValues[2] still holds the last translation written or read elsewhere, and
     * the branches below carry it over to the new range.
     */
    protected void applyZoom(float targetWidth, float visibleItems) {
        float factor = data.getCount() / visibleItems;
        zoomMatrix.reset();
        zoomMatrix.postScale(factor, 1.0f);

        // A zero range is not saved, so the last real range is kept for the comparisons below.
        if (scrollRange != 0) {
            savedScrollRange = scrollRange;
        }
        computeScrollRange(targetWidth, factor);
        if (factor > 1) {
            if (matrixValues[2] > 0) {
                zoomMatrix.postTranslate(matrixValues[2] - (scrollRange - savedScrollRange), 0);
            } else if (matrixValues[2] < 0) {
                // With a pending scroll offset the translation is kept; otherwise it is scaled to
                // the new range, so -100 with an old range of 400 and a new range of 800 becomes
                // -200.
                if ((int) scrollOffset != 0) {
                    zoomMatrix.postTranslate(matrixValues[2], 0);
                } else {
                    matrixValues[2] = matrixValues[2] / savedScrollRange * scrollRange;
                    zoomMatrix.postTranslate(matrixValues[2], 0);
                }
            } else {
                // On a first draw, a translation of 0 becomes -scrollRange, which shows the right
                // end; the flag is then cleared so later zooms keep their place.
                if (fitPending) {
                    setTranslationX(-scrollRange);
                    fitPending = false;
                }
            }
        }
    }

    /**
     * Builds a data-to-area matrix with y flipped so larger values sit higher. It is stored both
     * in scaleMatrix and in the indicator's matrix, so mapPoints calls made while that indicator
     * draws use it. A zero x span falls back to the data count.
     */
    protected void mapIndicator(ChartItem indicator) {
        RectF rect = indicator.getRect();

        fillIndicatorBounds(rectValues, indicator);

        float sourceWidth = rectValues[2] - rectValues[0];
        float sourceHeight = rectValues[3] - rectValues[1];
        float widthRatio = rect.width() / (sourceWidth == 0 ? data.getCount() : sourceWidth);
        float heightRatio = rect.height() / sourceHeight;
        scaleMatrix.reset();
        if (rectValues[3] > 0) {
            if (rectValues[1] >= 0) {
                scaleMatrix.postTranslate(-rectValues[0], -rectValues[1]);
                scaleMatrix.postScale(widthRatio, -heightRatio);
                scaleMatrix.postTranslate(0, rect.bottom);
            } else {
                // When the range crosses zero, zero lands at top + maxY/span*height: -50..150 on a
                // 400 px area puts zero 300 px down and 150 at the top.
                scaleMatrix.postScale(widthRatio, -heightRatio);
                scaleMatrix.postTranslate(0, rect.top + rectValues[3] / sourceHeight * rect.height());
            }
        } else {
            scaleMatrix.postTranslate(0, -rectValues[3]);
            scaleMatrix.postScale(widthRatio, -heightRatio);
            scaleMatrix.postTranslate(0, rect.top);
        }
        indicator.getMatrix().set(scaleMatrix);
    }

    protected void drawSeries(Canvas canvas, List<IndicatorDrawer> drawers) {
        // For a non-empty window, compute sees every index across all drawers before any drawData
        // call; drawOver runs even when the window is empty.
        if (endIndex > startIndex) {
            for (int i = startIndex; i < endIndex; i++)
                for (IndicatorDrawer drawer : drawers) {
                    drawer.compute(startIndex, endIndex, i);
                }
            for (IndicatorDrawer drawer : drawers) {
                drawer.drawData(canvas, startIndex, endIndex, rectValues);
            }
        }
        for (IndicatorDrawer drawer : drawers) {
            drawer.drawOver(canvas);
        }
    }

    protected void drawOverlays(Canvas canvas) {
        for (IndicatorDrawer drawer : overlays.getDrawers()) {
            drawer.drawOver(canvas);
        }
    }

    protected void drawOverlaysRange(Canvas canvas) {
        if (endIndex > startIndex) {
            for (IndicatorDrawer drawer : overlays.getDrawers()) {
                drawer.drawData(canvas, startIndex, endIndex, rectValues);
            }
        }
    }

    /**
     * The quotient is truncated, so 50 and 4 give 12. A result of 0 or less keeps the previous
     * step.
     */
    public void updateStepSize() {
        int step = (int) (config.animationDuration / config.axisLabelCount);
        if (step > 0)
            stepSize = step;
    }

    /**
     * Moves content by -dx, clears scrollOffset and clamps the translation to [-scrollRange, 0]:
     * with range 3000, translation -2990 and dx 20, the result is -3000.
     */
    public void scrollBy(float dx) {
        zoomMatrix.getValues(matrixValues);
        float delta = matrixValues[2] + -dx;
        matrixValues[2] = delta;
        scrollOffset = 0;
        if (delta < -scrollRange) {
            matrixValues[2] = -scrollRange;
        } else if (delta > maxScroll) {
            matrixValues[2] = maxScroll;
        }
        zoomMatrix.setValues(matrixValues);
    }

    public void setData(T dataset) {
        data = dataset;
    }

    /**
     * A positive value is negated, so 50 and -50 both give -50; there is no clamp to scrollRange.
     */
    public void setTranslationX(float value) {
        zoomMatrix.getValues(matrixValues);
        matrixValues[2] = value > 0 ? -value : value;
        zoomMatrix.setValues(matrixValues);
    }

    public void setScrollOffset(float value) {
        scrollOffset = value;
    }

    public void shiftTranslationX(float dx) {
        zoomMatrix.getValues(matrixValues);
        matrixValues[2] += -dx;
        zoomMatrix.setValues(matrixValues);
    }

    public void scrollOffsetBy(float dx) {
        scrollOffset += -dx;
    }

    /**
     * Zooms to visibleItems while keeping the content under the clamped anchor x. target is the
     * item position the anchor would show with no scroll. The anchor's current position comes from
     * inverting the matrix chain, and any excess becomes a scroll distance in items, which
     * computeTranslation turns into pixels.
     */
    public void zoomTo(RectF rect, float visibleItems, float px, float py) {
        float clampedX = px;
        if (px < rect.left) {
            clampedX = rect.left;
        } else if (px > rect.right) {
            clampedX = rect.right;
        }

        zoomMatrix.getValues(matrixValues);
        float target = (clampedX - rect.left) * visibleItems / rect.width();

        float invX = clampedX;
        float invY = 0;
        pointBuffer[0] = invX;
        pointBuffer[1] = invY;
        invertPointsThroughAll(pointBuffer);
        float delta = pointBuffer[0] <= target ? 0 : Math.abs(pointBuffer[0] - target);

        matrixValues[0] = data.getCount() / visibleItems;
        computeScrollRange(rect.width(), matrixValues[0]);
        matrixValues[2] = computeTranslation(visibleItems, delta);
        zoomMatrix.setValues(matrixValues);
    }

    public void addOverlay(IndicatorDrawer drawer) {
        overlays.addDrawer(drawer);
    }

    /**
     * The weight comes from the style by item type, with indicatorWeight for all other types. Null
     * is ignored, and adding an item twice lists it twice. The layout helper receives the whole
     * list each time.
     */
    public void addIndicator(ChartItem item) {
        if (item == null)
            return;
        switch (item.getType()) {
            case CANDLE:
                item.setWeight(config.candleWeight);
                break;
            case VOLUME:
                item.setWeight(config.volumeWeight);
                break;
            case TIME:
                item.setWeight(config.timeWeight);
                break;
            case DEPTH:
                item.setWeight(config.depthWeight);
                break;
            default:
                item.setWeight(config.indicatorWeight);
                break;
        }
        indicators.add(item);
        layoutHelper.setItems(indicators);
    }

    /**
     * Reads matrixValues[2] as it was last left, without re-reading zoomMatrix. It refuses only at
     * a bound when the move goes further out: with range 3000 and translation -3000, dx 10 is
     * refused and dx -10 is allowed.
     */
    public boolean canScrollBy(float dx) {
        float cp = matrixValues[2];
        float np = cp - dx;
        if (np < -scrollRange && cp <= -scrollRange)
            return false;
        else if (np > maxScroll && cp >= maxScroll)
            return false;
        return true;
    }

    protected void fillIndicatorBounds(float[] boundary, ChartItem item) {
        boundary[0] = item.getMinX().value;
        boundary[2] = item.getMaxX().value;
        boundary[1] = item.getMinY().value;
        boundary[3] = item.getMaxY().value;
    }

    /**
     * A zero factor means there are no items, so both ranges are cleared. Otherwise width 1000 and
     * factor 4 give 3000, and a factor under 1 gives a negative range.
     */
    protected void computeScrollRange(float viewWidth, float factor) {
        maxScroll = 0;
        if (factor == 0) {
            savedScrollRange = 0;
            scrollRange = 0;
        } else {
            scrollRange = viewWidth * (factor - 1);
        }
    }

    public T getData() {
        return data;
    }

    public A getConfig() {
        return config;
    }

    public float getHalfBarWidth() {
        return halfBarWidth;
    }

    /**
     * Returns the touch point array itself, not pointBuffer.
     */
    public float[] getPointBuffer() {
        return touchPoint;
    }

    public int getStepSize() {
        return stepSize;
    }

    public float getMinScroll() {
        return -scrollRange;
    }

    public WeightedLayout getLayoutHelper() {
        return layoutHelper;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    /**
     * 获取指定位置对应的像素值
     */
    public float getPixelOfIndex(int i) {
        pointBuffer[0] = i;
        pointBuffer[1] = 0;
        scaleMatrix.mapPoints(pointBuffer);
        zoomMatrix.mapPoints(pointBuffer);
        zoomMatrix.getValues(matrixValues);
        return pointBuffer[0];
    }

    /**
     * 获取指定类型的图表指标
     *
     * @param type 指标类型
     * @return 返回对应指标或则 overlays
     */
    public ChartItem getIndicator(IndicatorType type) {
        for (ChartItem indicator : getIndicators()) {
            if (indicator.getType() == type) {
                return indicator;
            }
        }
        return overlays;
    }

    public ChartItem getSelectedIndicator() {
        return selectedIndicator;
    }

    public List<ChartItem> getIndicators() {
        return indicators;
    }

    /**
     * Turns a scroll distance in items into pixels, where count - visibleItems items equal the
     * full range: 200 items, 50 visible, range 3000 and delta 75 give -1500. The result is capped
     * at -scrollRange and is 0 when all items fit.
     */
    protected float computeTranslation(float visibleItems, float delta) {
        float itemCount = data.getCount();
        return itemCount <= visibleItems ? 0 : -Math.min(scrollRange, delta * scrollRange / (itemCount - visibleItems));
    }

    public boolean isTouchActive() {
        return touchActive;
    }

    public void resetScroll() {
        fitPending = true;
        setScrollOffset(0);
        setTranslationX(0);
    }

    /**
     * Scales x only, by width per item: 1000 px over 200 items gives 5. This replaces whatever
     * mapIndicator last set.
     */
    protected void applyBoundsScale(RectF bounds) {
        float scale = bounds.width() / data.getCount();
        scaleMatrix.reset();
        scaleMatrix.postScale(scale, 1);
    }
}
