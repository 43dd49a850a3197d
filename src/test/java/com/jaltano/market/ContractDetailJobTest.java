package com.jaltano.market;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import com.github.jalvitra.klinechart.KLineChartAdapter;
import com.github.jalvitra.klinechart.KLineChartView;
import com.jaltano.basefex.Instrument;
import com.jaltano.MainActivity;
import com.jaltano.fragment.MarketsFragment;
import com.jaltano.ui.market.ContractAssetPairListFragment;
import com.jaltano.ui.market.ContractMarketDetailActivity;

import backend.AppStandIn;
import bigone.api.R;

/** A contract's detail: its last price and its candles come from the contract server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContractDetailJobTest {

    @Test
    public void contractDetailShowsPriceAndCandles() throws Exception {
        AppStandIn.signIn("contract1@example.org", "secret-pass-32");
        MainActivity main = AppStandIn.main();
        MarketsFragment markets = Screens.marketsTab(main);
        // the tab layout's contract page, then its BTCUSDT row
        ((TabLayout) markets.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
        Screens.await(() -> Screens.find(main, ContractAssetPairListFragment.class) != null);
        View list = Screens.find(main, ContractAssetPairListFragment.class).getView();
        Screens.tap(list, "BTCUSDT");
        ContractMarketDetailActivity screen = Screens.opened(main, ContractMarketDetailActivity.class);
        Instrument btc = (Instrument) screen.getIntent().getSerializableExtra("instrument");

        TextView price = screen.findViewById(R.id.tvBasePrice);
        Screens.await(() -> price.getText().length() > 0);
        KLineChartAdapter candles = ((KLineChartView) screen.findViewById(R.id.kLineChartView)).getAdapter();
        Screens.await(() -> candles.getCount() > 0);
        // the latest candle closes at the contract's last price
        org.junit.Assert.assertEquals(new java.math.BigDecimal(btc.getLatestPrice()).floatValue(),
                candles.getDatas().get(candles.getCount() - 1).getClosePrice(), 0.01f);
    }
}
