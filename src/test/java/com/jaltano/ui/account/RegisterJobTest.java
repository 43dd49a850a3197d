/*
 * Registers a guest through RegisterActivity and then PasswordActivity, by e-mail or by phone, and
 * checks the result both in LoginUser and on the backend. emailAndCode drives the first screen and
 * returns the intent it starts, and setPassword builds the password screen from that intent, so
 * each test holds both screens. The last test covers refusals: a missing agreement, mismatched
 * passwords, an invalid address and a wrong code.
 */
package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.account.biz.LoginUser;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /**
     * Each input view wraps an EditText with id editText; this sets its text and nothing more.
     * Where a field's message after the user moves on matters, the tests call AccountJobs.type
     * instead.
     */
    private static void type(android.app.Activity a, int inputView, String text) {
        a.findViewById(inputView).<EditText>findViewById(R.id.editText).setText(text);
    }

    /** the register screen a guest opens from the drawer */
    private static RegisterActivity registerScreen() throws Exception {
        return AccountJobs.fromDrawer(AccountJobs.guest(), R.id.register, RegisterActivity.class);
    }

    /** the first screen: e-mail (a Gmail address picked from the suggestions), the code it receives, "next"; returns the intent of the password screen it opens */
    private Intent emailAndCode(String email) throws Exception {
        RegisterActivity r = registerScreen();
        assertFalse(r.findViewById(R.id.phoneInputView).isShown()); // the e-mail tab shows no phone field
        AccountJobs.typeBySuggestion(r, R.id.emailInputView, email);
        // AccountJobs.sendCode returns the code the backend sent, which goes straight into the
        // code field.
        type(r, R.id.emailCodeView, AccountJobs.sendCode(backend, r.findViewById(R.id.emailCodeView), email));
        clickOn(r.findViewById(R.id.registerView));
        // Only the intent is returned; the password screen is built from it in setPassword.
        return AccountJobs.started(PasswordActivity.class);
    }

    private static PasswordActivity setPassword(Intent next, String password, boolean agree) {
        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, next).setup().get();
        type(p, R.id.sideSetPwd, password);
        type(p, R.id.sideConfirmPwd, password);
        CheckBox agreement = p.findViewById(R.id.sideCbAgreement);
        // The box is clicked only when its state differs from agree, so it ends as requested
        // whatever its default: unchecked with agree true takes one click, unchecked with agree
        // false takes none.
        if (agreement.isChecked() != agree) clickOn(agreement);
        clickOn(p.findViewById(R.id.tvSubmit));
        return p;
    }

    @Test
    public void userRegistersWithEmailCodeAndPasswordAndIsSignedIn() throws Exception {
        // The domain is swapped because emailAndCode types the address by picking it from the
        // suggestions.
        String email = AppStandIn.newEmail("reg1").replace("@example.org", "@gmail.com");
        Intent next = emailAndCode(email);
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());

        PasswordActivity p = setPassword(next, "Fresh-pass-41", true);
        AppStandIn.await(p::isFinishing);

        // Success is checked in the app and on the backend: the new password logs in and returns
        // the same address.
        assertTrue(LoginUser.getInstance().isLogin());
        assertEquals(email, LoginUser.getInstance().getCustomer().getEmail());
        assertEquals(email, backend.exchange.login(email, "Fresh-pass-41").email);
    }

    @Test
    public void userRegistersWithPhoneCodeSentOnce() throws Exception {
        RegisterActivity r = registerScreen();
        clickOn(r.<android.view.ViewGroup>findViewById(R.id.tabLayout).getChildAt(1)); // the Phone tab
        // nanoTime modulo 100000000 plus 500000000 gives a nine-digit number from 500000000 to
        // 599999999; for example ...123456789 gives 23456789 + 500000000 = 523456789.
        String mobile = String.valueOf(System.nanoTime() % 100000000L + 500000000L);
        AccountJobs.type(r, R.id.phoneInputView, mobile);
        // The send view is found by its label before the code goes out, because afterwards its
        // text becomes the countdown.
        android.widget.TextView send = (android.widget.TextView) AppStandIn.withText(r.findViewById(R.id.phoneCodeView), r.getString(R.string.account_send_verification_code));
        String code = AccountJobs.sendCode(backend, r.findViewById(R.id.phoneCodeView), mobile);
        AppStandIn.await(() -> !send.isEnabled()); // Send code counts down and can't send again
        // The resend string is formatted with "\\d+" as its argument, so the result is a pattern
        // that matches any number of seconds left.
        assertTrue(send.isShown() && send.getText().toString().matches(r.getString(R.string.account_resend_verification_code_at, "\\d+")));
        AccountJobs.type(r, R.id.phoneInputView, mobile + "1"); // the user changes the number
        assertFalse(send.isEnabled());
        AccountJobs.type(r, R.id.phoneInputView, mobile);
        // Exactly one message went to the number: changing it and changing it back sent nothing
        // more.
        assertEquals(1, backend.exchange.outbox.stream().filter(m -> m.to.equals(mobile)).count());
        type(r, R.id.phoneCodeView, code);
        clickOn(r.findViewById(R.id.registerView));
        AppStandIn.await(setPassword(AccountJobs.started(PasswordActivity.class), "Fresh-pass-43", true)::isFinishing);
        assertTrue(backend.exchange.hasUser(mobile));
    }

    @Test
    public void registrationNeedsTheAgreementAndARightCode() throws Exception {
        Intent next = emailAndCode(AppStandIn.newEmail("reg2").replace("@example.org", "@gmail.com"));
        PasswordActivity p = setPassword(next, "Fresh-pass-42", false);
        AppStandIn.await(() -> AccountJobs.message(p) != null);
        assertEquals(p.getString(R.string.reg_check_agreement_tip), AccountJobs.message(p));
        // The confirm field gets a different password, then AccountJobs.type on the first field
        // makes the confirm field show the mismatch.
        type(p, R.id.sideConfirmPwd, "Fresh-pass-24");
        AccountJobs.type(p, R.id.sideSetPwd, "Fresh-pass-42"); // the user moves on
        assertEquals(p.getString(R.string.account_passwords_not_match), AccountJobs.fieldMessage(p, R.id.sideConfirmPwd));
        assertFalse(LoginUser.getInstance().isLogin());

        // a wrong code is refused on the first screen: no password screen opens
        RegisterActivity r = registerScreen();
        String refused = AppStandIn.newEmail("reg3");
        // An address without "@" is refused under its field once the user moves on to the code
        // field.
        AccountJobs.type(r, R.id.emailInputView, "reg3-nowhere");
        AccountJobs.type(r, R.id.emailCodeView, ""); // the user moves on
        assertEquals(r.getString(R.string.str_invalid_email), AccountJobs.fieldMessage(r, R.id.emailInputView));
        type(r, R.id.emailInputView, refused);
        // AccountJobs.not of the sent code is typed, a code the test relies on differing from the
        // one sent.
        type(r, R.id.emailCodeView, AccountJobs.not(AccountJobs.sendCode(backend, r.findViewById(R.id.emailCodeView), refused)));
        clickOn(r.findViewById(R.id.registerView));
        AppStandIn.await(() -> AccountJobs.message(r) != null);
        // No password screen was started, and the backend made no account for that address.
        AccountJobs.nothingOpened();
        assertFalse(backend.exchange.hasUser(refused));
    }
}
