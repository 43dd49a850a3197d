package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.model.MyAssetPair;
import com.jaltano.ui.index.SearchMarketActivity;

import java.util.ArrayList;
import java.util.List;

import backend.AppStandIn;
import bigone.api.R;

/** Searching the markets: base-name matches first, then quote-name matches; a tapped result opens and is remembered. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchMarketJobTest {

    @Test
    public void typedPrefixFindsPairsAndTheOpenedOneIsRemembered() throws Exception {
        AppStandIn.start();
        Screens.pair("BTC-USDT");
        SearchMarketActivity screen = Robolectric.buildActivity(SearchMarketActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.searchEt)).setText("bt");

        RecyclerView spot = screen.findViewById(R.id.spotRv);
        Screens.await(() -> spot.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) spot.getAdapter();
        List<String> names = new ArrayList<>();
        for (Object p : rows.getData()) names.add(((MyAssetPair) p).getName());
        assertEquals(List.of("BTC-USDT", "ETH-BTC"), names);

        rows.getOnItemClickListener().onItemClick(rows, null, 1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MarketTradeDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ETH-BTC", new Gson().fromJson(started.getStringExtra("asset_pair_json"), MyAssetPair.class).getName());
        assertEquals(List.of("ETH"), screen.getSearchRecords());
    }
}
