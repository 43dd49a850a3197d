package app.chart.event;

/**
 * Empty marker type passed to DataListener.onDataChanged to tag changed data.
 */
public interface DataMarker {
}
