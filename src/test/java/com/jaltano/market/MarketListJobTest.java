/*
 * Each test starts from the backend AppStandIn.run returns in setUp, opens the markets tab and
 * finds the spot page's lists by walking the fragment tree with listOf. Because a list exists only
 * once its fragment has a view, every lookup is awaited until it is non-null with rows. Rows are
 * then checked for names, layout, fiat values and sort order, or tapped to open the pair's detail.
 * The maintenance test changes the shared exchange's modulesInMaintenance under its lock and
 * empties it in a finally block, then awaits until both modules report enabled again.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jaltano.MainActivity;
import com.jaltano.app.FiatPrice;
import com.jaltano.fragment.MarketListFragment;
import com.jaltano.fragment.MarketsFragment;
import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.model.MyAssetPair;
import com.jaltano.ui.index.ConceptFragment;
import com.jaltano.ui.index.FavMarketListFragment;
import com.jaltano.ui.index.MarketFollowFragment;
import com.jaltano.ui.index.SpotMarketsFragment;
import com.jaltano.ui.market.ContractAssetPairListFragment;

import java.math.BigDecimal;
import java.util.List;

import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The markets tab: its spot page lists the server's pairs of the first market; a row opens the pair's detail. */
@RunWith(RobolectricTestRunner.class)
public class MarketListJobTest {
    private Backend backend;

    /**
     * Runs before every test, so each test gets its own Backend from AppStandIn.run.
     */
    @Before
    public void setUp() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void spotTabListsTheUsdtPairsAndOpensTheTappedOne() throws Exception {
        MainActivity main = AppStandIn.main();
        MarketsFragment markets = Screens.marketsTab(main);

        // Page 1 of the markets tab holds the SpotMarketsFragment that listOf searches. The await
        // checks for null first, because listOf returns null until the list's fragment has a view.
        Screens.page(markets, 1);
        AppStandIn.await(() -> listOf(markets) != null && listOf(markets).getAdapter().getItemCount() > 0);
        // The first tab's custom view holds its label as child 0. Measuring the label's text with
        // its own paint and comparing it to the label's width shows whether the text fits
        // unclipped.
        TextView label = (TextView) ((ViewGroup) ((TabLayout) markets.getView().findViewById(R.id.tabLayout)).getTabAt(0).getCustomView()).getChildAt(0);
        assertTrue(label.getPaint().measureText(label.getText().toString()) <= label.getWidth()); // the page tabs show whole words
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) listOf(markets).getAdapter();
        assertEquals(List.of("BTC-USDT", "ETH-USDT"), Screens.names(listOf(markets)));
        View row = Screens.shownRow(listOf(markets), 0); // one line: the price beside the pair's name
        assertEquals(row.findViewById(R.id.baseName).getTop(), row.findViewById(R.id.priceTv).getTop());
        // the fiat values the rows are shown in: a USDT is a dollar, a BTC its last USDT price
        AppStandIn.await(() -> FiatPrice.INSTANCE.get("BTC", "1", "USD", false, false) != null);
        // Example: with a BTC close of c, FiatPrice must give 2·c for two BTC. compareTo is used
        // instead of equals so that values differing only in scale, such as 2.0 and 2.00, still
        // match.
        assertEquals(0, FiatPrice.INSTANCE.get("BTC", "2", "USD", false, false)
                .compareTo(new BigDecimal(((MyAssetPair) rows.getData().get(0)).getTicker().getClose()).multiply(new BigDecimal("2"))));
        assertEquals(0, FiatPrice.INSTANCE.get("USDT", "5", "USD", false, false).compareTo(new BigDecimal("5")));

        clickOn(Screens.shownRow(listOf(markets), 1));
        MarketTradeDetailActivity detail = Screens.opened(main, MarketTradeDetailActivity.class);
        // The detail receives the pair as JSON under asset_pair_json. Decoding it with Gson
        // confirms that row 1, ETH-USDT, is the pair that was opened.
        assertEquals("ETH-USDT", new Gson().fromJson(detail.getIntent().getStringExtra("asset_pair_json"), MyAssetPair.class).getName());
    }

    @Test
    public void etfPageListsTheEtfPairWhoseDetailShowsItsCoinsProfile() throws Exception {
        MainActivity main = AppStandIn.main();
        MarketsFragment markets = Screens.marketsTab(main);
        Screens.page(markets, 1);
        AppStandIn.await(() -> Screens.find(main, SpotMarketsFragment.class) != null);
        TabLayout groups = Screens.find(main, SpotMarketsFragment.class).requireView().findViewById(R.id.tabLayout);
        // The spot page must show three market groups. Their order is not assumed, so the loop
        // below scans the tabs for the one that shows ETF.
        AppStandIn.await(() -> groups.getTabCount() == 3);
        int etf = 0;
        while (!Screens.shows(groups.getTabAt(etf).view, "ETF")) etf++;
        clickOn(groups.getTabAt(etf).view);
        // A separate local copy is needed because etf changes in the loop, and the lambda below
        // can only capture an effectively final variable.
        int page = etf;
        AppStandIn.await(() -> listOf(markets, page) != null && listOf(markets, page).getAdapter().getItemCount() > 0);
        assertEquals(List.of("BTC3L-USDT"), Screens.names(listOf(markets, page)));

        clickOn(Screens.shownRow(listOf(markets, page), 0));
        MarketTradeDetailActivity detail = Screens.opened(main, MarketTradeDetailActivity.class);
        // the detail stays open and has the ETF coin's profile, which its info tab shows
        TextView name = detail.findViewById(R.id.tv_asset_info_name);
        AppStandIn.await(() -> "BTC 3x Long".contentEquals(name.getText()));
        clickOn(detail.findViewById(R.id.switch_asset_detail));
        View coin = detail.findViewById(R.id.asset_detail_area);
        assertTrue(coin.isShown());
        assertTrue(Screens.shows(coin, "https://btc3l.example"));
        // A detail that closed itself after loading would report isFinishing true.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void nameHeaderCyclesAscendingDescendingAndBack() throws Exception {
        MarketsFragment markets = Screens.marketsTab(AppStandIn.main());
        Screens.page(markets, 1);
        AppStandIn.await(() -> listOf(markets) != null && listOf(markets).getAdapter().getItemCount() > 0);
        // The sort header lies outside the RecyclerView, so the search climbs the parents until it
        // reaches an ancestor that contains sort_name.
        View page = (View) listOf(markets).getParent();
        while (page.findViewById(R.id.sort_name) == null) page = (View) page.getParent();
        View nameHeader = page.findViewById(R.id.sort_name);

        // The three taps go ascending, descending, then back to the first order, which for these
        // two pairs matches ascending.
        clickOn(nameHeader);
        assertEquals(List.of("BTC-USDT", "ETH-USDT"), Screens.names(listOf(markets)));
        clickOn(nameHeader);
        assertEquals(List.of("ETH-USDT", "BTC-USDT"), Screens.names(listOf(markets)));
        clickOn(nameHeader);
        assertEquals(List.of("BTC-USDT", "ETH-USDT"), Screens.names(listOf(markets)));
    }

    @Test
    public void underMaintenanceEachPageIsCoveredByItsNoticeWhichTakesTheTaps() throws Exception {
        MainActivity main = AppStandIn.main();
        MarketsFragment markets = Screens.marketsTab(main);
        // Page 4 is visited first so the sector and contract fragments are created and loaded
        // before maintenance starts. The awaits want three sector cards and at least one contract
        // row.
        Screens.page(markets, 4); // the sectors and the contract pairs have come
        AppStandIn.await(() -> Screens.find(main, ConceptFragment.class) != null && ((ViewGroup) main.findViewById(R.id.section_top)).getChildCount() == 3);
        AppStandIn.await(() -> ((ViewGroup) Screens.find(main, ContractAssetPairListFragment.class).requireView().findViewById(R.id.usdtContainer)).getChildCount() > 0);
        Screens.page(markets, 0);
        AppStandIn.awaitModulesStatus();
        // The set is changed while holding the exchange's monitor, the same lock the finally block
        // uses to clear it.
        synchronized (backend.exchange) {
            backend.exchange.modulesInMaintenance.addAll(List.of("xn", "contract"));
        }
        try {
            // each page: its notice, and a control of the page beneath it
            Object[][] pages = {{0, FavMarketListFragment.class, R.id.addFavoritesTv}, {2, ContractAssetPairListFragment.class, R.id.usdtContainer},
                    {3, MarketFollowFragment.class, R.id.sortText}, {4, ConceptFragment.class, R.id.section_top}};
            for (Object[] p : pages) {
                Screens.page(markets, (Integer) p[0]);
                View page = Screens.find(main, (Class<? extends Fragment>) p[1]).requireView();
                View notice = page.findViewById(R.id.maintainContainer);
                AppStandIn.await(notice::isShown);
                View control = page.findViewById((Integer) p[2]);
                if (control instanceof ViewGroup) control = ((ViewGroup) control).getChildAt(0); // a row, a sector's card
                // A false tapReaches means the notice, not the control beneath it, takes the tap.
                assertFalse(AppStandIn.tapReaches(control));
            }
        } finally {
            // Clearing in finally leaves both modules out of maintenance even if an assertion
            // failed. The await then holds until AppUtils reports both modules enabled.
            synchronized (backend.exchange) {
                backend.exchange.modulesInMaintenance.clear();
            }
            AppStandIn.await(() -> AppUtils.isXnModuleEnabled() && AppUtils.isContractModuleEnabled());
        }
    }

    /** the list of the spot page's first market */
    private static RecyclerView listOf(MarketsFragment markets) {
        return listOf(markets, 0);
    }

    /** the list of the spot page's market at that index */
    private static RecyclerView listOf(MarketsFragment markets, int index) {
        // Looks for SpotMarketsFragment among the markets fragment's children, then for a child
        // MarketListFragment that has a view and whose "index" argument matches. If none is found
        // yet, it returns null, which the callers' awaits allow for.
        for (Fragment f : markets.getChildFragmentManager().getFragments()) {
            if (!(f instanceof SpotMarketsFragment)) continue;
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                View v = page.getView();
                if (page instanceof MarketListFragment && v != null && page.getArguments().getInt("index") == index) {
                    return v.findViewById(R.id.rc_market_list);
                }
            }
        }
        return null;
    }
}
