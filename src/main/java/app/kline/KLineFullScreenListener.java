package app.kline;

import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.kline.KLineChartFullScreenActivity;

/**
 * Forwards each fullscreen change from the chart to the activity's static reloadChart, passing
 * the new state.
 */
public final class KLineFullScreenListener implements KLineChartView.OnLoadMoreListener {

    public final KLineChartFullScreenActivity activity;

    public KLineFullScreenListener(KLineChartFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore(boolean isFullscreen) {
        KLineChartFullScreenActivity.reloadChart(activity, isFullscreen);
    }
}
