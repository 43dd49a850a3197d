package com.jaltano.market;

import static com.jaltano.ui.index.contract.ContractTab.await;
import static com.jaltano.market.Screens.colours;
import static com.jaltano.market.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLineChartView;
import com.github.jalvitra.klinechart.KLinePeriod;
import com.jaltano.kline.ContractKlineIndexBollActivity;
import com.jaltano.kline.ContractKlineIndexEmaActivity;
import com.jaltano.kline.ContractKlineIndexKdjActivity;
import com.jaltano.kline.ContractKlineIndexMaActivity;
import com.jaltano.kline.ContractKlineIndexMacdActivity;
import com.jaltano.kline.ContractKlineIndexRsiActivity;
import com.jaltano.kline.ContractKlineIndexSettingActivity;
import com.jaltano.ui.index.contract.ContractTab;
import com.jaltano.ui.market.ContractKchartFullScreenActivity;
import com.jaltano.ui.market.ContractMarketDetailActivity;

import backend.AppStandIn;
import backend.Backend;
import backend.ContractState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** A contract's detail, from the contract tab's market button: its last price and candles, its chart on the full screen, and its chart's indicator editors. */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    private static ContractMarketDetailActivity detail(ContractTab tab) throws Exception {
        clickOn(tab.view(R.id.marketInfoBtn));
        return ContractTab.started(tab.main, ContractMarketDetailActivity.class);
    }

    @Test
    public void contractDetailShowsPriceAndCandles() throws Exception {
        ContractMarketDetailActivity screen = detail(ContractTab.open(ContractTab.trader(AppStandIn.newEmail("contract1"), null)));
        TextView price = screen.findViewById(R.id.tvBasePrice);
        await(() -> price.getText().length() > 0);
        KLineChartAdapter candles = ((KLineChartView) screen.findViewById(R.id.kLineChartView)).getAdapter();
        await(() -> candles.getCount() > 0);
        // the latest candle closes at the contract's last price
        assertEquals(ContractState.lastPrice(backend, "BTCUSDT").floatValue(), candles.getDatas().get(candles.getCount() - 1).getClosePrice(), 0.01f);
        // the page reads top to bottom: the pair's name and price above the chart, the book's tabs below it,
        // and Buy and Sell at the foot of the screen, under the scrolling page
        View chart = screen.findViewById(R.id.kLineChartView), page = screen.findViewById(R.id.svContent);
        assertTrue(top(screen.findViewById(R.id.tvMarketName)) < top(chart) && top(price) < top(chart));
        assertTrue(top(screen.findViewById(R.id.switch_order_book)) >= top(chart) + chart.getHeight());
        for (int id : new int[]{R.id.buy, R.id.sell}) assertTrue(top(screen.findViewById(id)) >= top(page) + page.getHeight());
        clickOn(screen.findViewById(R.id.switch_asset_detail));
        assertNotNull(AppStandIn.withText(screen.findViewById(R.id.asset_detail_area), "BTCUSDT")); // its tab's area shows the contract's info
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // drawn as a phone draws, so the picture holds what the page shows
    public void shareIconOpensThePagesPicture() throws Exception {
        ContractMarketDetailActivity screen = detail(ContractTab.guest());
        TextView price = screen.findViewById(R.id.tvBasePrice);
        await(() -> price.getText().length() > 0);
        View share = screen.findViewById(R.id.shareIv);
        assertTrue(share.isShown());
        clickOn(share);
        await(() -> ContractTab.dialog() instanceof app.grid.share.ShareImageDialog && ContractTab.dialog().isShowing());
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) ((ImageView) ContractTab.dialog().findViewById(R.id.bitmapIv)).getDrawable()).getBitmap();
        assertTrue(colours(picture, 0, picture.getHeight()) > 2); // the page's title, figures and chart, not one flat colour
    }

    @Test
    public void fullScreenChartLoadsThePeriodTapped() throws Exception {
        ContractMarketDetailActivity screen = detail(ContractTab.guest());
        ImageView fullButton = screen.findViewById(R.id.klineFull);
        assertTrue(fullButton.getDrawable() != null && fullButton.getWidth() > 0); // the full-screen button has a picture and a size
        clickOn(fullButton);
        ContractKchartFullScreenActivity full = ContractTab.started(screen, ContractKchartFullScreenActivity.class);
        KLineChartAdapter candles = ((KLineChartView) full.findViewById(R.id.fullkLineChartView)).getAdapter();
        ViewGroup periods = full.findViewById(R.id.periodsLayout);
        for (String[] tap : new String[][]{{"1h", "oneHour"}, {"4h", "fourHour"}}) {
            clickOn(ContractTab.withText(periods, tap[0]));
            await(() -> candles.getPeriod() == KLinePeriod.valueOf(tap[1]) && candles.getCount() > 0);
        }
        View chart = full.findViewById(R.id.fullkLineChartView), page = (View) chart.getParent();
        assertTrue(chart.getHeight() > page.getHeight() / 2 && chart.getBottom() == page.getHeight()); // most of the screen, to its foot
        // its last candle closes at the last price
        assertEquals(new BigDecimal(ContractState.lastPrice(backend, "BTCUSDT").toPlainString()).floatValue(),
                candles.getDatas().get(candles.getCount() - 1).getClosePrice(), 0.01f);
    }

    @Test
    public void eachIndicatorEditorShowsOneSetOfControlsThatWork() throws Exception {
        ContractMarketDetailActivity screen = detail(ContractTab.guest());
        Object[][] editors = {
                {R.id.rl_ma, ContractKlineIndexMaActivity.class, "Confirm", new String[]{"MA", "MA", "MA"}, new int[]{5, 10, 30}},
                {R.id.rl_ema, ContractKlineIndexEmaActivity.class, "Save", new String[]{"EMA", "EMA", "EMA"}, new int[]{7, 25, 99}},
                {R.id.rl_boll, ContractKlineIndexBollActivity.class, "Confirm", new String[]{"N", "P"}, new int[]{20, 2}},
                {R.id.rl_macd, ContractKlineIndexMacdActivity.class, "Confirm", new String[]{"DIF", "DEA", "MACD"}, new int[]{12, 26, 9}},
                {R.id.rl_kdj, ContractKlineIndexKdjActivity.class, "Save", new String[]{"K", "D", "J"}, new int[]{9, 1, 3}},
                {R.id.rl_rsi, ContractKlineIndexRsiActivity.class, "Confirm", new String[]{"RSI", "RSI", "RSI"}, new int[]{6, 12, 24}}};
        clickOn(screen.findViewById(R.id.klineIndex)); // the settings page: one set of rows, each opening its editor, and one back arrow
        Screens.indicatorSettings(ContractTab.started(screen, ContractKlineIndexSettingActivity.class), editors, ContractMarketDetailActivity.class);
        clickOn(screen.findViewById(R.id.klineIndex));
        Screens.indicatorEditors(ContractTab.started(screen, ContractKlineIndexSettingActivity.class), editors);
    }
}
