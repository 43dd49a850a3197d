package data;

import java.util.List;

import app.chart.ValueEntry;

/**
 * The points of a time series chart.
 */
public class TimeData extends ChartData<ValueEntry> {

    private float min;
    private float max;

    public TimeData(List<ValueEntry> entries) {
        super(entries);
    }

    /**
     * Finds the lowest and highest value of entries start (inclusive) to end (exclusive); entries
     * without a value are skipped, and an empty range gives zeros.
     */
    public void calculateBounds(int start, int end) {
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        for (int i = start; i < end; i++) {
            ValueEntry entry = getEntry(i);
            if (entry.getValue() == null)
                continue;
            min = Math.min(min, entry.getValue().scalar);
            max = Math.max(max, entry.getValue().scalar);
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
