package data;

import java.util.List;

import app.chart.RawCandleEntry;
import app.util.ChartItem;

/**
 * The levels of a depth chart: bids (count 0) then asks (count 1), each holding its price as open
 * and the running amount of its side as volume.
 */
public class DepthData extends ChartData<RawCandleEntry> {

    public DepthData(List<RawCandleEntry> entries) {
        super(entries);
    }

    /**
     * x spans the first to the last index of the range; y spans zero to the largest running
     * amount. An empty range gives zeros.
     */
    public void calculateExtremes(int start, int end, List<ChartItem> items) {
        float max = 0;
        for (int i = start; i < end; i++) {
            RawCandleEntry entry = getEntry(i);
            if (entry.getVolume() != null)
                max = Math.max(max, entry.getVolume().scalar);
        }
        for (ChartItem item : items) {
            item.getMinX().value = start;
            item.getMaxX().value = end > start ? end - 1 : start;
            item.getMinY().value = 0;
            item.getMaxY().value = max;
        }
    }
}
