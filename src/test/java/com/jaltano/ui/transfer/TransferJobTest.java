/*
 * Drives the transfer screen end to end under Robolectric and checks the balances that
 * backend.exchange reports afterwards. The first test reaches the transfer screen from the BTC
 * spot asset page and moves 0.1 BTC from FUND to SPOT. It then empties FUND outside the screen to
 * provoke a refusal, and switches the coin to ETH by handing the picker's result back to the
 * screen. The second test dismisses the account picker's loading dialog before its margin pairs
 * arrive and checks that the picker stays open. The third opens a transfer from the OTC tab's list
 * header and moves 100 USDT into OTC.
 */
package com.jaltano.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaltano.MainActivity;

import com.jaltano.model.AccTypes;
import com.jaltano.ui.asset.spot.SpotAssetDetailActivity;
import com.jaltano.ui.wallet.AssetListWithdrawActivity;
import com.jaltano.ui.wallet.SummaryFragment;
import com.jaltano.ui.wallet.WalletSteps;
import com.jaltano.ui.wallet.WalletTradeFragment;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {
    /**
     * Reassigned before each test from AppStandIn.run(); the tests read assets and balances
     * through its exchange.
     */
    private Backend backend;

    @Before
    public void runOnADevice() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void transferFromTheSpotAssetPageMovesFundBalanceToSpot() throws Exception {
        String user = AppStandIn.signIn(AppStandIn.newEmail("transfer-job"), "secret-pass-1").getCustomer().getId();
        String btc = backend.exchange.asset("BTC").uuid;
        // Element 0 of the balance array is the figure every later check uses, and it is captured
        // before the screen acts, so the expected FUND after the transfer is fund minus 0.1.
        BigDecimal fund = backend.exchange.balance(user, "FUND", btc)[0];

        // the wallet's trading entry, its spot list, the BTC page
        SpotAssetDetailActivity detail = WalletSteps.assetPage(R.id.tradeLayout, AccTypes.SPOT, "BTC", SpotAssetDetailActivity.class);
        clickOn(detail.findViewById(R.id.tvTransfer));

        TransferActivity screen = WalletSteps.next(detail, TransferActivity.class);
        ((EditText) screen.findViewById(R.id.amount)).setText("0.1");
        clickOn(screen.findViewById(R.id.submit));

        // The exact comparisons below are made only after SPOT has become positive, so they do not
        // run before the submitted transfer shows up in the backend.
        AppStandIn.await(() -> backend.exchange.balance(user, "SPOT", btc)[0].signum() > 0);
        // compareTo is used rather than equals because BigDecimal.equals also compares scale, and
        // 0.1 and 0.10 would then differ.
        assertEquals(0, backend.exchange.balance(user, "SPOT", btc)[0].compareTo(new BigDecimal("0.1")));
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[0].compareTo(fund.subtract(new BigDecimal("0.1"))));
        AppStandIn.await(() -> AppStandIn.withText(screen.getWindow().getDecorView(), screen.getString(R.string.otc_exchange_transfer_success)) != null);
        TextView available = screen.findViewById(R.id.availableTv);
        // The label is matched by prefix on the stripped plain figure. For example, a fund of 1
        // gives "0.9", which both "0.9 BTC" and "0.90000000 BTC" start with.
        AppStandIn.await(() -> available.getText().toString().startsWith(fund.subtract(new BigDecimal("0.1")).stripTrailingZeros().toPlainString()));
        // the funding BTC leaves meanwhile (another device): the server refuses the next transfer, which says why
        backend.exchange.transfer(user, btc, "FUND", "OTC", backend.exchange.balance(user, "FUND", btc)[0].toPlainString());
        ((EditText) screen.findViewById(R.id.amount)).setText("0.1");
        // The same 0.1 is submitted again, but FUND was just emptied, so the not-enough message is
        // expected instead of success.
        clickOn(screen.findViewById(R.id.submit));
        AppStandIn.await(() -> AppStandIn.withText(screen.getWindow().getDecorView(), screen.getString(R.string.otc_transfer_not_enough)) != null);

        // another asset, picked from the funding account's list: what the funding account holds of it is offered
        clickOn(screen.findViewById(R.id.transferSymbolLayout)); // the "Coin" row
        // The picker is built by hand from the captured intent because Robolectric records started
        // activities without launching them.
        Intent toPicker = WalletSteps.nextIntent(screen, AssetListWithdrawActivity.class);
        AssetListWithdrawActivity picker = Robolectric.buildActivity(AssetListWithdrawActivity.class, toPicker).setup().get();
        WalletSteps.tapRow(picker.findViewById(R.id.rv), "ETH");
        // Delivers the picker's result intent to the transfer screen as if the picker had
        // returned. This is the only way the ETH choice reaches the screen.
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The pattern accepts "10 ETH", "10. ETH" and "10.000 ETH", so only the figure ten and the
        // coin matter, not the decimals.
        AppStandIn.await(() -> available.getText().toString().matches("10(\\.0*)? ETH"));
        assertNotNull(AppStandIn.withText(screen.findViewById(R.id.transferSymbolLayout), "ETH")); // the "Coin" row shows the coin
    }

    @Test
    public void theMarginRowTappedAfterItsPairsLoadWasCancelledKeepsThePickerOpen() throws Exception {
        AppStandIn.signIn(AppStandIn.newEmail("transfer-margin"), "secret-pass-1");
        SpotAssetDetailActivity detail = WalletSteps.assetPage(R.id.tradeLayout, AccTypes.SPOT, "BTC", SpotAssetDetailActivity.class);
        clickOn(detail.findViewById(R.id.tvTransfer));
        TransferActivity screen = WalletSteps.next(detail, TransferActivity.class);
        clickOn(screen.findViewById(R.id.toAccountLayout));
        // The picker is only created here, with start, postCreate and resume run below, so the
        // loading dialog can be dismissed while the pairs are still pending.
        ActivityController<AccountSelectorActivity> c = Robolectric.buildActivity(AccountSelectorActivity.class, WalletSteps.nextIntent(screen, AccountSelectorActivity.class)).create();
        ShadowDialog.getLatestDialog().onBackPressed(); // the user backs out of the loading before the margin pairs come
        AccountSelectorActivity picker = c.start().postCreate(null).resume().visible().get();

        // Row 0 is the header that holds the margin entry; per the count check below, it is also
        // the only row.
        clickOn(WalletSteps.row(picker.findViewById(R.id.rv), 0).findViewById(R.id.marginLayout));
        // Idling the main looper runs whatever the tap posted before the picker's finishing state
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.rv)).getAdapter().getItemCount()); // the header, no pairs
    }

    @Test
    public void theOtcListsTransferMovesFundingUsdtIntoOtc() throws Exception {
        String user = AppStandIn.signIn(AppStandIn.newEmail("transfer-otc"), "secret-pass-1").getCustomer().getId();
        String usdt = backend.exchange.asset("USDT").uuid;
        MainActivity main = WalletSteps.openWallet();
        clickOn(WalletSteps.page(main, SummaryFragment.class).requireView().findViewById(R.id.tradeLayout));
        TabLayout tabs = WalletSteps.page(main, WalletTradeFragment.class).requireView().findViewById(R.id.tabLayout);
        // Tabs are indexed from 0, so index 3 is the fourth tab.
        clickOn(tabs.getTabAt(3).view); // spot, margin, contract, OTC
        clickOn(WalletSteps.header(WalletSteps.assetList(main, AccTypes.OTC), R.id.btn_transfer));

        TransferActivity screen = WalletSteps.next(main, TransferActivity.class);
        TextView available = screen.findViewById(R.id.availableTv);
        // The pattern allows both "10000 USDT" and "10,000.00 USDT", so grouping and decimals do
        // not matter.
        AppStandIn.await(() -> available.getText().toString().matches("10,?000(\\.0*)? USDT"));
        ((EditText) screen.findViewById(R.id.amount)).setText("100");
        clickOn(screen.findViewById(R.id.submit));
        // Only the OTC side is checked; the FUND balance after the move is not asserted.
        AppStandIn.await(() -> backend.exchange.balance(user, "OTC", usdt)[0].compareTo(new BigDecimal("100")) == 0);
    }
}
