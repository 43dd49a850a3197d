/*
 * Checks the transfer started from the fund asset page. Its intent must carry FUND as from_type
 * and XN as to_type. An amount one above the FUND balance must be refused with a snackbar message.
 * The Max control must fill in exactly the FUND balance, and submitting that amount must leave all
 * of it in SPOT and zero in FUND.
 */
package com.jaltano.ui.transfer;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.model.AccTypes;
import com.jaltano.ui.asset.fund.FundAssetDetailActivity;
import com.jaltano.ui.wallet.WalletSteps;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import transfer.AccountType;
import static org.robolectric.shadows.ShadowView.clickOn;

@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {
    /**
     * Reassigned before each test from AppStandIn.run(); balances are read through its exchange.
     */
    private Backend backend;

    @Before
    public void runOnADevice() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void fundPageTransferGoesToSpotAndNeverMovesMoreThanIsAvailable() throws Exception {
        String user = AppStandIn.signIn(AppStandIn.newEmail("transfer-rules"), "secret-pass-1").getCustomer().getId();
        String btc = backend.exchange.asset("BTC").uuid;
        // The FUND balance is captured before the screen acts; both the over-limit amount and the
        // Max check derive from it.
        BigDecimal fund = backend.exchange.balance(user, "FUND", btc)[0];

        FundAssetDetailActivity detail = WalletSteps.assetPage(R.id.fundLayout, AccTypes.FUND, "BTC", FundAssetDetailActivity.class);
        // The label is checked before the click, so a wrong text on rlTransfer fails here rather
        // than later in the flow.
        assertEquals(detail.getString(R.string.str_transfer), WalletSteps.text(detail.getWindow().getDecorView(), R.id.rlTransfer));
        clickOn(detail.findViewById(R.id.rlTransfer));
        Intent intent = WalletSteps.nextIntent(detail, TransferActivity.class);
        // out of the fund account into another one
        assertEquals(AccountType.FUND, intent.getSerializableExtra("from_type"));
        assertEquals(AccountType.XN, intent.getSerializableExtra("to_type"));

        // The screen is built from the intent just checked, so the from and to types it receives
        // are exactly the ones asserted.
        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        EditText amount = screen.findViewById(R.id.amount);
        // The balance plus one always exceeds the balance, whatever it is. toPlainString keeps the
        // text free of exponent notation such as 1E+1.
        amount.setText(fund.add(BigDecimal.ONE).toPlainString());
        clickOn(screen.findViewById(R.id.submit));
        // snackbar_text is the Material library's own id, so its appearance anywhere in the screen
        // signals that a snackbar was shown.
        AppStandIn.await(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView message = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.otc_exchange_transfer_not_enough), message.getText().toString());

        // Max fills in all that is available, and all of it moves
        clickOn(screen.findViewById(R.id.allTv));
        // compareTo is used so that trailing zeros in the field's text do not count as a
        // difference.
        assertEquals(0, new BigDecimal(amount.getText().toString()).compareTo(fund));
        clickOn(screen.findViewById(R.id.submit));
        AppStandIn.await(() -> backend.exchange.balance(user, "SPOT", btc)[0].compareTo(fund) == 0);
        // A signum of 0 means FUND holds exactly nothing after the Max transfer.
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[0].signum());
    }
}
