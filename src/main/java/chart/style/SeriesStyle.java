/*
 * Adds a series width and color on top of the shared chart style defaults.
 */
package chart.style;

import android.content.Context;

public class SeriesStyle  extends ChartStyle {

    public float seriesWidth = 2f;
    public int seriesColor = 0xFF82B1FF;
    public SeriesStyle(Context context) {
        super(context);
    }



}
