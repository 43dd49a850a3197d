package com.jaltano.market;

import static org.junit.Assert.assertEquals;

import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLinePeriod;
import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.MainActivity;
import com.jaltano.basefex.CandleStick;
import com.jaltano.model.Candle;
import com.jaltano.model.PeriodCTWrapper;
import com.jaltano.model.PeriodXNWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import app.util.KLineChartState;
import backend.AppStandIn;

/** The chart's candle span (countdown, order markers) follows the period chosen, for contract and spot candles alike. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChartPeriodTest {

    @Test
    public void chartSpanFollowsTheChosenPeriod() throws Exception {
        AppStandIn.run();
        MainActivity host = AppStandIn.main();
        KLineChartView kline = new KLineChartView(host);
        KLineChartAdapter adapter = new KLineChartAdapter();
        kline.setAdapter(adapter);

        KLineChartState.Companion.loadCandles(host, kline, "BTCUSDT", new PeriodCTWrapper(CandleStick.Type.MIN3, "3m", false), null);
        Screens.await(() -> adapter.getPeriod() == KLinePeriod.threeMinute);
        KLineChartState.Companion.loadCandles(host, kline, "BTCUSDT", new PeriodCTWrapper(CandleStick.Type.H4, "4h", false), null);
        Screens.await(() -> adapter.getPeriod() == KLinePeriod.fourHour);
        KLineChartState.Companion.loadCandles(host, kline, "BTCUSDT", new PeriodCTWrapper(CandleStick.Type.H2, "2h", false), null);
        Screens.await(() -> adapter.getPeriod() == KLinePeriod.twoHour);

        KLineChartState.Companion.loadCandlesForPair(kline, Screens.pair("BTC-USDT"), new PeriodXNWrapper(Candle.Period.WEEK1, "1w", false),
                null, null, null, null);
        Screens.await(() -> adapter.getPeriod() == KLinePeriod.oneWeek);
        assertEquals(7 * 24 * 3_600_000L, adapter.getPeriod().getMillis());
    }
}
