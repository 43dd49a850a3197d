/*
 * Adds candle spacing, maximum candle width and border width, all pixel sizes, to the shared chart
 * style defaults.
 */
package chart.style;

import android.content.Context;

public class CandleStyle  extends ChartStyle {


    public float candleSpacing = 8f;
    public float candleMaxWidth = 28f;
    public float candleBorderWidth = 3f;

    public CandleStyle(Context context) {
        super(context);
    }

}
