/*
 * Drives the period manager and the end-time editor, both opened from the pair detail's share
 * dialog. The first test edits the five kept periods and reads the tabs on another pair's detail.
 * The second checks that the date and hour wheels cannot go before the pair's listing time, and
 * that confirming reloads candles that end no later than now. turnToZero supplies the finger drags
 * the wheels need.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.MainActivity;
import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.ui.market.KlinePeriodManageActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Choosing the chart's five period tabs: exactly five may be kept, and the pair detail shows them; the end time reaches back to the pair's opening. */
@RunWith(RobolectricTestRunner.class)
public class ChartPeriodsJobTest {

    @Test
    public void chosenPeriodsBecomeTheDetailsTabs() throws Exception {
        AppStandIn.run();
        MainActivity main = AppStandIn.main();
        MarketTradeDetailActivity first = Screens.detail(main, "BTC-USDT");
        clickOn(first.findViewById(R.id.shareMe));
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.tvPeriodManager));
        KlinePeriodManageActivity screen = Screens.opened(first, KlinePeriodManageActivity.class);
        RecyclerView periods = screen.findViewById(R.id.periodRv);
        View confirm = screen.findViewById(R.id.confirmTv);

        // the defaults are Line, 15m, 1h, 4h, 1d: drop 1h, add 30m
        clickOn(Screens.shownRow(periods, 5));
        assertFalse(confirm.isEnabled());
        // Row 4 is 30m, which brings the count back to five.
        clickOn(Screens.shownRow(periods, 4));
        assertTrue(confirm.isEnabled());
        // a sixth (the week) is refused
        clickOn(Screens.shownRow(periods, 11));
        // The tip shows on a sixth choice, and confirm still saves only the earlier five.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.choosePerTip).getVisibility());
        clickOn(confirm);
        // Confirming saves the choice and closes the manager.
        assertTrue(screen.isFinishing());

        // The saved choice shows on a different pair's detail, so it is not tied to BTC-USDT.
        MarketTradeDetailActivity detail = Screens.detail(main, "ETH-USDT");
        String[] shown = new String[4];
        int[] tabs = {R.id.period1, R.id.period2, R.id.period3, R.id.period4};
        for (int i = 0; i < 4; i++) shown[i] = ((TextView) detail.findViewById(tabs[i])).getText().toString();
        // The four numbered tabs list the chosen periods in order, with 30m in the place of 1h.
        assertEquals("15m 30m 4h 1d", String.join(" ", shown));
    }

    @Test
    public void endTimeReachesBackToThePairsOpeningOnly() throws Exception {
        Backend backend = AppStandIn.run();
        MarketTradeDetailActivity detail = Screens.detail(AppStandIn.main(), "BTC-USDT");
        clickOn(detail.findViewById(R.id.shareMe));
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.ksTimeSel));
        Dialog editor = ShadowDialog.getLatestDialog();
        Calendar opened = Calendar.getInstance();
        // The Calendar uses the default time zone, the same one the expected text at the hour step
        // is formatted in.
        opened.setTimeInMillis(backend.exchange.pair("BTC-USDT").listedAt);

        // once the editor has the pair's opening, its date wheel starts at that year, not earlier
        Dialog picker = AppStandIn.awaitValue(() -> {
            clickOn(editor.findViewById(R.id.klSelDate));
            Dialog shown = ShadowDialog.getLatestDialog();
            NumberPicker years = (NumberPicker) ((ViewGroup) shown.findViewById(R.id.datePickerView)).getChildAt(0);
            if (years.getMinValue() == opened.get(Calendar.YEAR)) return shown;
            clickOn(shown.findViewById(R.id.cancelIv));
            return null;
        });
        clickOn(picker.findViewById(R.id.confirmTv));
        // a time of day before the opening is not kept: the editor shows the opening instead, again at a second try
        for (int i = 0; i < 2; i++) {
            clickOn(editor.findViewById(R.id.klSelHour));
            Dialog hours = ShadowDialog.getLatestDialog();
            // Each wheel at positions 3 and 4 of the picker is dragged down to 0.
            for (int wheel = 3; wheel <= 4; wheel++) turnToZero((NumberPicker) ((ViewGroup) hours.findViewById(R.id.datePickerView)).getChildAt(wheel));
            clickOn(hours.findViewById(R.id.confirmTv));
            // The editor's date and hour fields, joined by a space, must equal the opening
            // formatted as yyyy-MM-dd HH:mm.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(opened.getTime()), ((TextView) editor.findViewById(R.id.klSelDate)).getText()
                    + " " + ((TextView) editor.findViewById(R.id.klSelHour)).getText());
        }
        // the chart, reloaded for that time, ends at now
        KLineChartAdapter candles = ((KLineChartView) detail.findViewById(R.id.kline)).getAdapter();
        AppStandIn.await(() -> candles.getCount() > 0);
        // Keeps the first candle object so that a reload can be told apart by identity rather than
        // by value.
        Object first = candles.getDatas().get(0);
        clickOn(editor.findViewById(R.id.klSelConfirm));
        assertFalse(editor.isShowing());
        // A different object at index 0 means the adapter's data was replaced.
        AppStandIn.await(() -> candles.getDatas().get(0) != first);
        // The last candle's time may not be later than the present moment.
        assertFalse(candles.getDatas().get(candles.getCount() - 1).getTime().after(new Date()));
    }

    /** drags a wheel down, as a finger does, until it shows 0 */
    private static void turnToZero(NumberPicker wheel) {
        // Every event shares the down time t, and each move adds 20 ms to the event time.
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int i = 0;
        while (wheel.getValue() != 0 && i < 5000) wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + ++i * 20, MotionEvent.ACTION_MOVE, x, y + i * 2, 0));
        // The finger lifts at the last point reached, a second after the final move.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 1000, MotionEvent.ACTION_UP, x, y + i * 2, 0));
    }
}
