package app.kline;

import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.kline.KLineChartFullScreenActivity;

/**
 * Forwards each fullscreen change from the chart to the activity's static refreshChartOf, passing
 * the new state.
 */
public final class KLineFullScreenListener implements KLineChartView.a_2 {

    public final KLineChartFullScreenActivity activity;

    public KLineFullScreenListener(KLineChartFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(boolean isFullscreen) {
        KLineChartFullScreenActivity.refreshChartOf(activity, isFullscreen);
    }
}
