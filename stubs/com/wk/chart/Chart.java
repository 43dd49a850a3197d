// Stand-in for the wk chart library (com.wk.chart.Chart): what a ChartView draws. This stand-in
// draws market depth: the running amount of each side of the book against price, bids on the
// left and asks on the right, with the price range and the largest amount as labels. It reads
// entries of the tree's depth/candle entry type (app.chart.RawCandleEntry: price, amount, running
// amount, running total and side); entries of another type are not drawn.
package com.wk.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import adapter.ChartAdapter;
import adapter.DepthChartAdapter;
import app.chart.RawCandleEntry;

public class Chart {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bidColor = 0xFF2CC597;
    private final int askColor = 0xFFFF6262;
    private final int textColor = 0xFF8C8C8C;

    private final List<RawCandleEntry> bids = new ArrayList<>();
    private final List<RawCandleEntry> asks = new ArrayList<>();
    private float minPrice;
    private float maxPrice;
    private float maxAmount;
    private final RectF plot = new RectF();

    Chart(float density) {
        text.setTextSize(10 * density);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(1.5f * density);
        fill.setStyle(Paint.Style.FILL);
    }

    /** Reads the adapter's entries into the two sides, each ordered by price. */
    void setData(ChartAdapter<?> adapter) {
        bids.clear();
        asks.clear();
        maxAmount = 0;
        minPrice = Float.MAX_VALUE;
        maxPrice = -Float.MAX_VALUE;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Object item = adapter.getItem(i);
            if (!(item instanceof RawCandleEntry)) {
                continue;
            }
            RawCandleEntry entry = (RawCandleEntry) item;
            (entry.getCount() == 0 ? bids : asks).add(entry);
            float price = entry.getOpen().scalar;
            minPrice = Math.min(minPrice, price);
            maxPrice = Math.max(maxPrice, price);
            maxAmount = Math.max(maxAmount, entry.getVolume().scalar);
        }
        java.util.Comparator<RawCandleEntry> byPrice = (a, b) -> Float.compare(a.getOpen().scalar, b.getOpen().scalar);
        bids.sort(byPrice);
        asks.sort(byPrice);
        // A margin on each side, so the deepest levels are not drawn on the edges.
        float margin = (maxPrice - minPrice) * 0.1f;
        minPrice -= margin;
        maxPrice += margin;
    }

    boolean isEmpty() {
        return bids.isEmpty() && asks.isEmpty();
    }

    void draw(Canvas canvas, RectF area) {
        float labelHeight = text.getTextSize() * 1.5f;
        plot.set(area.left, area.top + labelHeight, area.right, area.bottom - labelHeight);
        if (isEmpty()) {
            return;
        }
        drawSide(canvas, bids, bidColor, true);
        drawSide(canvas, asks, askColor, false);
        text.setColor(textColor);
        canvas.drawText(format(minPrice), area.left, area.bottom - 2, text);
        String right = format(maxPrice);
        canvas.drawText(right, area.right - text.measureText(right), area.bottom - 2, text);
        String top = format(maxAmount);
        canvas.drawText(top, area.right - text.measureText(top), area.top + text.getTextSize(), text);
    }

    // Bids step down towards the best bid from the left edge, asks step up from the best ask.
    private void drawSide(Canvas canvas, List<RawCandleEntry> side, int color, boolean bid) {
        if (side.isEmpty()) {
            return;
        }
        Path path = new Path();
        float baseY = plot.bottom;
        float firstX = xOf(side.get(0).getOpen().scalar);
        float lastX = xOf(side.get(side.size() - 1).getOpen().scalar);
        path.moveTo(bid ? plot.left : firstX, baseY);
        if (bid) {
            path.lineTo(plot.left, yOf(side.get(0).getVolume().scalar));
        }
        for (RawCandleEntry entry : side) {
            float x = xOf(entry.getOpen().scalar);
            float y = yOf(entry.getVolume().scalar);
            path.lineTo(x, y);
        }
        if (!bid) {
            path.lineTo(plot.right, yOf(side.get(side.size() - 1).getVolume().scalar));
        }
        line.setColor(color);
        canvas.drawPath(path, line);
        path.lineTo(bid ? lastX : plot.right, baseY);
        path.close();
        fill.setColor((color & 0x00FFFFFF) | 0x33000000);
        canvas.drawPath(path, fill);
    }

    /** The entry nearest to x (bids or asks, the adapter's side first on a tie), or null. */
    RawCandleEntry entryAt(float x, ChartAdapter<?> adapter) {
        int preferred = adapter instanceof DepthChartAdapter ? ((DepthChartAdapter<?>) adapter).getSide() : 0;
        RawCandleEntry best = null;
        float bestDistance = Float.MAX_VALUE;
        for (List<RawCandleEntry> side : preferred == 0 ? java.util.Arrays.asList(bids, asks) : java.util.Arrays.asList(asks, bids)) {
            for (RawCandleEntry entry : side) {
                float d = Math.abs(xOf(entry.getOpen().scalar) - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = entry;
                }
            }
        }
        return best;
    }

    float xOf(float price) {
        if (maxPrice <= minPrice) {
            return plot.centerX();
        }
        return plot.left + (price - minPrice) / (maxPrice - minPrice) * plot.width();
    }

    float yOf(float amount) {
        if (maxAmount <= 0) {
            return plot.bottom;
        }
        return plot.bottom - amount / maxAmount * plot.height() * 0.9f;
    }

    private static String format(float value) {
        return new java.math.BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }
}
