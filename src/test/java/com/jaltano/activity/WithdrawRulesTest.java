package com.jaltano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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

import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WithdrawRulesTest {

    @Test
    public void noWithdrawalAboveTheBalanceNorToTheUsersOwnAddress() throws Exception {
        Backend backend = AppStandIn.start();
        String btc = backend.exchange.asset("BTC").uuid;
        String user = AppStandIn.signIn("withdraw-rules@example.org", "secret-pass-1").getCustomer().getId();
        BigDecimal fund = backend.exchange.balance(user, "FUND", btc)[0];
        String own = AppUtils.getDataManager().getDepositAddresses(btc).get(0).getValue();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class)
                .putExtra("withdraw_asset", AppUtils.getDataManager().getAssetById("BTC"));
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        TextView submit = screen.findViewById(R.id.tv_request_withdrawal);
        ((EditText) screen.findViewById(R.id.et_address_value)).setText(own);

        // more than the funding account holds: the form says so and cannot be sent
        ((EditText) screen.findViewById(R.id.et_amount_value)).setText(fund.add(BigDecimal.ONE).toPlainString());
        TextView tip = screen.findViewById(R.id.tv_amount_tip);
        String insufficient = screen.getString(R.string.str_withdraw_amount_insufficient_quantity_available);
        assertNotNull(DepositJobTest.await(() -> insufficient.contentEquals(tip.getText())));
        assertFalse(submit.isEnabled());

        // the user's own address: the server refuses it and the screen tells why
        ((EditText) screen.findViewById(R.id.et_amount_value)).setText("0.25");
        assertNotNull(DepositJobTest.await(submit::isEnabled));
        submit.performClick();
        TextView message = DepositJobTest.await(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text));
        assertNotNull(message);
        assertEquals(screen.getString(R.string.str_uc_error_code_input_is_incorrect), message.getText().toString());
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[0].compareTo(fund));
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[1].signum());
    }
}
