package com.jaltano.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.kline.MarketTradeDetailActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;

/** An open pair detail follows the market live: a trade moves the shown price and the latest candle. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiveMarketJobTest {

    @Test
    public void tradeMovesTheShownPriceAndTheLatestCandle() throws Exception {
        Backend backend = AppStandIn.start();
        String seller = AppStandIn.signIn("live1@example.org", "secret-pass-28").getCustomer().getId();
        String buyer = AppStandIn.signIn("live2@example.org", "secret-pass-29").getCustomer().getId();
        MarketTradeDetailActivity screen = Robolectric.buildActivity(MarketTradeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketTradeDetailActivity.class)
                        .putExtra("asset_pair_json", Screens.json(Screens.pair("BTC-USDT")))).setup().get();
        KLineChartAdapter candles = ((KLineChartView) screen.findViewById(R.id.kline)).getAdapter();
        Screens.await(() -> candles.getCount() > 0);

        // two other users trade inside the spread
        Exchange.Pair pair = backend.exchange.pair("BTC-USDT");
        backend.exchange.transfer(seller, pair.base.uuid, "FUND", "SPOT", "0.1");
        backend.exchange.transfer(buyer, pair.quote.uuid, "FUND", "SPOT", "1000");
        backend.exchange.placeOrder(seller, pair.uuid, "ASK", "LIMIT", "60020", "0.01");
        backend.exchange.placeOrder(buyer, pair.uuid, "BID", "LIMIT", "60020", "0.01");
        BigDecimal traded = backend.exchange.trades(pair).get(0).price;

        TextView price = screen.findViewById(R.id.current_price);
        String shown = traded.setScale(pair.quoteScale, RoundingMode.DOWN).toPlainString();
        Screens.await(() -> price.getText().toString().replace(",", "").equals(shown)
                && candles.getDatas().get(candles.getCount() - 1).getClosePrice() == traded.floatValue());
        assertEquals(traded.floatValue(), candles.getDatas().get(candles.getCount() - 1).getClosePrice(), 0f);
    }
}
