/*
 * Runs the security jobs of a signed-in user from the security centre's rows and checks each
 * outcome on the backend: changing the login password, binding an authenticator, and setting and
 * changing the asset PIN. Two tests end the session on the server and check that a screen coming
 * back to the front returns the user to log in. Wrong inputs (old password, code, PIN,
 * confirmation) are tried first in most tests, and the backend state is checked to show they
 * changed nothing before the right input succeeds.
 */
package com.jaltano.ui.account;

import static com.jaltano.ui.account.AccountJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.account.biz.LoginUser;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** the security jobs of a signed-in user, each from its row of the security centre: login password, authenticator, asset PIN */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobTest {
    /**
     * Set before each test; used to send and read codes, bind authenticators, end sessions and
     * confirm passwords and PINs.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /** the user taps "send" on the e-mail code field of the two-factor view and types the code the e-mail brings */
    private void enterEmailCode(Activity a, int twoFactorView, String email) throws InterruptedException {
        // The statically imported type takes the two-factor container as its root and types into
        // its emailInput, with the code that AccountJobs.sendCode returns after tapping that
        // field's send.
        type(a.findViewById(twoFactorView), R.id.emailInput, AccountJobs.sendCode(backend, a.findViewById(twoFactorView).findViewById(R.id.emailInput), email));
    }

    /** the security centre's login-password screen with the old password and the new one (twice) typed in */
    private static LoginPasswordActivity passwordForm(String email, String password, String old, String better) throws Exception {
        // AccountJobs.securityCenter is given the e-mail and password and opens the centre; its
        // login-password row then opens LoginPasswordActivity.
        clickOn(AccountJobs.securityCenter(email, password).findViewById(R.id.loginPasswordContainer));
        LoginPasswordActivity a = AccountJobs.opened(LoginPasswordActivity.class);
        type(a, R.id.oldpassword_InputView, old);
        type(a, R.id.newpassword_InputView, better);
        type(a, R.id.confirmpassword_InputView, better);
        return a;
    }

    @Test
    public void userChangesLoginPasswordAfterAWrongOldOneAndIsSignedOut() throws Exception {
        String email = AppStandIn.newEmail("pwd1");
        LoginPasswordActivity a = passwordForm(email, "secret-pass-31", "not-the-pass-31", "Better-pass-32");
        type(a, R.id.confirmpassword_InputView, "Better-pass-23"); // a slip, shown once the user moves on
        type(a, R.id.newpassword_InputView, "Better-pass-32");
        assertEquals(a.getString(R.string.account_passwords_not_match), AccountJobs.fieldMessage(a, R.id.confirmpassword_InputView));
        type(a, R.id.confirmpassword_InputView, "Better-pass-32");
        assertEquals(a.getString(R.string.account_submit), ((android.widget.TextView) a.findViewById(R.id.submit_TextView)).getText().toString()); // not "Log in"
        enterEmailCode(a, R.id.twoFactorLayout, email);
        clickOn(a.findViewById(R.id.submit_TextView));
        AppStandIn.await(() -> AccountJobs.message(a) != null);
        // The wrong old password is refused with a screen message while the user stays signed in.
        assertEquals(a.getString(R.string.pw_old_erro), AccountJobs.message(a));
        assertTrue(LoginUser.getInstance().isLogin());

        type(a, R.id.oldpassword_InputView, "secret-pass-31"); // the code typed is still good: the old password failed first
        clickOn(a.findViewById(R.id.submit_TextView));
        // A successful change signs the user out; the new password then logs in on the backend.
        AppStandIn.await(() -> !LoginUser.getInstance().isLogin());
        assertEquals(email, backend.exchange.login(email, "Better-pass-32").email);
    }

    @Test
    public void aRequestRefusedForAnEndedSessionBringsTheUserBackToLogIn() throws Exception {
        SecurityCenterActivity center = AccountJobs.securityCenter(AppStandIn.newEmail("expired1"), "secret-pass-37");
        // The session is found on the server by the "Bearer " header built from the app's token,
        // then closed there.
        backend.exchange.closeSession(backend.exchange.session("Bearer " + LoginUser.getInstance().getToken())); // ended on the server
        AccountJobs.backTo(center); // the centre reloads the user: refused
        Intent toMain = AccountJobs.started(com.jaltano.MainActivity.class);
        // The app reports the ended session by starting MainActivity with token_expired set and
        // clears LoginUser.
        assertTrue(toMain.getBooleanExtra("token_expired", false));
        assertFalse(LoginUser.getInstance().isLogin());
        AccountJobs.passStarted(); // each screen showing asks for it
        // Building MainActivity from that intent leads on to LoginActivity.
        Robolectric.buildActivity(com.jaltano.MainActivity.class, toMain).setup();
        AccountJobs.opened(LoginActivity.class);
    }

    @Test
    public void thePinScreenShownAgainAfterTheSessionEndedBringsTheUserBackToLogIn() throws Exception {
        String email = AppStandIn.newEmail("expired2");
        com.jaltano.MainActivity main = AccountJobs.signedIn(email, "secret-pass-38");
        String id = LoginUser.getInstance().getUserId();
        String secret = backend.exchange.offerOtpSecret(id); // an authenticator and an asset PIN, set elsewhere
        backend.exchange.sendCode("set_otp", email);
        backend.exchange.bindOtp(id, secret, Exchange.otp(secret, System.currentTimeMillis()), "EMAIL", backend.exchange.lastCode(email));
        backend.exchange.setAssetPin(id, null, "135790", "GA", Exchange.otp(secret, System.currentTimeMillis()));
        SecurityCenterActivity center = AccountJobs.fromDrawer(main, R.id.securityLayout, SecurityCenterActivity.class);
        // The PIN row reads "edit" only once the centre has loaded the PIN set on the backend;
        // tapping it before then could open a different screen.
        AppStandIn.await(() -> center.getString(R.string.account_edit).contentEquals(((android.widget.TextView) center.findViewById(R.id.assetPinStatus)).getText()));
        clickOn(center.findViewById(R.id.assetPinContainer));
        AssetPinInfoActivity info = AccountJobs.opened(AssetPinInfoActivity.class);

        backend.exchange.closeSession(backend.exchange.session("Bearer " + LoginUser.getInstance().getToken())); // ended on the server
        AccountJobs.backTo(info); // the PIN screen reloads the user: refused
        assertTrue(AccountJobs.started(com.jaltano.MainActivity.class).getBooleanExtra("token_expired", false));
        assertFalse(LoginUser.getInstance().isLogin());
    }

    @Test
    public void aWrongCodeMarksTheCodeFieldAndChangesNothing() throws Exception {
        String email = AppStandIn.newEmail("pwd2");
        LoginPasswordActivity a = passwordForm(email, "secret-pass-33", "secret-pass-33", "Better-pass-34");
        AccountInputView emailInput = a.findViewById(R.id.twoFactorLayout).findViewById(R.id.emailInput);
        // Text set straight into the EditText, with no send tap, so the server has no code to
        // match.
        emailInput.<EditText>findViewById(R.id.editText).setText("123456"); // no code was sent
        clickOn(a.findViewById(R.id.submit_TextView));
        AppStandIn.await(emailInput::hasErrorState);
        assertEquals(a.getString(R.string.account_verify_code_error), AccountJobs.fieldMessage(a, R.id.emailInput)); // and says why

        // Still signed in, and the old password still logs in: the refused request changed
        // nothing.
        assertTrue(LoginUser.getInstance().isLogin());
        assertEquals(email, backend.exchange.login(email, "secret-pass-33").email);
    }

    @Test
    public void userBindsAnAuthenticatorThenSetsAndChangesTheAssetPin() throws Exception {
        String email = AppStandIn.newEmail("pin1");
        SecurityCenterActivity center = AccountJobs.securityCenter(email, "secret-pass-35");
        String id = LoginUser.getInstance().getUserId();
        clickOn(center.findViewById(R.id.bindContainer));
        BindGAActivity ga = AccountJobs.opened(BindGAActivity.class);
        // Submit shares a parent with the copy-secret button, and its higher child index puts it
        // below that button.
        android.view.ViewGroup form = (android.view.ViewGroup) ga.findViewById(R.id.tv_submit).getParent(); // Submit under the QR code and the secret
        assertTrue(form.indexOfChild(ga.findViewById(R.id.tv_submit)) > form.indexOfChild(ga.findViewById(R.id.iv_copy_secret)));
        String secret = ((android.widget.TextView) ga.findViewById(R.id.tv_secret)).getText().toString();
        // A code other than the current one is typed first, so the first submit must fail under
        // the authenticator field.
        type(ga, R.id.aiv, AccountJobs.not(Exchange.otp(secret, System.currentTimeMillis()))); // a wrong one first
        enterEmailCode(ga, R.id.tfv_two_factor, email);
        clickOn(ga.findViewById(R.id.tv_submit));
        AppStandIn.await(() -> AccountJobs.fieldMessage(ga, R.id.aiv) != null);
        assertEquals(ga.getString(R.string.account_verify_code_error), AccountJobs.fieldMessage(ga, R.id.aiv));
        type(ga, R.id.aiv, Exchange.otp(secret, System.currentTimeMillis())); // the code the authenticator shows
        clickOn(ga.findViewById(R.id.tv_submit));
        AppStandIn.await(ga::isFinishing);
        // The backend now holds the same secret the screen showed.
        assertEquals(secret, backend.exchange.user(id).otpSecret);
        AccountJobs.backTo(center);
        AppStandIn.await(() -> center.getString(R.string.account_have_bind).contentEquals(((android.widget.TextView) center.findViewById(R.id.bindStatus)).getText()));

        // with a second factor bound, the PIN row sets the PIN
        clickOn(center.findViewById(R.id.assetPinContainer));
        AssetPinActivity set = AccountJobs.opened(AssetPinActivity.class);
        type(set, R.id.newAssetPinInputView, "135790");
        type(set, R.id.confirmAssetPinInputView, "135791"); // a slip
        enterEmailCode(set, R.id.twoFactorLayout, email);
        clickOn(set.findViewById(R.id.submitButton));
        // The mismatch message is read with no wait, right after the tap.
        assertEquals(set.getString(R.string.account_asset_pins_not_match), AccountJobs.fieldMessage(set, R.id.confirmAssetPinInputView));
        type(set, R.id.confirmAssetPinInputView, "135790");
        clickOn(set.findViewById(R.id.verifyChannel2)); // the authenticator's tab: a wrong code is refused under its field
        type(set.findViewById(R.id.twoFactorLayout), R.id.gaInput, AccountJobs.not(Exchange.otp(secret, System.currentTimeMillis())));
        clickOn(set.findViewById(R.id.submitButton));
        AppStandIn.await(() -> AccountJobs.fieldMessage(set, R.id.gaInput) != null);
        assertEquals(set.getString(R.string.account_verify_code_error), AccountJobs.fieldMessage(set, R.id.gaInput));
        clickOn(set.findViewById(R.id.verifyChannel1)); // back to the e-mail code typed
        clickOn(set.findViewById(R.id.submitButton));
        AppStandIn.await(set::isFinishing);
        // Sets the interval to "ALWAYS", so the info screen below marks its every-time row.
        backend.exchange.setPinInterval(id, "ALWAYS", "135790"); // the stand-in holds this PIN (a wrong one throws)
        AccountJobs.backTo(center);
        AppStandIn.await(() -> center.getString(R.string.account_edit).contentEquals(((android.widget.TextView) center.findViewById(R.id.assetPinStatus)).getText()));

        // a change needs the old PIN: a wrong one is refused with its message
        clickOn(center.findViewById(R.id.assetPinContainer));
        AssetPinInfoActivity info = AccountJobs.opened(AssetPinInfoActivity.class);
        android.view.View always = info.findViewById(R.id.assetPinEveryTimeCheckView); // the interval set is marked in its row
        // The mark must be shown, laid out with a width above zero, and inside the every-time row.
        AppStandIn.await(() -> always.isShown() && always.getWidth() > 0 && always.getParent() == info.findViewById(R.id.assetPinEveryTimeView));
        assertFalse(info.findViewById(R.id.assetPinTwoHoursCheckView).isShown());
        clickOn(info.findViewById(R.id.modifyPinView));
        AssetPinActivity change = AccountJobs.opened(AssetPinActivity.class);
        type(change, R.id.oldAssetPinInputView, "999999");
        type(change, R.id.newAssetPinInputView, "246800");
        type(change, R.id.confirmAssetPinInputView, "246800");
        enterEmailCode(change, R.id.twoFactorLayout, email);
        clickOn(change.findViewById(R.id.submitButton));
        AppStandIn.await(() -> AccountJobs.message(change) != null);
        // A wrong old PIN is refused with a screen message, and the screen stays open.
        assertEquals(change.getString(R.string.account_old_asset_pin_incorrect), AccountJobs.message(change));
        assertFalse(change.isFinishing());

        type(change, R.id.oldAssetPinInputView, "135790"); // with the code already typed
        clickOn(change.findViewById(R.id.submitButton));
        AppStandIn.await(change::isFinishing);
        // Setting the interval with "246800" passes only if the backend now holds the new PIN.
        backend.exchange.setPinInterval(id, "ALWAYS", "246800");
    }
}
