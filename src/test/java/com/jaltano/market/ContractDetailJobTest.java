package com.jaltano.market;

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
import com.jaltano.basefex.Instrument;
import com.jaltano.ui.market.ContractMarketDetailActivity;

import app.contract2.SymbolManager;
import app.res.AppConfig2;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

/** A contract's detail: its last price and its candles come from the contract server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContractDetailJobTest {

    @Test
    public void contractDetailShowsPriceAndCandles() throws Exception {
        AppStandIn.start();
        AppConfig2.setLanguage(Backend.API_HOST); // the contract host, as DomainHolder keeps it
        AppStandIn.signIn("contract1@example.org", "secret-pass-32");
        SymbolManager.INSTANCE.refreshSymbols(null, null);
        Screens.await(SymbolManager.INSTANCE::isSymbolsLoaded);
        Instrument btc = null;
        for (Instrument i : AppConfig2.getBaseFexApi().getInstruments()) if ("BTCUSDT".equals(i.getSymbol())) btc = i;

        ContractMarketDetailActivity screen = Robolectric.buildActivity(ContractMarketDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContractMarketDetailActivity.class).putExtra("instrument", btc)).setup().get();

        TextView price = screen.findViewById(R.id.tvBasePrice);
        Screens.await(() -> price.getText().length() > 0);
        KLineChartAdapter candles = ((KLineChartView) screen.findViewById(R.id.kLineChartView)).getAdapter();
        Screens.await(() -> candles.getCount() > 0);
        // the latest candle closes at the contract's last price
        org.junit.Assert.assertEquals(new java.math.BigDecimal(btc.getLatestPrice()).floatValue(),
                candles.getDatas().get(candles.getCount() - 1).getClosePrice(), 0.01f);
    }
}
