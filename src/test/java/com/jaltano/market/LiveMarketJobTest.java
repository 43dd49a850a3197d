package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ExtensionsKt;
import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.kline.MarketTradeDetailActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;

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
}
