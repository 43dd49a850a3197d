package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.util.ExtensionsKt;
import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.MainActivity;
import com.jaltano.app.FiatPrice;
import com.jaltano.kline.MarketTradeDetailActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import backend.GridPoolEarnState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** An open pair detail follows the market live: a trade moves the shown price and the latest candle. */
@RunWith(RobolectricTestRunner.class)
public class LiveMarketJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void tradeMovesTheShownPriceAndTheLatestCandle() throws Exception {
        String trader = AppStandIn.signIn(AppStandIn.newEmail("live1"), "secret-pass-28").getCustomer().getId();
        MarketTradeDetailActivity screen = Screens.detail(AppStandIn.main(), "BTC-USDT");
        KLineChartAdapter candles = ((KLineChartView) screen.findViewById(R.id.kline)).getAdapter();
        AppStandIn.await(() -> candles.getCount() > 0);

        // the trader buys from the best ask of the book, once the screen shows that book: its depth
        // comes over the socket after the ticker that moves the price is subscribed
        Exchange.Pair pair = backend.exchange.pair("BTC-USDT");
        BigDecimal bestAsk = backend.exchange.levels(pair, "ASK", 1).keySet().iterator().next();
        AppStandIn.await(() -> Screens.shows(screen.findViewById(R.id.sell_container), bestAsk.toPlainString()));
        backend.exchange.transfer(trader, pair.quote.uuid, "FUND", "SPOT", "1000");
        backend.exchange.placeOrder(trader, pair.uuid, "BID", "LIMIT", bestAsk.toPlainString(), "0.01");
        BigDecimal traded = backend.exchange.trades(pair).get(0).price;
        assertEquals(0, traded.compareTo(bestAsk));

        TextView price = screen.findViewById(R.id.current_price);
        String shown = traded.setScale(pair.quoteScale, RoundingMode.DOWN).toPlainString();
        AppStandIn.await(() -> price.getText().toString().replace(",", "").equals(shown)
                && candles.getDatas().get(candles.getCount() - 1).getClosePrice() == traded.floatValue());
        // in the theme's rise or fall colour, as the day's change goes
        assertTrue(List.of(ExtensionsKt.getThemeColor(screen, R.attr.b1_green), ExtensionsKt.getThemeColor(screen, R.attr.b1_red)).contains(price.getCurrentTextColor()));
    }

    @Test
    public void openPairsFiatValueFollowsTheDollarRateOfItsQuoteCoin() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MarketTradeDetailActivity screen = Screens.detail(main.get(), "ETH-BTC");
        TextView legal = screen.findViewById(R.id.legal);
        AppStandIn.await(() -> legal.getText().length() > 0);
        main.pause(); // behind the detail, as the system pauses a covered screen

        // BTC's dollar rate moves with a BTC-USDT trade; once the app's refresh (each minute) took it up, ETH-BTC trades
        BigDecimal rate = trade(backend.exchange.pair("BTC-USDT"));
        AppStandIn.awaitValue(() -> rate.compareTo(FiatPrice.INSTANCE.get("BTC", "1", "USD", false, false)) == 0 ? true : null, 75);
        BigDecimal price = trade(backend.exchange.pair("ETH-BTC"));
        String shown = "\u2248 " + price.multiply(rate).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + " USD";
        AppStandIn.await(() -> shown.contentEquals(legal.getText()));
    }

    @Test
    public void onTheLatestTradesTabATradeMovesTheShownPrice() throws Exception {
        MarketTradeDetailActivity screen = Screens.detail(AppStandIn.main(), "ETH-USDT");
        Exchange.Pair pair = backend.exchange.pair("ETH-USDT");
        String last = backend.exchange.trades(pair).get(0).price.setScale(pair.quoteScale, RoundingMode.DOWN).toPlainString();
        clickOn(screen.findViewById(R.id.switch_latest_trade));
        AppStandIn.await(() -> AppStandIn.withText(screen.findViewById(R.id.latest_trade_area), last) != null);

        String shown = trade(pair).setScale(pair.quoteScale, RoundingMode.DOWN).toPlainString();
        TextView price = screen.findViewById(R.id.current_price);
        AppStandIn.await(() -> price.getText().toString().replace(",", "").equals(shown));
    }

    /** two traders meeting a step or two below the pair's best ask, off its last price: the price they traded at */
    private BigDecimal trade(Exchange.Pair pair) {
        BigDecimal step = BigDecimal.ONE.movePointLeft(pair.quoteScale);
        BigDecimal below = backend.exchange.levels(pair, "ASK", 1).keySet().iterator().next().subtract(step);
        String at = (below.compareTo(backend.exchange.trades(pair).get(0).price) == 0 ? below.subtract(step) : below).toPlainString();
        String amount = pair.minQuoteValue.divide(new BigDecimal(at), pair.baseScale, RoundingMode.UP).multiply(new BigDecimal("2")).toPlainString();
        GridPoolEarnState.trade(backend, AppStandIn.newEmail("seller"), pair.name(), "ASK", at, amount);
        GridPoolEarnState.trade(backend, AppStandIn.newEmail("buyer"), pair.name(), "BID", at, amount);
        return backend.exchange.trades(pair).get(0).price;
    }
}
