/*
 * Sets up earn holdings directly through backend.earn: a subscription, a redemption, and a dual
 * investment priced at a BTC-USDT trade. It asserts the saved and coffer figures that result, then
 * checks how the screens show them. The helpers search the view tree. fragment walks nested
 * fragment managers, row scans a RecyclerView for a visible asset name, and rate climbs from a
 * label to the nearest ancestor holding an earnRate. cells reads the go-earn grid into strings.
 * started drains the main activity's started intents until one targets the wanted class.
 */
package com.jaltano.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.MainActivity;
import com.jaltano.ui.asset.coffer.CofferAssetDetailActivity;
import com.jaltano.ui.index.SearchMarketActivity;

import backend.AppStandIn;
import backend.Backend;
import backend.GridPoolEarnState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/**
 * The wallet's earn page: savings and dual investments held, an asset's earn history, a dual order's detail; the
 * products offered (savings, dual, DNT, Mixin) in search, the Overview's strip and an asset's "go earn" grid.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnJobTest {
    @BeforeClass
    public static void standIn() throws Exception {
        // The test calls AppStandIn.start() again to obtain the Backend it works with.
        AppStandIn.start();
    }

    /** the fragment of that class the screen holds, at any depth */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        // Depth-first, in manager order: the first fragment of the class wins, a parent before its
        // children. Only added fragments have their child managers searched; if nothing matches,
        // the result is null.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            if (f.isAdded()) {
                T inner = fragment(f.getChildFragmentManager(), cls);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** the list's row of that asset (scrolled to: the rows lie below the page's header), or null */
    private static View row(View list, String symbol) {
        RecyclerView rows = (RecyclerView) list;
        // The adapter null check runs on every pass, so a list without an adapter yields null
        // instead of throwing.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            View row = WalletSteps.row(rows, i);
            // WalletSteps.row can give null for an index; such rows are skipped rather than
            // failing the scan.
            TextView name = row == null ? null : row.findViewById(R.id.assetName);
            // Names that are not shown are ignored, so a row whose name is hidden counts as
            // absent.
            if (name != null && name.isShown() && symbol.contentEquals(name.getText())) return row;
        }
        return null;
    }

    private static Intent started(MainActivity main, Class<?> cls) throws Exception {
        // A one-element array lets the lambda record its find, because a lambda cannot assign a
        // local variable.
        Intent[] found = new Intent[1];
        AppStandIn.await(() -> {
            // Each getNextStartedActivity call removes an intent from the queue, so launches of
            // other classes are dropped. The loop stops at the first match or when the queue is
            // empty.
            for (Intent i = shadowOf(main).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(main).getNextStartedActivity()) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** the rate shown in the row or cell of that name */
    private static String rate(View root, String name) throws Exception {
        View v = WalletSteps.shown(root, name);
        while (v.findViewById(R.id.earnRate) == null) v = (View) v.getParent();
        return WalletSteps.text(v, R.id.earnRate);
    }

    /** the "go earn" grid's cells, each its title and rate */
    private static List<String> cells(ViewGroup grid) {
        List<String> a = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A title of "Finance" with a rate of "5%" gives "Finance 5%", the form the expected
            // list uses.
            a.add(WalletSteps.text(grid.getChildAt(i), R.id.earnTitle) + " " + WalletSteps.text(grid.getChildAt(i), R.id.earnRate));
        }
        return a;
    }

    @Test
    public void savingsAndADualInvestmentAreShownWithTheAssetsEarnHistory() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = AppStandIn.signIn(AppStandIn.newEmail("earn"), "secret-pass-earn").getUserId();
        // 1000 USDT and 0.5 BTC are moved from FUND into COFFER before the earn calls draw on
        // them.
        backend.exchange.transfer(userId, backend.exchange.asset("USDT").uuid, "FUND", "COFFER", "1000");
        backend.exchange.transfer(userId, backend.exchange.asset("BTC").uuid, "FUND", "COFFER", "0.5");
        // as the earn pages subscribe and redeem: 300 USDT saved, 100 of it taken back; 0.1 BTC in a week's dual at the price
        backend.earn.subscribe(userId, "1001", "300");
        backend.earn.redeem(userId, "1001", "100");
        // The price of the first trade returned for BTC-USDT becomes the strike, which the dual
        // detail's price is checked against at the end.
        String strike = backend.exchange.trades(backend.exchange.pair("BTC-USDT")).get(0).price.toPlainString();
        backend.earn.invest(userId, "DBTC", "BTC", "0.1", strike, 7);
        // 300 subscribed minus 100 redeemed leaves 200 saved, and element 1 of the USDT coffer
        // figures must also be 200.
        assertEquals(0, new BigDecimal("200").compareTo(GridPoolEarnState.saved(backend, userId, "1001")));
        assertEquals(0, new BigDecimal("200").compareTo(GridPoolEarnState.coffer(backend, userId, "USDT")[1]));

        MainActivity main = AppStandIn.main();
        clickOn(main.findViewById(R.id.searchHintTv)); // search's hot earn: savings, dual and DNT, their APRs in percent
        SearchMarketActivity searchScreen = Robolectric.buildActivity(SearchMarketActivity.class, started(main, SearchMarketActivity.class)).setup().get();
        View hot = searchScreen.findViewById(R.id.hotEarnRv);
        assertEquals("5%", rate(hot, "USDT Flexible"));
        assertEquals("50%", rate(hot, "Dual investment BTCUSDT"));
        assertEquals("30%", rate(hot, "Earn DNT BTC"));
        searchScreen.finish();

        clickOn(main.findViewById(R.id.tab_wallet));
        // At least four tabs are required because tab index 3 is tapped below.
        AppStandIn.await(() -> main.<TabLayout>findViewById(R.id.mTabLayout) != null && main.<TabLayout>findViewById(R.id.mTabLayout).getTabCount() >= 4);
        AppStandIn.await(() -> fragment(main.getSupportFragmentManager(), SummaryFragment.class) != null
                && fragment(main.getSupportFragmentManager(), SummaryFragment.class).getView() != null);
        View strip = fragment(main.getSupportFragmentManager(), SummaryFragment.class).requireView().findViewById(R.id.earnPager);
        assertEquals("50%", rate(strip, "Dual investment BTC"));
        assertEquals("30%", rate(strip, "Earn DNT BTC")); // its page comes as the strip turns
        clickOn(main.<TabLayout>findViewById(R.id.mTabLayout).getTabAt(3).view); // earn
        AppStandIn.await(() -> fragment(main.getSupportFragmentManager(), CofferAssetListFragment.class) != null
                && fragment(main.getSupportFragmentManager(), CofferAssetListFragment.class).getView() != null);
        View page = fragment(main.getSupportFragmentManager(), CofferAssetListFragment.class).requireView();
        View list = page.findViewById(R.id.recyclerView);
        // Both rows must be present before filtering, so that their later absence is caused by the
        // filter.
        AppStandIn.await(() -> row(list, "USDT") != null && row(list, "BTC") != null);

        EditText search = list.findViewById(R.id.search_text);
        search.setText("XRP"); // no such asset held
        // With "XRP" the USDT row disappears; with "USDT" it returns while BTC stays filtered out.
        AppStandIn.await(() -> row(list, "USDT") == null);
        search.setText("USDT");
        AppStandIn.await(() -> row(list, "USDT") != null);
        assertNull(row(list, "BTC"));
        View usdt = row(list, "USDT");
        clickOn(usdt.findViewById(R.id.assetFold)); // unfolds what the asset holds
        AppStandIn.await(() -> row(list, "USDT") != null && AppStandIn.withText(row(list, "USDT"), "USDT Flexible") != null);
        View available = row(list, "USDT").findViewById(R.id.assetBalance);
        while (!available.hasOnClickListeners()) available = (View) available.getParent();
        clickOn(available);
        CofferAssetDetailActivity detail = Robolectric.buildActivity(CofferAssetDetailActivity.class,
                started(main, CofferAssetDetailActivity.class)).setup().get();
        View shown = detail.getWindow().getDecorView();
        ViewGroup grid = detail.findViewById(R.id.goEarnGrid);
        // The cell strings are read only once all five cells have been added.
        AppStandIn.await(() -> grid.getChildCount() == 5);
        assertEquals(List.of("Finance 5%", "Dual investment USDT 50%", "Earn DNT USDT 30%", "Finance 8%", "Finance 10%"), cells(grid));
        // 1000 moved in, minus 300 subscribed, plus 100 redeemed, gives the 800 shown.
        WalletSteps.shown(shown, "800.000000");
        assertNotNull(WalletSteps.shown(shown, "200.000000")); // locked in the savings
        RecyclerView records = detail.findViewById(R.id.recycler_view);
        // Two history rows are expected before the filter; the Redeem filter then leaves one row.
        WalletSteps.awaitRows(records, R.id.tvType, 2); // the whole history first, as it comes on opening
        clickOn(detail.findViewById(R.id.tv_filter1));
        WalletSteps.choose("Redeem"); // the history's redemptions alone: the 100 taken back
        WalletSteps.awaitRows(records, R.id.tvType, 1);
        assertEquals("Redeem", WalletSteps.text(WalletSteps.row(records, 0), R.id.tvType));
        // The single redemption row shows the 100 taken back, with six decimals.
        assertEquals("100.000000", WalletSteps.text(WalletSteps.row(records, 0), R.id.tvMoney));
        detail.finish();

        // The search filter is cleared before switching to the positions tab.
        search.setText("");
        clickOn(list.findViewById(R.id.cofferPositionTab));
        View dual = WalletSteps.shown(page, "BTC-USDT dual");
        while (!dual.hasOnClickListeners()) dual = (View) dual.getParent();
        clickOn(dual);
        CofferDualDetailActivity dualDetail = Robolectric.buildActivity(CofferDualDetailActivity.class,
                started(main, CofferDualDetailActivity.class)).setup().get();
        // The detail's price is a dollar sign followed by the strike exactly as toPlainString
        // wrote it.
        assertEquals("$" + strike, ((TextView) dualDetail.findViewById(R.id.dual_price)).getText().toString());
        AppStandIn.await(() -> ((TextView) dualDetail.findViewById(R.id.dual_index)).getText().toString().startsWith("BTC"));
        // Checked by prefix, so any decimals or unit after 0.1 are accepted.
        assertTrue(((TextView) dualDetail.findViewById(R.id.dual_amount)).getText().toString().startsWith("0.1"));
    }
}
