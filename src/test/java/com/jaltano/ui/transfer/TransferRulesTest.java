package com.jaltano.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltano.activity.DepositJobTest;
import com.jaltano.model.AcctValuatedAccount;
import com.jaltano.ui.asset.fund.FundAssetDetailActivity;

import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import transfer.AccountType;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TransferRulesTest {

    @Test
    public void fundPageTransferGoesToSpotAndNeverMovesMoreThanIsAvailable() throws Exception {
        Backend backend = AppStandIn.start();
        String user = AppStandIn.signIn("transfer-rules@example.org", "secret-pass-1").getCustomer().getId();
        String btc = backend.exchange.asset("BTC").uuid;
        BigDecimal fund = backend.exchange.balance(user, "FUND", btc)[0];

        AcctValuatedAccount account = null;
        for (AcctValuatedAccount a : AppUtils.getDataManager().fundAccounts().getAccounts()) {
            if (a.getAsset().getSymbol().equals("BTC")) account = a;
        }
        Intent page = new Intent(RuntimeEnvironment.getApplication(), FundAssetDetailActivity.class)
                .putExtra("asset_pair_json", new Gson().toJson(account));
        FundAssetDetailActivity detail = Robolectric.buildActivity(FundAssetDetailActivity.class, page).setup().get();
        detail.findViewById(R.id.rlTransfer).performClick();
        Intent intent = DepositJobTest.await(() -> shadowOf(detail).getNextStartedActivity());
        assertNotNull(intent);
        // out of the fund account into another one
        assertEquals(AccountType.FUND, intent.getSerializableExtra("from_type"));
        assertEquals(AccountType.XN, intent.getSerializableExtra("to_type"));

        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        EditText amount = screen.findViewById(R.id.amount);
        amount.setText(fund.add(BigDecimal.ONE).toPlainString());
        screen.findViewById(R.id.submit).performClick();
        TextView message = DepositJobTest.await(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text));
        assertEquals(screen.getString(R.string.otc_exchange_transfer_not_enough), message.getText().toString());

        // Max fills in all that is available, and all of it moves
        screen.findViewById(R.id.allTv).performClick();
        assertEquals(0, new BigDecimal(amount.getText().toString()).compareTo(fund));
        screen.findViewById(R.id.submit).performClick();
        assertNotNull(DepositJobTest.await(() -> backend.exchange.balance(user, "SPOT", btc)[0].compareTo(fund) == 0));
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[0].signum());
    }
}
