package com.jaltano.market;

import static com.jaltano.market.Screens.colours;
import static com.jaltano.market.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLineChartView;
import app.grid.share.ShareImageDialog;
import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.util.SuperSwipeRefreshLayout;
import com.wk.chart.ChartView;

import java.math.BigDecimal;
import java.util.List;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** A pair's detail from the home tab: its last price, book and candles come from the server; the star keeps the favourite. */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailShowsPriceAndCandlesAndTheStarKeepsTheFavourite() throws Exception {
        String userId = AppStandIn.signIn(AppStandIn.newEmail("detail1"), "secret-pass-22").getCustomer().getId();
        MarketTradeDetailActivity screen = Screens.detail(AppStandIn.main(), "BTC-USDT");
        Exchange.Pair pair = backend.exchange.pair("BTC-USDT");

        TextView price = screen.findViewById(R.id.current_price);
        AppStandIn.await(() -> !price.getText().toString().isEmpty() && new BigDecimal(price.getText().toString().replace(",", "")).compareTo(backend.exchange.trades(pair).get(0).price) == 0); // the last trade, as trades go on
        // the day's volume as an amount: what the day's trades came to
        BigDecimal volume = backend.exchange.trades(pair).stream().map(t -> t.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
        TextView vol = screen.findViewById(R.id.vol);
        AppStandIn.await(() -> vol.getText().length() > 0);
        assertEquals(volume.doubleValue(), Double.parseDouble(vol.getText().toString()), 0.01);
        // the book: the best ask among the sell rows, the best bid among the buy rows
        String bestAsk = backend.exchange.levels(pair, "ASK", 1).keySet().iterator().next().toPlainString();
        String bestBid = backend.exchange.levels(pair, "BID", 1).keySet().iterator().next().toPlainString();
        AppStandIn.await(() -> Screens.shows(screen.findViewById(R.id.sell_container), bestAsk)
                && Screens.shows(screen.findViewById(R.id.buy_container), bestBid));
        KLineChartAdapter candles = (KLineChartAdapter) ((KLineChartView) screen.findViewById(R.id.kline)).getAdapter();
        AppStandIn.await(() -> candles.getCount() > 0);
        // the page reads top to bottom: the title bar with the pair's name, the ticker with its price, the chart,
        // then the book's tabs; Buy and Sell are at the foot of the screen, under the scrolling page
        View titleBar = screen.findViewById(R.id.title_bar), ticker = screen.findViewById(R.id.market_ticker);
        View chart = screen.findViewById(R.id.kLineLayout), page = screen.findViewById(R.id.swipeRefreshLayout);
        View name = screen.findViewById(R.id.market_name);
        assertTrue(top(name) >= top(titleBar) && top(name) + name.getHeight() <= top(titleBar) + titleBar.getHeight());
        assertTrue(top(titleBar) + titleBar.getHeight() <= top(ticker) && top(price) >= top(ticker)
                && top(price) + price.getHeight() <= top(ticker) + ticker.getHeight());
        assertTrue(top(ticker) + ticker.getHeight() <= top(chart) && top(price) < top(chart));
        assertTrue(top(screen.findViewById(R.id.switch_order_book)) >= top(chart) + chart.getHeight());
        View root = screen.findViewById(android.R.id.content);
        for (int[] side : new int[][]{{R.id.buy, R.string.str_buy}, {R.id.sell, R.string.str_sell}}) {
            TextView button = screen.findViewById(side[0]);
            assertTrue(button.isShown() && button.getHeight() > 0 && screen.getString(side[1]).contentEquals(button.getText()));
            assertTrue(top(button) >= top(page) + page.getHeight() && top(button) + button.getHeight() <= top(root) + root.getHeight());
        }
        // the share's picture shows the title bar, the ticker and the chart: none of them one flat colour
        clickOn(screen.findViewById(R.id.shareIv));
        AppStandIn.await(() -> ShadowDialog.getLatestDialog() instanceof ShareImageDialog && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        Bitmap picture = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.bitmapIv)).getDrawable()).getBitmap();
        assertEquals(titleBar.getHeight() + ticker.getHeight() + chart.getHeight(), picture.getHeight());
        int titleEnd = titleBar.getHeight(), tickerEnd = picture.getHeight() - chart.getHeight();
        assertTrue(colours(picture, 0, titleEnd) > 1);
        assertTrue(colours(picture, titleEnd + 2, tickerEnd) > 1);
        assertTrue(colours(picture, tickerEnd, picture.getHeight()) > 1);
        AppStandIn.await(() -> true); // the preview's own copy is taken once it is laid out
        clickOn(share.findViewById(R.id.cancelTv));
        // pulled down from the top: the ticker, then the chart reload, and the spinner goes once the chart is in
        SuperSwipeRefreshLayout pull = screen.findViewById(R.id.swipeRefreshLayout);
        AppStandIn.pullDown(pull);
        assertTrue(pull.isRefreshing());
        AppStandIn.await(() -> !pull.isRefreshing() && pull.getChildAt(0).getTop() == pull.getPaddingTop()); // the content back at the top
        assertTrue(candles.getCount() > 0);
        clickOn(screen.findViewById(R.id.klineDep));
        ChartView depth = screen.findViewById(R.id.depthView);
        AppStandIn.await(() -> depth.getAdapter().getCount() > 0);
        assertTrue(depth.isShown() && depth.getHeight() > 0); // the book's depth, in the chart's place

        CheckBox star = screen.findViewById(R.id.market_collection);
        clickOn(screen.findViewById(R.id.market_collection_button));
        assertTrue(star.isChecked());
        AppStandIn.await(() -> backend.exchange.favourites(userId).contains(pair.uuid));

        clickOn(screen.findViewById(R.id.market_collection_button));
        assertFalse(star.isChecked());
        AppStandIn.await(() -> !backend.exchange.favourites(userId).contains(pair.uuid));
        assertEquals(0, backend.exchange.favourites(userId).size());
    }

    @Test
    public void operatorsRiskWarningsShowOnOpeningAndChangesCountFromTheServersOpeningPrices() throws Exception {
        Exchange.Pair pair = backend.exchange.pair("ETH-BTC");
        backend.home.riskWarnings.put(pair.uuid, List.of("ETH-BTC is thinly traded.", "Prices may jump."));
        // a trade one step above the day's first price (0.05)
        String trader = AppStandIn.signIn(AppStandIn.newEmail("detail2"), "secret-pass-32").getCustomer().getId();
        backend.exchange.transfer(trader, pair.quote.uuid, "FUND", "SPOT", "1");
        backend.exchange.placeOrder(trader, pair.uuid, "BID", "LIMIT", "0.0501", "0.5");

        MarketTradeDetailActivity screen = Screens.detail(AppStandIn.main(), "ETH-BTC");

        AppStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ETH-BTC is thinly traded.\nPrices may jump."));
        TextView today = screen.findViewById(R.id.changeToday);
        AppStandIn.await(() -> (screen.getString(R.string.str_today) + "\n0.20%").contentEquals(today.getText()));
        TextView all = screen.findViewById(R.id.changeAll);
        assertEquals(screen.getString(R.string.str_total) + "\n0.20%", all.getText().toString());
        // the first time, a tip points at the changes until its Got it is tapped
        assertTrue(screen.findViewById(R.id.bubbleTipLayout).isShown());
        clickOn(AppStandIn.withText(screen.findViewById(R.id.bubbleTipLayout), screen.getString(R.string.str_i_know)));
        assertFalse(screen.findViewById(R.id.bubbleTipLayout).isShown());
        // the More sheet's switch hides them: its Confirm is in reach under the currencies
        clickOn(screen.findViewById(R.id.tradeMore));
        android.view.View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.moreChangeConfirm);
        assertTrue(confirm.isShown() && confirm.getHeight() > 0);
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.moreChangeSwitch));
        clickOn(confirm);
        assertFalse(screen.findViewById(R.id.moreChangeLayout).isShown());
    }
}
