package drawer;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.chart.render.BaseChartRenderer;
import app.util.ChartItem;

/**
 * Paints one part of a chart item. A renderer inits it once with the item's rect, itself and the
 * item, prepares it on every layout, then per frame computes every visible index, draws the data
 * of the range and draws over it.
 */
public abstract class IndicatorDrawer {

    protected RectF rect;
    protected BaseChartRenderer<?, ?> renderer;
    protected ChartItem item;
    private boolean initialized = false;

    public boolean isInitialized() {
        return initialized;
    }

    public void init(RectF rect, BaseChartRenderer<?, ?> renderer, ChartItem item) {
        this.rect = rect;
        this.renderer = renderer;
        this.item = item;
        initialized = true;
    }

    /**
     * Reads the renderer's style into the paints; runs on every layout.
     */
    public void prepare() {
    }

    /**
     * Takes index i of the range start (inclusive) to end into this drawer's points.
     */
    public void compute(int start, int end, int i) {
    }

    /**
     * Draws the points of the range; extremes holds minX, minY, maxX, maxY of the item.
     */
    public void drawData(Canvas canvas, int start, int end, float[] extremes) {
    }

    public void drawOver(Canvas canvas) {
    }

    public boolean contains(float x, float y) {
        return rect != null && rect.contains(x, y);
    }
}
