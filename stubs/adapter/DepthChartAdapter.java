// Stand-in for the wk chart library's depth adapter (adapter.DepthChartAdapter): the order book
// entries of a depth chart (one per price level with its side, 0 bids and 1 asks, and running
// totals), the names of the base and quote assets for its labels, and the decimals of prices and
// totals.
package adapter;

public class DepthChartAdapter<T> extends ChartAdapter<T> {

    private final String baseName;
    private final String quoteName;
    private final int priceScale;
    private final int totalScale;
    private int side;

    public DepthChartAdapter(String baseName, String quoteName, int scale) {
        this.baseName = baseName;
        this.quoteName = quoteName;
        this.priceScale = scale;
        this.totalScale = scale;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getQuoteName() {
        return quoteName;
    }

    /** Decimals of the prices. */
    public int getPriceScale() {
        return priceScale;
    }

    /** Decimals of the running totals (quote asset). */
    public int getTotalScale() {
        return totalScale;
    }

    /** The side a touch selects first when both sides lie under the finger: 0 bids, 1 asks. */
    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }
}
