package com.jaltano.ui.wallet;

import static com.jaltano.ui.wallet.WalletSteps.choose;
import static com.jaltano.ui.wallet.WalletSteps.rows;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltano.model.AccTypes;
import com.jaltano.ui.asset.fund.FundAssetDetailActivity;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

@RunWith(RobolectricTestRunner.class)
public class LedgerJobTest {
    private Backend backend;

    @Before
    public void runOnADevice() throws Exception {
        // Kept in a field so the test can move funds on the exchange directly, before any screen
        // opens.
        backend = AppStandIn.run();
    }

    @Test
    public void anAssetsPageListsTheMovementsOfItsAccountByKind() throws Exception {
        String user = AppStandIn.signIn(AppStandIn.newEmail("ledger-job"), "secret-pass-1").getCustomer().getId();
        // the funding account's movements: the welcome deposit, then a transfer to spot
        backend.exchange.transfer(user, backend.exchange.asset("BTC").uuid, "FUND", "SPOT", "0.25");

        FundAssetDetailActivity detail = WalletSteps.assetPage(R.id.fundLayout, AccTypes.FUND, "BTC", FundAssetDetailActivity.class);
        RecyclerView records = detail.findViewById(R.id.recyclerView);
        // Only rows holding tvMoney are counted, so the list's header is left out.
        WalletSteps.awaitRows(records, R.id.tvMoney, 2);
        // newest first, each with the balance after it
        View transfer = WalletSteps.row(records, 0);
        assertEquals(detail.getString(R.string.asset_detail_transfer_out), ((TextView) transfer.findViewById(R.id.tvType)).getText().toString());
        assertEquals("-0.25", ((TextView) transfer.findViewById(R.id.tvMoney)).getText().toString());
        // tvAmount is the balance after the movement: the deposit of 1 less the 0.25 sent leaves
        // 0.75.
        assertEquals("0.75", ((TextView) transfer.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals(detail.getString(R.string.str_deposit), ((TextView) WalletSteps.row(records, 1).findViewById(R.id.tvType)).getText().toString());

        // the filters start at All
        for (int filter : new int[] {R.id.tvTime, R.id.tvType})
            assertEquals(detail.getString(R.string.bc_all), WalletSteps.<TextView>outsideLists(detail.getWindow().getDecorView(), filter).getText().toString());
        // by kind: the deposits only
        clickOn(WalletSteps.outsideLists(detail.getWindow().getDecorView(), R.id.tvType));
        // The filters are looked up outside the lists because rows repeat the tvType id. choose
        // taps the option in the sheet the filter opened.
        choose(detail.getString(R.string.str_deposit));
        WalletSteps.awaitRows(records, R.id.tvMoney, 1);
        // With only the deposit left, its balance after is the whole deposit.
        assertEquals("1", ((TextView) WalletSteps.row(records, 0).findViewById(R.id.tvAmount)).getText().toString());
        // a kind the account has none of: an empty list
        clickOn(WalletSteps.outsideLists(detail.getWindow().getDecorView(), R.id.tvType));
        choose(detail.getString(R.string.str_withdraw));
        // Waiting for zero rows passes only once the list has emptied.
        WalletSteps.awaitRows(records, R.id.tvMoney, 0);
    }
}
