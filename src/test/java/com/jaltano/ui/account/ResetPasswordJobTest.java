/*
 * Resets a forgotten login password through the views, starting from the login screen's link.
 * askForReset fills the e-mail on ForgetPasswordActivity, codeScreen goes on to
 * ForgetSafePasswordActivity, and from there SetNewPasswordActivity takes the new password. The
 * tests then log in on the backend with the new or old password to show whether the reset took
 * effect, and cover a bound phone asking for a second code, an unknown account and a wrong code.
 */
package com.jaltano.ui.account;

import static com.jaltano.ui.account.AccountJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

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

/** a forgotten login password: identity, the code it receives, a new password */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {
    /**
     * Set before each test; read for the outbox, the codes sent and logins with the new or old
     * password.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /** the first screen (from the login screen's "forgot password") on its e-mail tab: the user types the e-mail and confirms */
    private static ForgetPasswordActivity askForReset(String email) throws Exception {
        clickOn(AccountJobs.loginScreen(AccountJobs.guest()).findViewById(R.id.tv_forget_password));
        ForgetPasswordActivity f = AccountJobs.opened(ForgetPasswordActivity.class);
        // The tab order follows the last login type: the e-mail tab is at index 0 when it was
        // EMAIL and at 1 otherwise, so a fixed index could open the phone tab.
        int emailTab = LoginUser.getLastLoginType() == LoginUser.LoginType.EMAIL ? 0 : 1;
        clickOn(((ViewGroup) f.findViewById(R.id.accountTabLayout)).getChildAt(emailTab));
        type(f, R.id.emailInputEt, email);
        clickOn(f.findViewById(R.id.confirmBtn));
        return f;
    }

    /** the code screen the first screen opens */
    private static ForgetSafePasswordActivity codeScreen(String email) throws Exception {
        askForReset(email);
        return AccountJobs.opened(ForgetSafePasswordActivity.class);
    }

    @Test
    public void userResetsAForgottenPasswordWithTheEmailedCode() throws Exception {
        String email = AppStandIn.newEmail("reset1");
        AccountJobs.registered(backend, email, "secret-pass-71");

        ForgetSafePasswordActivity safe = codeScreen(email);
        // The outbox size is taken before the tap, so the await below sees a message this tap sent
        // and not the ones from registration.
        int sent = backend.exchange.outbox.size();
        clickOn(safe.findViewById(R.id.aiv_verification_code).findViewById(R.id.tvReadCode));
        AppStandIn.await(() -> backend.exchange.outbox.size() > sent);
        // the e-mail's code proves it; the account has no other channel to ask a second code of
        assertFalse(safe.findViewById(R.id.emailCodeView).isShown());
        // lastCode for the e-mail is the reset code this tap just sent.
        type(safe, R.id.aiv_verification_code, backend.exchange.lastCode(email));
        clickOn(safe.findViewById(R.id.tv_submit));
        SetNewPasswordActivity set = AccountJobs.opened(SetNewPasswordActivity.class);
        type(set, R.id.et_new_password, "Reborn-pass-72");
        type(set, R.id.et_confirm_password, "Reborn-pass-27"); // a slip, shown once the user moves on
        type(set, R.id.et_new_password, "Reborn-pass-72");
        // The mismatch shows under the confirm field once the first field is typed again.
        assertEquals(set.getString(R.string.account_passwords_not_match), AccountJobs.fieldMessage(set, R.id.et_confirm_password));
        type(set, R.id.et_confirm_password, "Reborn-pass-72");
        clickOn(set.findViewById(R.id.tvBtn));
        AppStandIn.await(set::isFinishing);

        // The success screen must have been started, and the new password must log in on the
        // backend.
        AccountJobs.started(ResetPasswordSuccessActivity.class);
        assertEquals(email, backend.exchange.login(email, "Reborn-pass-72").email);
    }

    @Test
    public void aBoundPhoneGivesTheSecondCodeAndTheEmailedCodeStillHolds() throws Exception {
        String email = AppStandIn.newEmail("reset3");
        AccountJobs.registered(backend, email, "secret-pass-74");
        String mobile = AppStandIn.newPhone("555"); // a new number each try: an earlier try's codes went to its number
        // The phone is bound by writing the number onto the backend's user record.
        backend.exchange.find(email).mobile = mobile;
        ForgetSafePasswordActivity safe = codeScreen(email);
        int sent = backend.exchange.outbox.size();
        clickOn(safe.findViewById(R.id.aiv_verification_code).findViewById(R.id.tvReadCode));
        AppStandIn.await(() -> backend.exchange.outbox.size() > sent);
        // The phone field has its own read-code button; the await then waits for a code addressed
        // to that number.
        clickOn(safe.findViewById(R.id.phoneCodeView).findViewById(R.id.tvReadCode));
        AppStandIn.await(() -> backend.exchange.lastCode(mobile) != null);
        type(safe, R.id.aiv_verification_code, backend.exchange.lastCode(email));
        type(safe, R.id.phoneCodeView, backend.exchange.lastCode(mobile));
        clickOn(safe.findViewById(R.id.tv_submit));
        // Both codes together open the new-password screen.
        AccountJobs.opened(SetNewPasswordActivity.class);
    }

    @Test
    public void anUnknownAccountOrAWrongCodeIsRefused() throws Exception {
        ForgetPasswordActivity f = askForReset("nobody-here@example.org");
        AppStandIn.await(() -> AccountJobs.message(f) != null);
        // An unknown address gets the screen-level message pw_not_exit.
        assertEquals(f.getString(R.string.pw_not_exit), AccountJobs.message(f));
        type(f, R.id.emailInputEt, "nobody-here");
        clickOn(f.findViewById(R.id.confirmBtn));
        // A value without "@" is refused under the field, and no next screen opens.
        assertEquals(f.getString(R.string.str_invalid_email), AccountJobs.fieldMessage(f, R.id.emailInputEt));
        AccountJobs.nothingOpened();

        String email = AppStandIn.newEmail("reset2");
        AccountJobs.registered(backend, email, "secret-pass-73");
        ForgetSafePasswordActivity known = codeScreen(email);
        type(known, R.id.aiv_verification_code, "123456"); // no reset code was sent
        clickOn(known.findViewById(R.id.tv_submit));
        AppStandIn.await(() -> AccountJobs.message(known) != null);
        assertEquals(known.getString(R.string.account_verify_code_error), AccountJobs.message(known));
        // The old password still logs in, so the refused code changed nothing.
        assertEquals(email, backend.exchange.login(email, "secret-pass-73").email);
    }
}
