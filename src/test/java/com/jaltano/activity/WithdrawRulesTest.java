package com.jaltano.activity;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.jaltano.ui.wallet.WalletSteps;

import backend.AppStandIn;
import backend.Backend;
import backend.WalletState;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
public class WithdrawRulesTest {
    private Backend backend;

    @Before
    public void runOnADevice() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void noWithdrawalToTheUsersOwnAddress() throws Exception {
        String user = AppStandIn.signIn("withdraw-rules@example.org", "secret-pass-1").getCustomer().getId();
        WalletState.secure(backend, user, "135790", "5550103");
        String btc = backend.exchange.asset("BTC").uuid;
        WithdrawActivity form = WalletSteps.openWithdraw("BTC");
        WalletSteps.requestWithdraw(form, WalletState.address(backend, user, "BTC"), "0.25");

        // the server refuses it and the screen tells why; nothing is held
        AppStandIn.await(() -> form.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView message = form.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(form.getString(R.string.str_uc_error_code_input_is_incorrect), message.getText().toString());
        assertEquals(0, WalletState.withdrawals(backend, user).size());
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[0].compareTo(BigDecimal.ONE));
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[1].signum());
    }
}
