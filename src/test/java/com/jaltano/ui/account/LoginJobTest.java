package com.jaltano.ui.account;

import static com.jaltano.ui.account.AccountJobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.account.biz.LoginUser;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** a guest logs in from the login screen the wallet tab opens */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    private static LoginActivity typeAndLogin(String identity, String password) throws Exception {
        LoginActivity a = AccountJobs.loginScreen(AccountJobs.guest());
        type(a, R.id.usernameInputView, identity);
        type(a, R.id.et_password, password);
        clickOn(a.findViewById(R.id.tv_do_login));
        return a;
    }

    @Test
    public void userLogsInWithEmailAndPasswordAfterAWrongPassword() throws Exception {
        String email = AppStandIn.newEmail("login1").replace("@example.org", "@gmail.com");
        AccountJobs.registered(backend, email, "secret-pass-21");
        LoginActivity wrong = typeAndLogin(email, "not-the-password-1");
        assertTrue(wrong.<AccountInputView>findViewById(R.id.et_password).getET().getTransformationMethod() instanceof PasswordTransformationMethod); // the password shows masked
        assertFalse(wrong.findViewById(R.id.tvPasskeyLogin).isShown()); // no passkey to offer this guest
        // The login call completes asynchronously, so the assertions wait for the message to
        // appear instead of reading it straight after the click.
        AppStandIn.await(() -> AccountJobs.message(wrong) != null);
        assertEquals(wrong.getString(R.string.str_login_error_message), AccountJobs.message(wrong));
        // A rejected password leaves the user a guest and keeps the login screen open for another
        // try.
        assertFalse(LoginUser.getInstance().isLogin());
        assertFalse(wrong.isFinishing());

        type(wrong, R.id.usernameInputView, "logi"); // too short, shown once the user moves on
        type(wrong, R.id.et_password, "secret-pass-21");
        assertEquals(wrong.getString(R.string.str_invalid_email_or_phone), AccountJobs.fieldMessage(wrong, R.id.usernameInputView));
        AccountJobs.typeBySuggestion(wrong, R.id.usernameInputView, email);
        clickOn(wrong.findViewById(R.id.tv_do_login));
        // The screen finishing is the signal that the login succeeded; the session checks below
        // are only meaningful after it.
        AppStandIn.await(wrong::isFinishing);
        assertTrue(LoginUser.getInstance().isLogin());
        assertEquals(email, LoginUser.getInstance().getCustomer().getEmail());
        // The app keeps the bare token, and the backend looks sessions up by the full "Bearer "
        // header value, so this proves the token belongs to the account registered under this
        // e-mail.
        assertEquals(backend.exchange.find(email).id, backend.exchange.session("Bearer " + LoginUser.getInstance().getToken()).userId);
        // the login screen shows the identity it was signed in with next time
        AccountJobs.passStarted();
        LoginActivity next = AccountJobs.loginScreen(AccountJobs.guest());
        assertEquals(email, ((AccountInputView) next.findViewById(R.id.usernameInputView)).getInputValue());
    }

    @Test
    public void userWithAnAuthenticatorLogsInWithItsCode() throws Exception {
        String email = AppStandIn.newEmail("login3");
        AccountJobs.registered(backend, email, "secret-pass-23");
        // Binding an authenticator takes several steps: the backend offers a secret, an e-mail
        // code is sent for "set_otp", and the binding is made with the current one-time code for
        // that secret plus the last e-mailed code.
        String id = backend.exchange.find(email).id;
        String secret = backend.exchange.offerOtpSecret(id);
        backend.exchange.sendCode("set_otp", email);
        backend.exchange.bindOtp(id, secret, Exchange.otp(secret, System.currentTimeMillis()), "EMAIL", backend.exchange.lastCode(email));

        LoginActivity a = typeAndLogin(email, "secret-pass-23");
        // The password is correct, but with an authenticator bound the login stops at the code
        // screen and the user stays a guest.
        VerificationCodeActivity v = AccountJobs.opened(VerificationCodeActivity.class);
        assertFalse(LoginUser.getInstance().isLogin());
        // AccountJobs.not yields a code different from the current one, so the wrong-code path
        // runs before the right one.
        type(v, R.id.gaCodeView, AccountJobs.not(Exchange.otp(secret, System.currentTimeMillis())));
        clickOn(v.findViewById(R.id.submitButton));
        AppStandIn.await(() -> AccountJobs.message(v) != null);
        assertEquals(v.getString(R.string.str_login_code_error_message), AccountJobs.message(v));
        assertFalse(LoginUser.getInstance().isLogin());

        // The code is computed from the clock at the moment it is typed, so it matches the
        // backend's current time window.
        type(v, R.id.gaCodeView, Exchange.otp(secret, System.currentTimeMillis()));
        clickOn(v.findViewById(R.id.submitButton));
        AppStandIn.await(v::isFinishing);
        assertTrue(LoginUser.getInstance().isLogin());
        assertEquals(id, backend.exchange.session("Bearer " + LoginUser.getInstance().getToken()).userId);
    }
}
