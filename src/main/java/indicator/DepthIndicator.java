package indicator;

import com.wk.chart.enumeration.IndicatorType;

import app.util.ChartItem;

/**
 * The pane of the market depth chart.
 */
public class DepthIndicator extends ChartItem {

    public DepthIndicator(IndicatorType type) {
        super(type);
    }
}
