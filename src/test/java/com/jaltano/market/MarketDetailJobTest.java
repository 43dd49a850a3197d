package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.model.MyAssetPair;

import java.math.BigDecimal;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

/** A pair's detail screen: its last price and candles come from the server; the star adds it to the favourites. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MarketDetailJobTest {

    @Test
    public void detailShowsPriceAndCandlesAndTheStarKeepsTheFavourite() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = AppStandIn.signIn("detail1@example.org", "secret-pass-22").getCustomer().getId();
        MyAssetPair pair = Screens.pair("BTC-USDT");
        MarketTradeDetailActivity screen = Robolectric.buildActivity(MarketTradeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarketTradeDetailActivity.class)
                        .putExtra("asset_pair_json", Screens.json(pair))).setup().get();

        TextView price = screen.findViewById(R.id.current_price);
        BigDecimal close = new BigDecimal(pair.getTicker().getClose());
        Screens.await(() -> !price.getText().toString().isEmpty() && new BigDecimal(price.getText().toString().replace(",", "")).compareTo(close) == 0);
        // the book: the best ask among the sell rows, the best bid among the buy rows
        String bestAsk = backend.exchange.levels(backend.exchange.pair("BTC-USDT"), "ASK", 1).keySet().iterator().next().toPlainString();
        String bestBid = backend.exchange.levels(backend.exchange.pair("BTC-USDT"), "BID", 1).keySet().iterator().next().toPlainString();
        Screens.await(() -> Screens.shows(screen.findViewById(R.id.sell_container), bestAsk)
                && Screens.shows(screen.findViewById(R.id.buy_container), bestBid));
        KLineChartAdapter candles = (KLineChartAdapter) ((KLineChartView) screen.findViewById(R.id.kline)).getAdapter();
        Screens.await(() -> candles.getCount() > 0);

        // the star works only while the device is online
        ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        CheckBox star = screen.findViewById(R.id.market_collection);
        screen.findViewById(R.id.market_collection_button).performClick();
        assertTrue(star.isChecked());
        Screens.await(() -> backend.exchange.favourites(userId).contains(pair.getUuid()));

        screen.findViewById(R.id.market_collection_button).performClick();
        assertFalse(star.isChecked());
        Screens.await(() -> !backend.exchange.favourites(userId).contains(pair.getUuid()));
        assertEquals(0, backend.exchange.favourites(userId).size());
    }
}
