package data;

import java.util.List;

import app.chart.CandleEntry;
import app.chart.ChartValue;
import app.util.ChartItem;

/**
 * The candles of a k-line chart.
 */
public class CandleData extends ChartData<CandleEntry> {

    public CandleData(List<CandleEntry> entries) {
        super(entries);
    }

    /**
     * Writes the extremes of entries start (inclusive) to end (exclusive) into each item: x is the
     * index range, y spans the lowest low to the highest high for candles, and zero to the largest
     * volume for volume. An empty range gives zeros.
     */
    public void calculateExtremes(int start, int end, List<ChartItem> items) {
        for (ChartItem item : items) {
            float min = end > start ? Float.MAX_VALUE : 0;
            float max = end > start ? -Float.MAX_VALUE : 0;
            for (int i = start; i < end; i++) {
                CandleEntry entry = getEntry(i);
                switch (item.getType()) {
                    case VOLUME:
                        min = 0;
                        max = Math.max(max, scalar(entry.getVolume()));
                        break;
                    default:
                        min = Math.min(min, scalar(entry.getLow()));
                        max = Math.max(max, scalar(entry.getHigh()));
                        break;
                }
            }
            item.getMinX().value = start;
            item.getMaxX().value = end;
            item.getMinY().value = min;
            item.getMaxY().value = max;
        }
    }

    static float scalar(ChartValue value) {
        return value == null ? 0 : value.scalar;
    }
}
