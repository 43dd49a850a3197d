/*
 * Checks the refusals on the withdrawal path: a withdrawal to the user's own address, and wrong
 * answers at the asset-PIN and phone-code steps. Each test arranges a secured user through
 * WalletState and drives the form with WalletSteps. It then confirms through the backend that no
 * funds were paid out and the balances did not move.
 */
package com.jaltano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowView.clickOn;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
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
        String user = AppStandIn.signIn(AppStandIn.newEmail("withdraw-rules"), "secret-pass-1").getCustomer().getId();
        WalletState.secure(backend, user, "135790", "5550103");
        String btc = backend.exchange.asset("BTC").uuid;
        WithdrawActivity form = WalletSteps.openWithdraw("BTC");
        // The target is the user's own BTC address, read from the backend.
        WalletSteps.requestWithdraw(form, WalletState.address(backend, user, "BTC"), "0.25");

        // the server refuses it and the screen tells why; nothing is held
        AppStandIn.await(() -> form.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView message = form.findViewById(com.google.android.material.R.id.snackbar_text);
        // The server's refusal is shown with the incorrect-input message.
        assertEquals(form.getString(R.string.str_uc_error_code_input_is_incorrect), message.getText().toString());
        assertEquals(0, WalletState.withdrawals(backend, user).size());
        // The balance stays at the starting 1 BTC, and the next line checks that nothing is held.
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[0].compareTo(BigDecimal.ONE));
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[1].signum());
    }

    @Test
    public void aWrongAssetPinOrPhoneCodeIsRefusedAndNothingLeaves() throws Exception {
        String payee = WalletState.register(backend, AppStandIn.newEmail("withdraw-checks-payee"), "secret-pass-1");
        String user = AppStandIn.signIn(AppStandIn.newEmail("withdraw-checks"), "secret-pass-1").getCustomer().getId();
        WalletState.secure(backend, user, "135790", "5550104");
        Dialog checks = WalletSteps.confirmWithdraw(WalletSteps.openWithdraw("BTC"), WalletState.address(backend, payee, "BTC"), "0.2");
        // the asset PIN first, masked: a wrong one is refused, and the checks stay at it
        assertTrue(((EditText) checks.findViewById(R.id.pinCodeView).findViewById(R.id.verifyCodeET)).getTransformationMethod() instanceof PasswordTransformationMethod);
        WalletSteps.check(checks, R.id.pinCodeView, "000000");
        // Polls until the PIN field carries the refusal mark read by refused.
        AppStandIn.await(() -> refused(checks, R.id.pinCodeView));
        // The phone step is not shown while the PIN is still refused.
        assertFalse(checks.findViewById(R.id.smsVerifyView).isShown());

        // then the code sent to the phone: a wrong one is refused, and nothing is paid
        WalletSteps.check(checks, R.id.pinCodeView, "135790");
        AppStandIn.await(() -> checks.findViewById(R.id.smsVerifyView).isShown());
        // Tapping the send action makes the backend issue a code to 5550104, which lastCode then
        // returns.
        clickOn(checks.findViewById(R.id.smsVerifyView).findViewById(R.id.verifyAction));
        AppStandIn.await(() -> backend.exchange.lastCode("5550104") != null);
        // Picks a code that is sure to differ from the one sent: 000001 if the real code is
        // 000000, otherwise 000000.
        String wrong = backend.exchange.lastCode("5550104").equals("000000") ? "000001" : "000000";
        WalletSteps.check(checks, R.id.smsVerifyView, wrong);
        AppStandIn.await(() -> refused(checks, R.id.smsVerifyView));
        // The withdrawal stays PENDING after the wrong code, so nothing is paid to the payee.
        assertEquals("PENDING", WalletState.withdrawals(backend, user).get(0)[1]);
    }

    /**
     * True when the field's verifyCodeLayout is in the selected state, which these tests treat as
     * the field's refusal mark.
     */
    private static boolean refused(Dialog checks, int field) {
        return checks.findViewById(field).findViewById(R.id.verifyCodeLayout).isSelected();
    }
}
