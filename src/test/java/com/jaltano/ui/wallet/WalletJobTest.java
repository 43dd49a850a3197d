/*
 * Tests the wallet overview and the pages it leads to under Robolectric, with a new signed-in user
 * whose welcome deposit sits in the funding account. The tests tap the overview's entries, which
 * turn the wallet's own pager. They check totals in list headers, spot's maintenance notice and
 * the eye toggle that masks every balance. Values load after the screens show, so each read waits
 * for the text first. The maintenance test and the eye test each put the shared state they change
 * back before they end.
 */
package com.jaltano.ui.wallet;

import static com.jaltano.ui.wallet.WalletSteps.header;
import static com.jaltano.ui.wallet.WalletSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaltano.MainActivity;
import com.jaltano.model.AccTypes;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {
    private Backend backend;

    @Before
    public void runOnADevice() throws Exception {
        // Kept so tests can read the welcome deposit and change the exchange's maintenance set.
        backend = AppStandIn.run();
    }

    @Test
    public void overviewTotalsEachAccountAndItsEntriesTurnToTheirPages() throws Exception {
        AppStandIn.signIn(AppStandIn.newEmail("wallet-job"), "secret-pass-1");
        MainActivity main = WalletSteps.openWallet();
        View summary = WalletSteps.page(main, SummaryFragment.class).requireView();
        TextView total = summary.findViewById(R.id.totalBTCTv);
        // The total fills in once the balances arrive, and an empty text means not yet loaded.
        AppStandIn.await(() -> total.getText().length() > 0);
        // one row per asset of the welcome deposit, all of it in the funding account
        RecyclerView assets = summary.findViewById(R.id.assetList);
        assertEquals(backend.exchange.welcomeDeposit.size(), assets.getAdapter().getItemCount());
        assertEquals(total.getText() + " BTC", text(summary, R.id.fundBtcTv));
        assertFalse(summary.findViewById(R.id.mixinLayout).isShown()); // no partner wallet, no partner row

        // the funding entry turns the wallet's own pager to the funding list, valued as the overview
        ViewPager pager = WalletSteps.wallet(main).requireView().findViewById(R.id.mViewPager);
        clickOn(summary.findViewById(R.id.fundLayout));
        // Page index 1 of the pager is the funding list, and 2 is the trading page.
        assertEquals(1, pager.getCurrentItem());
        Fragment fund = WalletSteps.assetList(main, AccTypes.FUND);
        TextView fundTotal = header(fund, R.id.totalBTCTv);
        AppStandIn.await(() -> fundTotal.getText().length() > 0);
        // Compared as numbers because the two totals may differ in scale, like "1" and "1.00".
        assertEquals(0, new BigDecimal(fundTotal.getText().toString()).compareTo(new BigDecimal(total.getText().toString())));
        WalletSteps.shown(fund.requireView(), "BTC");
        // Position 0 is the list's header, which holds the totals read above, so the first asset
        // row is 1.
        View row = WalletSteps.row(fund.requireView().findViewById(R.id.rv_wallet_list), 1); // one line: the amounts beside the name
        // Equal tops mean the name and the amounts sit on one line.
        assertEquals(row.findViewById(R.id.assetName).getTop(), row.findViewById(R.id.fiatCount).getTop());

        // the trading entry: the spot list, with what strategies and liquidity pools hold (nothing yet)
        clickOn(summary.findViewById(R.id.tradeLayout));
        assertEquals(2, pager.getCurrentItem());
        Fragment spot = WalletSteps.assetList(main, AccTypes.SPOT);
        TextView grids = header(spot, R.id.grid_balance);
        AppStandIn.await(() -> grids.getText().length() > 0);
        // signum 0 means the grid balance reads as zero in any scale.
        assertEquals(0, new BigDecimal(grids.getText().toString()).signum());
        assertEquals(0, new BigDecimal(((TextView) header(spot, R.id.liq_balance)).getText().toString()).signum());
    }

    @Test
    public void spotUnderMaintenanceCoversTheSpotListWhoseBalancesTakeNoTap() throws Exception {
        AppStandIn.signIn(AppStandIn.newEmail("wallet-down"), "secret-pass-1");
        MainActivity main = WalletSteps.openWallet();
        View summary = WalletSteps.page(main, SummaryFragment.class).requireView();
        AppStandIn.await(() -> ((TextView) summary.findViewById(R.id.totalBTCTv)).getText().length() > 0);
        clickOn(summary.findViewById(R.id.tradeLayout));
        Fragment spot = WalletSteps.assetList(main, AccTypes.SPOT);
        TextView total = header(spot, R.id.totalBTCTv);
        AppStandIn.await(() -> total.getText().length() > 0);
        View notice = spot.requireView().findViewById(R.id.maintainContainer);
        // The app's module status is awaited before the exchange is changed, so the notice can
        // only appear because of the change.
        AppStandIn.awaitModulesStatus();
        synchronized (backend.exchange) {
            // The set is changed only while holding the exchange's monitor, here and in the
            // cleanup.
            backend.exchange.modulesInMaintenance.add("xn");
        }
        try {
            AppStandIn.await(notice::isShown);
            assertTrue(spot.requireView().findViewById(R.id.maintainActionTv).isShown()); // Upgrade
            // The notice covers the list, so a tap on the total does not reach it.
            assertFalse(AppStandIn.tapReaches(total));
        } finally {
            synchronized (backend.exchange) {
                backend.exchange.modulesInMaintenance.clear();
            }
            AppStandIn.await(() -> !notice.isShown());
        }
    }

    @Test
    public void theEyeHidesTheBalancesOfEveryList() throws Exception {
        AppStandIn.signIn(AppStandIn.newEmail("wallet-hide"), "secret-pass-1");
        MainActivity main = WalletSteps.openWallet();
        View summary = WalletSteps.page(main, SummaryFragment.class).requireView();
        AppStandIn.await(() -> ((TextView) summary.findViewById(R.id.totalBTCTv)).getText().length() > 0);
        clickOn(summary.findViewById(R.id.fundLayout));
        Fragment fund = WalletSteps.assetList(main, AccTypes.FUND);
        clickOn(summary.findViewById(R.id.tradeLayout));
        Fragment spot = WalletSteps.assetList(main, AccTypes.SPOT);
        clickOn(((TabLayout) WalletSteps.page(main, WalletTradeFragment.class).requireView().findViewById(R.id.tabLayout)).getTabAt(1).view); // margin
        Fragment margin = WalletSteps.page(main, MarginAccountListFragment.class);
        clickOn(summary.findViewById(R.id.cofferLayout));
        Fragment coffer = WalletSteps.page(main, CofferAssetListFragment.class);
        // Six totals: the overview, the funding, spot, margin and coffer list headers, and spot's
        // grid balance.
        TextView[] totals = {summary.findViewById(R.id.totalBTCTv), header(fund, R.id.totalBTCTv), header(spot, R.id.totalBTCTv),
                header(margin, R.id.totalBTCTv), header(coffer, R.id.totalBTCTv), header(spot, R.id.grid_balance)};
        String[] amounts = new String[totals.length];
        for (int i = 0; i < totals.length; i++) {
            TextView t = totals[i];
            // Each total is recorded only once loaded, so the later restore check compares against
            // real amounts.
            AppStandIn.await(() -> t.length() > 0);
            amounts[i] = t.getText().toString();
        }

        // hideLayout wraps the eye and toggles its hideCb check box.
        clickOn(summary.findViewById(R.id.hideLayout));
        assertTrue(((CheckBox) summary.findViewById(R.id.hideCb)).isChecked());
        String hidden = main.getString(R.string.hide);
        // Once the overview shows the hide text, the other totals are expected to show it already
        // and are checked without waiting.
        AppStandIn.await(() -> hidden.contentEquals(totals[0].getText()));
        assertEquals(hidden, text(summary, R.id.fundBtcTv));
        for (TextView t : totals) assertEquals(hidden, t.getText().toString());
        // shown again: the overview and every list show their amounts again (and do for the tests after)
        clickOn(summary.findViewById(R.id.hideLayout));
        assertTrue(!((CheckBox) summary.findViewById(R.id.hideCb)).isChecked());
        for (int i = 0; i < totals.length; i++) {
            TextView t = totals[i];
            String amount = amounts[i];
            // Each total must be shown again and read exactly the amount recorded before hiding.
            AppStandIn.await(() -> t.isShown() && amount.contentEquals(t.getText()));
        }
    }
}
