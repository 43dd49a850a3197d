package app.util;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.wk.chart.enumeration.IndicatorType;

import java.util.ArrayList;
import java.util.List;

import drawer.IndicatorDrawer;

/**
 * One pane of a chart: its type, the rect it is laid out in, its share of the height, the data
 * extremes of the visible range (filled by the chart data) and the drawers that paint it.
 */
public class ChartItem {

    /**
     * One extreme of the visible data, written in place by the chart data.
     */
    public static class Extreme {
        public float value;
    }

    private final IndicatorType type;
    private final RectF rect;
    private final Matrix matrix = new Matrix();
    private final List<IndicatorDrawer> drawers = new ArrayList<>();
    private final Extreme minX = new Extreme();
    private final Extreme maxX = new Extreme();
    private final Extreme minY = new Extreme();
    private final Extreme maxY = new Extreme();
    private boolean enabled = true;
    private float weight;
    private float height;
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    /**
     * The y range is widened by this share of itself on each side.
     */
    private float paddingRatio = 0.1f;

    public ChartItem(IndicatorType type, RectF rect) {
        this.type = type;
        this.rect = rect;
    }

    public ChartItem(IndicatorType type) {
        this(type, new RectF());
    }

    public IndicatorType getType() {
        return type;
    }

    public IndicatorType getIndicatorType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return enabled;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(float left, float top, float right, float bottom) {
        rect.set(left, top, right, bottom);
    }

    /**
     * The data-to-pixel mapping of this item, kept from its last layout.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public List<IndicatorDrawer> getDrawers() {
        return drawers;
    }

    public void addDrawer(IndicatorDrawer drawer) {
        drawers.add(drawer);
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getPaddingRatio() {
        return paddingRatio;
    }

    public Extreme getMinX() {
        return minX;
    }

    public Extreme getMaxX() {
        return maxX;
    }

    public Extreme getMinY() {
        return minY;
    }

    public Extreme getMaxY() {
        return maxY;
    }

    /**
     * The height of the visible y range.
     */
    public float getDifference() {
        return maxY.value - minY.value;
    }
}
