/*
 * Walks the withdrawal address book from the withdraw form. A payee account's BTC address is added
 * through the add screen, which must pass a checks dialog of asset PIN, authenticator code and
 * emailed code. The address is then picked back into the form and finally deleted. Each screen
 * that a tap starts is built by hand from the intent taken by started, and results are passed back
 * with receiveResult, so the test itself carries data between screens. The code helper types into
 * one step's field and presses the dialog's bottom button, and refused reads that step's selected
 * state.
 */
package com.jaltano.ui.wallet;

import static com.jaltano.ui.wallet.WalletSteps.rows;
import static com.jaltano.ui.wallet.WalletSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltano.activity.WithdrawActivity;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import backend.WalletState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

@RunWith(RobolectricTestRunner.class)
public class AddressBookJobTest {
    private Backend backend;

    @Before
    public void runOnADevice() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void anAddressKeptAfterTheChecksIsPickedIntoTheFormAndDeleted() throws Exception {
        // A second account is registered only to own a BTC address that can be saved in the user's
        // book.
        String payee = WalletState.register(backend, AppStandIn.newEmail("address-book-payee"), "secret-pass-1");
        String kept = WalletState.address(backend, payee, "BTC");
        String user = AppStandIn.signIn(AppStandIn.newEmail("address-book"), "secret-pass-1").getCustomer().getId();
        // what the checks ask for: the asset PIN and a second factor (an authenticator; no phone is bound)
        WalletState.secure(backend, user, "135790", null);
        Exchange.User u = backend.exchange.user(user);
        // An authenticator secret is set on the user's record so the checks include that step. The
        // same secret is passed to Exchange.otp below to compute the currently valid code.
        u.otpSecret = backend.exchange.offerOtpSecret(user);

        WithdrawActivity form = WalletSteps.openWithdraw("BTC");
        clickOn(form.findViewById(R.id.iv_address_right));
        Intent toBook = started(form);
        WithdrawWhitelistActivity book = Robolectric.buildActivity(WithdrawWhitelistActivity.class, toBook).setup().get();
        // The add button is asserted hidden before edit mode is entered on the next line.
        assertFalse(book.findViewById(R.id.mAddAddress).isShown()); // only while editing
        clickOn(WalletSteps.outsideLists(book.getWindow().getDecorView(), R.id.editTv));
        clickOn(book.findViewById(R.id.mAddAddress));
        Intent toAdd = started(book);
        WithdrawWhitelistAddActivity add = Robolectric.buildActivity(WithdrawWhitelistAddActivity.class, toAdd).setup().get();
        type(add.getWindow().getDecorView(), R.id.addressValue, kept);
        add.findViewById(R.id.addressNote).requestFocus(); // on to the note: the address is matched
        type(add.getWindow().getDecorView(), R.id.addressNote, "Payee");
        View submit = add.findViewById(R.id.submitBtn);
        AppStandIn.await(submit::isEnabled);
        clickOn(submit);

        // The checks dialog is identified by holding the PIN step's view, not merely by being the
        // latest dialog.
        Dialog checks = awaitDialog(R.id.PIN_INPUT);
        assertEquals(add.getString(R.string.withdraw_sec_pin), WalletSteps.text(checks.findViewById(R.id.PIN_INPUT), R.id.verifyTitle));
        assertTrue(((EditText) checks.findViewById(R.id.PIN_INPUT).findViewById(R.id.verifyCodeET)).getTransformationMethod() instanceof PasswordTransformationMethod); // the PIN is masked
        // a wrong PIN: refused, the checks stay at their first step
        code(checks, R.id.PIN_INPUT, "000000");
        AppStandIn.await(() -> refused(checks, R.id.PIN_INPUT));
        // The authenticator step staying hidden shows that the wrong PIN did not advance the
        // checks.
        assertFalse(checks.findViewById(R.id.GA_INPUT).isShown());
        code(checks, R.id.PIN_INPUT, "135790");
        AppStandIn.await(() -> checks.findViewById(R.id.GA_INPUT).isShown());
        assertFalse(checks.findViewById(R.id.SWITCH_CHANNEL).isShown()); // no SMS is offered
        // the authenticator's code: a wrong one is refused, the one it shows now is taken
        String shown = Exchange.otp(u.otpSecret, System.currentTimeMillis());
        // Picks a wrong code that can never match the current one: if the shown code happens to be
        // 000000, then 111111 is sent instead.
        code(checks, R.id.GA_INPUT, shown.equals("000000") ? "111111" : "000000");
        AppStandIn.await(() -> refused(checks, R.id.GA_INPUT));
        // The code is computed again rather than reusing shown, because Exchange.otp takes the
        // current time and the time step may have moved on during the refusal.
        code(checks, R.id.GA_INPUT, Exchange.otp(u.otpSecret, System.currentTimeMillis()));
        AppStandIn.await(() -> checks.findViewById(R.id.EMAIL_INPUT).isShown());
        // The last emailed code is recorded before a new one is requested. The wait below then
        // treats any different value as the fresh code.
        String registered = backend.exchange.lastCode(u.email);
        clickOn(checks.findViewById(R.id.EMAIL_INPUT).findViewById(R.id.verifyAction));
        AppStandIn.await(() -> !registered.equals(backend.exchange.lastCode(u.email)));
        code(checks, R.id.EMAIL_INPUT, backend.exchange.lastCode(u.email));
        // The add screen finishing marks the checks as passed. After that the whitelist holds one
        // entry, and element 1 of that entry is the note.
        AppStandIn.await(add::isFinishing);
        assertEquals(1, WalletState.whitelist(backend, user).size());
        assertEquals("Payee", WalletState.whitelist(backend, user).get(0)[1]);

        // back in the book, the address is listed; picked, it fills the form
        shadowOf(book).receiveResult(toAdd, Activity.RESULT_OK, null);
        WalletSteps.tapRow(book.findViewById(R.id.mList), kept);
        AppStandIn.await(book::isFinishing);
        // The book's result intent carries the chosen address back into the form.
        shadowOf(form).receiveResult(toBook, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        assertEquals(kept, ((EditText) form.findViewById(R.id.et_address_value)).getText().toString());

        // deleted from the book
        clickOn(form.findViewById(R.id.iv_address_right));
        // started(form) takes the second launch of the book from the form, because the first was
        // already consumed earlier.
        WithdrawWhitelistActivity again = Robolectric.buildActivity(WithdrawWhitelistActivity.class, started(form)).setup().get();
        RecyclerView list = again.findViewById(R.id.mList);
        WalletSteps.shown(list, kept);
        clickOn(again.findViewById(R.id.editTv));
        // Row 0 may not be laid out yet, so the condition checks for null before reading its
        // delete icon.
        AppStandIn.await(() -> WalletSteps.row(list, 0) != null && WalletSteps.row(list, 0).findViewById(R.id.delete).isShown());
        clickOn(WalletSteps.row(list, 0).findViewById(R.id.delete));
        WalletSteps.choose(again.getString(R.string.str_confirm));
        AppStandIn.await(() -> WalletState.whitelist(backend, user).isEmpty());
        // Both the backend's whitelist and the screen's address rows must become empty.
        AppStandIn.await(() -> rows(list, R.id.address) == 0);
    }

    /**
     * Waits with peekNextStartedActivity, which leaves the intent queued, and then removes it with
     * getNextStartedActivity, so the next call returns the following launch.
     */
    private static Intent started(Activity from) throws Exception {
        AppStandIn.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Matching on a child id means a latest dialog that lacks that step is not accepted.
     */
    private static Dialog awaitDialog(int id) throws Exception {
        AppStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** types a six-digit code into the check's field and goes on */
    private static void code(Dialog checks, int field, String code) {
        ((EditText) checks.findViewById(field).findViewById(R.id.verifyCodeET)).setText(code);
        // Every step advances through the dialog's shared BOTTOM_VIEW rather than through its own
        // field.
        clickOn(checks.findViewById(R.id.BOTTOM_VIEW));
    }

    private static boolean refused(Dialog checks, int field) {
        // A step counts as refused when its code layout is in the selected state.
        return checks.findViewById(field).findViewById(R.id.verifyCodeLayout).isSelected();
    }
}
