package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.account.biz.LoginUser;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginJobTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = AppStandIn.start();
    }

    private static LoginActivity typeAndLogin(String identity, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((AccountInputView) a.findViewById(R.id.usernameInputView)).<EditText>findViewById(R.id.editText).setText(identity);
        ((AccountInputView) a.findViewById(R.id.et_password)).<EditText>findViewById(R.id.editText).setText(password);
        a.findViewById(R.id.tv_do_login).performClick();
        return a;
    }

    @Test
    public void userLogsInWithEmailAndPassword() throws Exception {
        AppStandIn.signIn("login1@example.org", "secret-pass-21");
        LoginUser.getInstance().logout();

        LoginActivity a = typeAndLogin("login1@example.org", "secret-pass-21");
        AccountJobs.await(a::isFinishing);

        assertTrue(LoginUser.getInstance().isLogin());
        assertEquals("login1@example.org", LoginUser.getInstance().getCustomer().getEmail());
        // the login screen shows the identity it was signed in with next time
        assertEquals("login1@example.org", LoginUser.getLastLoginIdentity());
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("login1@example.org", ((AccountInputView) next.findViewById(R.id.usernameInputView)).getInputValue());
    }

    @Test
    public void wrongPasswordShowsTheLoginErrorAndStaysSignedOut() throws Exception {
        AppStandIn.signIn("login2@example.org", "secret-pass-22");
        LoginUser.getInstance().logout();

        LoginActivity a = typeAndLogin("login2@example.org", "not-the-password-1");
        AccountJobs.await(() -> AccountJobs.message(a) != null);

        assertFalse(LoginUser.getInstance().isLogin());
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.str_login_error_message), AccountJobs.message(a));
    }

    @Test
    public void userWithAnAuthenticatorLogsInWithItsCode() throws Exception {
        AppStandIn.signIn("login3@example.org", "secret-pass-23");
        String id = LoginUser.getInstance().getUserId();
        String secret = backend.exchange.offerOtpSecret(id);
        backend.exchange.sendCode("set_otp", "login3@example.org");
        backend.exchange.bindOtp(id, secret, Exchange.otp(secret, System.currentTimeMillis()), "EMAIL", backend.exchange.lastCode("login3@example.org"));
        LoginUser.getInstance().logout();

        LoginActivity a = typeAndLogin("login3@example.org", "secret-pass-23");
        AccountJobs.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertFalse(LoginUser.getInstance().isLogin());
        VerificationCodeActivity v = Robolectric.buildActivity(VerificationCodeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        EditText code = ((AccountInputView) v.findViewById(R.id.gaCodeView)).findViewById(R.id.editText);
        String right = Exchange.otp(secret, System.currentTimeMillis());
        code.setText(right.equals("000000") ? "111111" : "000000");
        v.findViewById(R.id.submitButton).performClick();
        AccountJobs.await(() -> AccountJobs.message(v) != null);
        assertEquals(v.getString(R.string.str_login_code_error_message), AccountJobs.message(v));
        assertFalse(LoginUser.getInstance().isLogin());

        code.setText(Exchange.otp(secret, System.currentTimeMillis()));
        v.findViewById(R.id.submitButton).performClick();
        AccountJobs.await(v::isFinishing);
        assertTrue(LoginUser.getInstance().isLogin());
        assertEquals("login3@example.org", LoginUser.getInstance().getCustomer().getEmail());
    }
}
