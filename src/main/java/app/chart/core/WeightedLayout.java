/*
 * Splits vertical space among chart items by weight and exposes each item's top and bottom edges
 * as point arrays. computeHeights subtracts label and axis space, gives each item a fraction of
 * the rest, and writes the resulting heights back. updateRects then sizes the arrays from the
 * visible count and copies the item rect edges, and layout or mapPoints fill them for drawing, so
 * the calls must come in that order.
 */
package app.chart.core;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.wk.chart.enumeration.IndicatorType;
import app.util.ChartItem;
import chart.style.ChartStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeightedLayout {

    private final List<ChartItem> items = new ArrayList<>();

    private float[] itemTops;
    private float[] itemPoints;
    /**
     * Set by setItems; makes the next computeHeights sort the items and recompute weights, while
     * later calls reuse the stored weights.
     */
    private boolean dirty = true;
    private final ChartStyle style;
    private int visibleCount = 0;
    private final Rect measureRect = new Rect();

    public WeightedLayout(ChartStyle style) {
        this.style = style;
        TextPaint paint = new TextPaint();
        paint.setTextSize(style.labelTextSize);
        paint.setTypeface(Typefaces.regularTypeface);
        ChartUtils.measureTextHeight(paint, measureRect);
    }

    /**
     * Fallback fractions for items whose computed weight is zero.
     */
    private float weightOf(IndicatorType t) {
        return switch (t) {
            case CANDLE -> 0.85f;
            case VOLUME -> 0.15f;
            case MACD, KDJ, RSI, BOLL -> 0.3f;
            default -> 1.0f;
        };
    }

    /**
     * Sorts by height, largest first, so items with a stored height are weighted before
     * zero-height items share the remainder.
     */
    private static int compareByValue(ChartItem a, ChartItem b) {
        return b.getHeight().compareTo(a.getHeight());
    }

    public float[] layout(float width, float height) {
        // Requires updateRects to have allocated the arrays; with a null rect, every item keeps
        // its own top and bottom.
        return mapPoints(width, height, 0, 0, null);
    }

    // Two points per visible item: (left, item top) and (top, item bottom); the y values
    // become originX and originY when rect contains the item's slot.
    public float[] mapPoints(float left, float top, float originX, float originY,
                             RectF rect) {
        for (int i = 0; i < itemPoints.length; i = i + 4) {
            itemPoints[i] = left;
            itemPoints[i + 2] = top;
            if (rect != null && rect.contains(left, itemTops[i + 1])) {
                itemPoints[i + 1] = originX;
                itemPoints[i + 3] = originY;
            } else {
                itemPoints[i + 1] = itemTops[i + 1];
                itemPoints[i + 3] = itemTops[i + 3];
            }
        }
        return itemPoints;
    }

    public float computeHeights(float top) {
        // Fixed space is the label margins plus one text line, plus an axis and two strokes per
        // visible item, minus one axis width.
        float heightTotal = style.labelMarginLeft + measureRect.height() + style.labelMarginTop;
        visibleCount = 0;
        if (dirty) {
            Collections.sort(items, (a, b) -> compareByValue(a, b));
        }
        int n = items.size();
        for (int j = 0; j < n; j++) {
            if (items.get(j).isVisible()) {
                visibleCount++;
                heightTotal += style.axisWidth + style.axisStrokeWidth * 2;
            }
        }
        heightTotal = heightTotal - style.axisWidth;

        float total = top - heightTotal;
        float w = 1;
        n = items.size();
        int visibleLeft = visibleCount;
        for (int j = 0; j < n; j++) {
            var item = items.get(j);
            if (dirty) {
                float weight;
                // With total 900 and sorted heights 600, 0, 0 all visible, the first weight
                // 600/900 leaves w at 1/3. Each zero-height item then gets 1/3 split over the
                // visible items left, 1/6, so the heights become 600, 150, 150.
                if (item.getHeight() == 0 && w < 1) {
                    weight = w / Math.max(visibleLeft, 1);
                    if (item.isVisible()) {
                        visibleLeft--;
                        w -= weight;
                    }
                } else {
                    weight = item.getHeight() / total;
                    if (item.isVisible()) {
                        visibleLeft--;
                        w -= weight;
                    }
                }
                // A zero-height first item still sees w at 1 and arrives here; the default weight
                // does not reduce w.
                if (weight == 0) {
                    weight = weightOf(item.getIndicatorType());
                }
                item.setWeight(weight);
            }
            float height = item.getWeight() * total;
            item.setHeight(height);
            heightTotal += item.isVisible() ? item.getHeight() : 0;
        }
        dirty = false;
        return heightTotal;
    }

    public void updateRects() {
        // Uses visibleCount from the last computeHeights, so that must run first; the arrays are
        // reallocated only when the count changes.
        int points = visibleCount * 4;
        if (itemTops == null || points != itemTops.length) {
            itemTops = new float[points];
            itemPoints = new float[points];
        }
        // Odd slots hold each visible item's top and bottom.
        int i = -1;
        int n = items.size();
        for (int j = 0; j < n; j++) {
            var item = items.get(j);
            if (item.isVisible()) {
                itemTops[i += 2] = item.getRect().top;
                itemTops[i += 2] = item.getRect().bottom;
            }
        }
    }

    public void setItems(List<ChartItem> is) {
        items.clear();
        items.addAll(is);
        dirty = true;
    }

}
