package app.chart.event;

/**
 * Receives chart data updates: a marked change or a full reset.
 */
public interface DataListener {

    void onDataChanged(DataMarker data);

    void onDataReset();

}
