// Stand-in for the k-line chart library (com.github.jalvitra.klinechart.OrderMarker): one order
// shown on the chart: a pending order as a line at its price, a past one on the candle of its time.
package com.github.jalvitra.klinechart;

public class OrderMarker {
    /** The order's quantity, as text. */
    public final String quantity;
    /** The price the marker stands at, as text. */
    public final String price;
    /** What the price is (limit price, take profit, stop loss). */
    public final String label;
    /** When the order was placed or last changed, in epoch milliseconds. */
    public final long time;
    public final boolean isBuy;

    public OrderMarker(String quantity, String price, String label, long time, boolean isBuy) {
        this.quantity = quantity;
        this.price = price;
        this.label = label;
        this.time = time;
        this.isBuy = isBuy;
    }

    /** The price as a number, or NaN when the text is not one. */
    public float priceValue() {
        try {
            return Float.parseFloat(price);
        } catch (RuntimeException e) {
            return Float.NaN;
        }
    }
}
