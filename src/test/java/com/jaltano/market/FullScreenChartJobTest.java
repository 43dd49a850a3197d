/*
 * Opens the full-screen candle chart from the BTC-USDT detail screen and waits for candles, then
 * checks that the chart fills most of its page down to the bottom. It then taps the "1h" period,
 * waits for the adapter to switch to it, and expects exactly one selected period. Finally it
 * reopens the chart from the same detail screen and expects "1h" to still be the only selected
 * period. countSelected backs both single-selection checks.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLineChartView;
import com.github.jalvitra.klinechart.KLinePeriod;
import com.jaltano.kline.KLineChartFullScreenActivity;
import com.jaltano.kline.MarketTradeDetailActivity;

import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The full-screen chart: it opens on the last period, and a tapped period loads that period's candles. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenChartJobTest {

    @Test
    public void tappedPeriodLoadsItsCandles() throws Exception {
        AppStandIn.run();
        MarketTradeDetailActivity detail = Screens.detail(AppStandIn.main(), "BTC-USDT");
        clickOn(detail.findViewById(R.id.fullScreen));
        KLineChartFullScreenActivity screen = Screens.opened(detail, KLineChartFullScreenActivity.class);
        KLineChartAdapter candles = ((KLineChartView) screen.findViewById(R.id.fullkLineChartView)).getAdapter();
        AppStandIn.await(() -> candles.getCount() > 0);
        View chart = screen.findViewById(R.id.fullkLineChartView), page = (View) chart.getParent();
        // With a 1000 px page, the chart must be taller than 500 px and end at y = 1000.
        assertTrue(chart.getHeight() > page.getHeight() / 2 && chart.getBottom() == page.getHeight()); // most of the screen, to its foot

        ViewGroup periods = screen.findViewById(R.id.candle_chart_time);
        TextView hour = null;
        // Keeps the last child whose text is "1h", and hour stays null if none reads so; every
        // child is cast to TextView.
        for (int i = 0; i < periods.getChildCount(); i++) {
            if ("1h".contentEquals(((TextView) periods.getChildAt(i)).getText())) hour = (TextView) periods.getChildAt(i);
        }
        clickOn(hour);

        // The period switch and its candle load finish later, so this polls the adapter instead of
        // checking right after the click.
        AppStandIn.await(() -> candles.getPeriod() == KLinePeriod.oneHour);
        assertTrue(hour.isSelected());
        assertTrue(candles.getCount() > 0);
        // Selecting "1h" must clear the period that was selected before.
        assertEquals(1, countSelected(periods));

        // the chart opens again on the period last chosen
        clickOn(detail.findViewById(R.id.fullScreen));
        KLineChartFullScreenActivity again = Screens.opened(detail, KLineChartFullScreenActivity.class);
        ViewGroup againPeriods = again.findViewById(R.id.candle_chart_time);
        for (int i = 0; i < againPeriods.getChildCount(); i++) {
            TextView v = (TextView) againPeriods.getChildAt(i);
            // The period's text is the failure message; a child must be selected exactly when it
            // reads "1h".
            assertEquals(v.getText().toString(), "1h".contentEquals(v.getText()), v.isSelected());
        }
    }

    /**
     * Counts only direct children that are selected, so an empty group gives 0.
     */
    private static int countSelected(ViewGroup periods) {
        int n = 0;
        for (int i = 0; i < periods.getChildCount(); i++) if (periods.getChildAt(i).isSelected()) n++;
        return n;
    }
}
