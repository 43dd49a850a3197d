/*
 * Drives the withdrawal screens end to end under Robolectric and checks each outcome against the
 * backend's own records. Each test signs a fresh user in and secures the account with an asset PIN
 * and, where given, a phone. It then drives the form through WalletSteps and reads the result from
 * WalletState rows and the exchange's FUND balances. The cases are a payee inside the exchange, a
 * network that takes a memo, an account with an authenticator but no phone, and a pending
 * withdrawal cancelled from the history.
 */
package com.jaltano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jaltano.ui.account.DepWdHistoryActivity;
import com.jaltano.ui.wallet.WalletSteps;
import com.jaltano.ui.wallet.WithDrawResultActivity;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import backend.OtcGridState;
import backend.WalletState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

@RunWith(RobolectricTestRunner.class)
public class WithdrawJobTest {
    /**
     * Set fresh for each test by runOnADevice; every arrange step and every balance or withdrawal
     * lookup goes through it.
     */
    private Backend backend;

    @Before
    public void runOnADevice() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void aWithdrawalToAnotherCustomersAddressIsPaidIntoTheirAccount() throws Exception {
        // The payee is registered directly on the backend rather than signed in, so the app's
        // session stays the user's; its BTC address is read from WalletState later.
        String payee = WalletState.register(backend, AppStandIn.newEmail("withdraw-payee"), "secret-pass-1");
        String user = AppStandIn.signIn(AppStandIn.newEmail("withdraw-job"), "secret-pass-1").getCustomer().getId();
        // Sets the asset PIN 135790 and the phone 5550101, which the later withdraw step must
        // answer.
        WalletState.secure(backend, user, "135790", "5550101");
        String btc = backend.exchange.asset("BTC").uuid;
        WithdrawActivity form = WalletSteps.openWithdraw("BTC");
        // The amount field's right-hand view shows the "all" label before anything is typed.
        assertEquals(form.getString(R.string.bc_all), WalletSteps.text(form.getWindow().getDecorView(), R.id.iv_amount_right_view));

        // more than the account holds: the form says so and cannot be sent
        WalletSteps.fillWithdraw(form, WalletState.address(backend, payee, "BTC"), "5");
        TextView tip = form.findViewById(R.id.tv_amount_tip);
        String insufficient = form.getString(R.string.str_withdraw_amount_insufficient_quantity_available);
        // The tip is set only after the amount is checked, so the test polls for it instead of
        // reading it at once.
        AppStandIn.await(() -> insufficient.contentEquals(tip.getText()));
        assertFalse(form.findViewById(R.id.tv_request_withdrawal).isEnabled());
        assertFalse(form.findViewById(R.id.memoEt).isShown()); // BTC's network takes no memo

        // Runs the whole flow with PIN 135790 and a code for 5550101 and ends on the result
        // screen; 0.3 is within the user's balance.
        WithDrawResultActivity result = WalletSteps.withdraw(form, WalletState.address(backend, payee, "BTC"), "0.3", "135790", "5550101");
        assertEquals("0.3", ((TextView) result.findViewById(R.id.amountTv)).getText().toString());
        // paid at once into the payee's funding account, out of the user's
        assertEquals("COMPLETED", WalletState.withdrawals(backend, user).get(0)[1]);
        // The payee ends at 1.3, so it started with 1 BTC and gained exactly 0.3; compareTo is
        // used because BigDecimal.equals would also compare scale.
        assertEquals(0, backend.exchange.balance(payee, "FUND", btc)[0].compareTo(new BigDecimal("1.3")));
        BigDecimal[] left = backend.exchange.balance(user, "FUND", btc);
        // The user keeps 1 - 0.3 = 0.7 available, and index 1, the part held for pending
        // withdrawals, is zero because nothing is left pending.
        assertEquals(0, left[0].compareTo(new BigDecimal("0.7")));
        assertEquals(0, left[1].signum());
    }

    @Test
    public void aWithdrawalOnANetworkThatTakesAMemoKeepsTheMemoTyped() throws Exception {
        String user = AppStandIn.signIn(AppStandIn.newEmail("withdraw-memo"), "secret-pass-1").getCustomer().getId();
        WalletState.secure(backend, user, "135790", "5550103");
        OtcGridState.creditOtc(backend, user, "ONE", "50"); // ONE the user holds, in the funding account
        // Moves all 50 ONE from OTC into FUND, the account whose balance this form draws on.
        backend.exchange.transfer(user, backend.exchange.asset("ONE").uuid, "OTC", "FUND", "50");
        WithdrawActivity form = WalletSteps.openWithdraw("ONE");
        AppStandIn.await(() -> form.findViewById(R.id.memoEt).isShown()); // ONE's network takes a memo
        // what is left to withdraw in 24h, in BTC: the whole 100000 ONE at 0.000002 BTC each
        TextView limit = form.findViewById(R.id.withdrawLimitTv);
        // The limit text arrives after the view is laid out, so the wait needs both a shown view
        // and non-empty text.
        AppStandIn.await(() -> limit.isShown() && limit.getText().length() > 0);
        // Only the prefix is checked: the label, then 100000 × 0.000002 = 0.2 written with eight
        // decimals. The full text is passed as the failure message.
        assertTrue(limit.getText().toString(), limit.getText().toString().startsWith(form.getString(R.string.str_withdraw_remaining_amount_24h) + " : 0.20000000 / "));
        // The memo is typed before withdraw fills in the other fields, and it must survive that
        // filling.
        WalletSteps.type(form.getWindow().getDecorView(), R.id.memoEt, "884422");
        WalletSteps.withdraw(form, "0x5eed0f00000000000000000000000000000000ac", "20", "135790", "5550103");
        // Index 4 of a withdrawal row is the memo as the backend stored it.
        assertEquals("884422", WalletState.withdrawals(backend, user).get(0)[4]);
    }

    @Test
    public void aUserWithAnAuthenticatorButNoPhoneIsAskedForTheAuthenticatorOnly() throws Exception {
        String user = AppStandIn.signIn(AppStandIn.newEmail("withdraw-ga"), "secret-pass-1").getCustomer().getId();
        // A null phone leaves the authenticator as the only second check.
        WalletState.secure(backend, user, "135790", null);
        Exchange.User u = backend.exchange.user(user);
        // Gives the user an OTP secret directly on the backend, which is what makes the
        // authenticator step appear.
        u.otpSecret = backend.exchange.offerOtpSecret(user);
        WithdrawActivity form = WalletSteps.openWithdraw("BTC");
        // Stops at the checks dialog instead of finishing, so each check can be answered by hand.
        Dialog checks = WalletSteps.confirmWithdraw(form, "0x5eed0f00000000000000000000000000000000ab", "0.1");
        WalletSteps.check(checks, R.id.pinCodeView, "135790");
        AppStandIn.await(() -> checks.findViewById(R.id.gaVerifyView).isShown());
        assertFalse(checks.findViewById(R.id.verifyToOther).isShown()); // no "Use SMS instead": there is no phone
        // The code is computed from the same secret for the current time, so it matches what the
        // backend expects now.
        WalletSteps.check(checks, R.id.gaVerifyView, Exchange.otp(u.otpSecret, System.currentTimeMillis()));
        WalletSteps.next(form, WithDrawResultActivity.class);
        // An address outside the exchange leaves the row PENDING rather than COMPLETED.
        assertEquals("PENDING", WalletState.withdrawals(backend, user).get(0)[1]);
    }

    @Test
    public void aPendingWithdrawalCancelledFromTheHistoryGivesTheAmountBack() throws Exception {
        String user = AppStandIn.signIn(AppStandIn.newEmail("withdraw-cancel"), "secret-pass-1").getCustomer().getId();
        WalletState.secure(backend, user, "135790", "5550102");
        String btc = backend.exchange.asset("BTC").uuid;
        // an address outside the exchange: nothing leaves, the amount is held while it is pending
        WithDrawResultActivity result = WalletSteps.withdraw(WalletSteps.openWithdraw("BTC"), "0x5eed0f00000000000000000000000000000000aa", "0.2", "135790", "5550102");
        assertEquals("PENDING", WalletState.withdrawals(backend, user).get(0)[1]);
        // The whole 0.2 sits in the held part, index 1, while the row is pending.
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[1].compareTo(new BigDecimal("0.2")));

        clickOn(result.findViewById(R.id.historyTv));
        DepWdHistoryActivity history = WalletSteps.next(result, DepWdHistoryActivity.class);
        View row = WalletSteps.shown(history.getWindow().getDecorView(), "0.2");
        while (row.getId() != R.id.rechargeRoot) row = (View) row.getParent();
        clickOn(row);
        RechargeHistoryDetailActivity detail = WalletSteps.next(history, RechargeHistoryDetailActivity.class);
        // The detail shows the amount as outgoing, signed negative and with eight decimals.
        assertEquals("-0.20000000", ((TextView) detail.findViewById(R.id.amount)).getText().toString());
        assertFalse(detail.findViewById(R.id.copy_txid).isShown()); // no txid yet: nothing to copy
        assertEquals(detail.getString(R.string.cancel_withdraw), WalletSteps.text(detail.getWindow().getDecorView(), R.id.cancelWD));
        clickOn(detail.findViewById(R.id.cancelWD));

        // The cancellation reaches the backend asynchronously, so the test polls the row's status.
        AppStandIn.await(() -> "CANCELLED".equals(WalletState.withdrawals(backend, user).get(0)[1]));
        BigDecimal[] fund = backend.exchange.balance(user, "FUND", btc);
        // Available is back to the starting 1 BTC: the 0.2 is released from held, which is zero
        // again.
        assertEquals(0, fund[0].compareTo(BigDecimal.ONE));
        assertEquals(0, fund[1].signum());
        TextView status = detail.findViewById(R.id.status);
        // The detail screen updates its own status after the cancel and shows it with the
        // trade-cancel label.
        AppStandIn.await(() -> detail.getString(R.string.otc_trade_cancel).contentEquals(status.getText()));
    }
}
