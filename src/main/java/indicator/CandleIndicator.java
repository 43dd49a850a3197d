package indicator;

import com.wk.chart.enumeration.IndicatorType;

import app.util.ChartItem;

/**
 * The candle pane of the k-line chart.
 */
public class CandleIndicator extends ChartItem {

    public CandleIndicator(IndicatorType type) {
        super(type);
    }
}
