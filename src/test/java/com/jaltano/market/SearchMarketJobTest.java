/*
 * Tests the market search flow from the main screen's search hint, in one test. It opens the
 * search screen from the intent the tap made, checks the field's hint and that the field sits
 * above the results, and types "bt". It then checks the order of the spot results, opens the third
 * result's detail, and checks that the search records kept that pair's base name.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.jaltano.MainActivity;
import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.model.MyAssetPair;
import com.jaltano.ui.index.SearchMarketActivity;

import java.util.List;

import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Searching the markets: base-name matches first, then quote-name matches; a tapped result opens and is remembered. */
@RunWith(RobolectricTestRunner.class)
public class SearchMarketJobTest {

    @Test
    public void typedPrefixFindsPairsAndTheOpenedOneIsRemembered() throws Exception {
        AppStandIn.run();
        MainActivity main = AppStandIn.main();
        clickOn(main.findViewById(R.id.searchHintTv));
        SearchMarketActivity screen = Screens.opened(main, SearchMarketActivity.class);

        EditText field = screen.findViewById(R.id.searchEt);
        assertEquals(screen.getString(R.string.str_search), String.valueOf(field.getHint()));
        int[] fieldAt = new int[2], resultsAt = new int[2];
        field.getLocationInWindow(fieldAt);
        screen.findViewById(R.id.search_container).getLocationInWindow(resultsAt);
        // The field's bottom edge must not pass the top of the results container in window
        // coordinates.
        assertTrue(field.isShown() && fieldAt[1] + field.getHeight() <= resultsAt[1]); // at the top, above the results
        field.setText("bt");

        RecyclerView spot = screen.findViewById(R.id.spotRv);
        AppStandIn.await(() -> spot.getAdapter().getItemCount() > 0);
        // Pairs whose base matches "bt" come first, in this order, and then "ETH-BTC", which
        // matches only through its quote.
        assertEquals(List.of("BTC-USDT", "BTC3L-USDT", "ETH-BTC"), Screens.names(spot));
        // Spot rows carry no perpetual label.
        assertNull(AppStandIn.withText(Screens.shownRow(spot, 0), screen.getString(R.string.contract_perp))); // a spot pair is no perpetual

        clickOn(Screens.shownRow(spot, 2));
        MarketTradeDetailActivity detail = Screens.opened(screen, MarketTradeDetailActivity.class);
        // The detail receives the pair as JSON in its asset_pair_json extra, not as a serialized
        // object.
        assertEquals("ETH-BTC", new Gson().fromJson(detail.getIntent().getStringExtra("asset_pair_json"), MyAssetPair.class).getName());
        // The record holds the opened pair's base, "ETH", not the typed "bt".
        assertEquals(List.of("ETH"), screen.getSearchRecords());
    }
}
