package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.account.biz.LoginUser;
import com.jaltano.model.CreateSendVerificationCodeInput;
import com.jaltano.model.LoginResult;

import app.res.ApiClient;
import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;

/** the security jobs of a signed-in user: login password, asset PIN, authenticator */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SecurityJobTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = AppStandIn.start();
    }

    /** the channels the screen that opens X fetches for it, as SecurityCenterActivity does */
    private static Serializable channels(CreateSendVerificationCodeInput.Type type) {
        return new ArrayList<>(ApiClient.getInstance().getTwoFactorTypes(type, null, null));
    }

    private static <A extends Activity> A open(Class<A> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
            else if (extras[i + 1] instanceof String) intent.putExtra((String) extras[i], (String) extras[i + 1]);
            else intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity a, int inputView, String text) {
        ((AccountInputView) a.findViewById(inputView)).<EditText>findViewById(R.id.editText).setText(text);
    }

    /** the user taps "send" on the e-mail code field of the two-factor view and types the code the e-mail brings */
    private static void enterEmailCode(Activity a, int twoFactorView, String email) throws InterruptedException {
        AccountInputView emailInput = a.findViewById(twoFactorView).findViewById(R.id.emailInput);
        int sent = backend.exchange.outbox.size();
        emailInput.findViewById(R.id.rightAction).performClick();
        AccountJobs.await(() -> backend.exchange.outbox.size() > sent);
        emailInput.<EditText>findViewById(R.id.editText).setText(backend.exchange.lastCode(email));
    }

    @Test
    public void userChangesLoginPasswordAndIsSignedOut() throws Exception {
        AppStandIn.signIn("pwd1@example.org", "secret-pass-31");
        LoginPasswordActivity a = open(LoginPasswordActivity.class, "loginPassword", channels(CreateSendVerificationCodeInput.Type.modify_password));
        type(a, R.id.oldpassword_InputView, "secret-pass-31");
        type(a, R.id.newpassword_InputView, "Better-pass-32");
        type(a, R.id.confirmpassword_InputView, "Better-pass-32");
        enterEmailCode(a, R.id.twoFactorLayout, "pwd1@example.org");
        a.findViewById(R.id.submit_TextView).performClick();

        AccountJobs.await(() -> !LoginUser.getInstance().isLogin());
        assertEquals("pwd1@example.org", backend.exchange.login("pwd1@example.org", "Better-pass-32").email);
    }

    @Test
    public void wrongOldPasswordOrCodeIsShownAndNothingChanges() throws Exception {
        AppStandIn.signIn("pwd2@example.org", "secret-pass-33");
        LoginPasswordActivity a = open(LoginPasswordActivity.class, "loginPassword", channels(CreateSendVerificationCodeInput.Type.modify_password));
        type(a, R.id.oldpassword_InputView, "not-the-pass-33");
        type(a, R.id.newpassword_InputView, "Better-pass-34");
        type(a, R.id.confirmpassword_InputView, "Better-pass-34");
        enterEmailCode(a, R.id.twoFactorLayout, "pwd2@example.org");
        a.findViewById(R.id.submit_TextView).performClick();
        AccountJobs.await(() -> AccountJobs.message(a) != null);
        assertEquals(a.getString(R.string.pw_old_erro), AccountJobs.message(a));

        // the right old password with a wrong code marks the code field
        type(a, R.id.oldpassword_InputView, "secret-pass-33");
        AccountInputView emailInput = a.findViewById(R.id.twoFactorLayout).findViewById(R.id.emailInput);
        emailInput.<EditText>findViewById(R.id.editText).setText("000000".equals(backend.exchange.lastCode("pwd2@example.org")) ? "111111" : "000000");
        a.findViewById(R.id.submit_TextView).performClick();
        AccountJobs.await(emailInput::hasErrorState);

        assertTrue(LoginUser.getInstance().isLogin());
        assertEquals("pwd2@example.org", backend.exchange.login("pwd2@example.org", "secret-pass-33").email);
    }

    @Test
    public void userSetsThenChangesTheAssetPin() throws Exception {
        AppStandIn.signIn("pin1@example.org", "secret-pass-35");
        AssetPinActivity set = open(AssetPinActivity.class, "two_factor", channels(CreateSendVerificationCodeInput.Type.set_pin), "is_update", false);
        type(set, R.id.newAssetPinInputView, "135790");
        type(set, R.id.confirmAssetPinInputView, "135790");
        enterEmailCode(set, R.id.twoFactorLayout, "pin1@example.org");
        set.findViewById(R.id.submitButton).performClick();
        AccountJobs.await(set::isFinishing);
        assertTrue(ApiClient.getInstance().getCustomer().isAssetPinEnabled());

        // a change needs the old PIN: a wrong one is refused with its message
        AssetPinActivity change = open(AssetPinActivity.class, "two_factor", channels(CreateSendVerificationCodeInput.Type.modify_pin), "is_update", true);
        type(change, R.id.oldAssetPinInputView, "999999");
        type(change, R.id.newAssetPinInputView, "246800");
        type(change, R.id.confirmAssetPinInputView, "246800");
        enterEmailCode(change, R.id.twoFactorLayout, "pin1@example.org");
        change.findViewById(R.id.submitButton).performClick();
        AccountJobs.await(() -> AccountJobs.message(change) != null);
        assertEquals(change.getString(R.string.account_old_asset_pin_incorrect), AccountJobs.message(change));
        assertFalse(change.isFinishing());

        type(change, R.id.oldAssetPinInputView, "135790");
        enterEmailCode(change, R.id.twoFactorLayout, "pin1@example.org");
        change.findViewById(R.id.submitButton).performClick();
        AccountJobs.await(change::isFinishing);
    }

    @Test
    public void userBindsAnAuthenticatorWhichThenGuardsActions() throws Exception {
        AppStandIn.signIn("ga1@example.org", "secret-pass-36");
        // as ensureOtcSetupCallback: the secret is fetched, then the bind screen opens with it
        String secret = ApiClient.getInstance().getOtpSecret().getSecret();
        BindGAActivity a = open(BindGAActivity.class, "two_factor", channels(CreateSendVerificationCodeInput.Type.set_otp), "secret", secret);
        assertEquals(secret, ((android.widget.TextView) a.findViewById(R.id.tv_secret)).getText().toString());
        type(a, R.id.aiv, Exchange.otp(secret, System.currentTimeMillis())); // the code the authenticator shows
        enterEmailCode(a, R.id.tfv_two_factor, "ga1@example.org");
        a.findViewById(R.id.tv_submit).performClick();

        AccountJobs.await(a::isFinishing);
        assertTrue(ApiClient.getInstance().getCustomer().isOTPEnabled());
        List<LoginResult.TwoFactorType> now = ApiClient.getInstance().getTwoFactorTypes(CreateSendVerificationCodeInput.Type.modify_password, null, null);
        assertEquals("GA", String.valueOf(now.get(now.size() - 1).getSymbol()));
    }
}
