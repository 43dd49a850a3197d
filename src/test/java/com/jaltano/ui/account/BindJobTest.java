package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.model.CreateSendVerificationCodeInput;

import app.res.ApiClient;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

/** binding a phone to an account registered with e-mail, and changing the e-mail */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class BindJobTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = AppStandIn.start();
    }

    private static BindEmailPhoneActivity open() {
        // as ensureBindMobile: the channels are fetched, then the screen opens with them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindEmailPhoneActivity.class)
                .putExtra("two_factor", new ArrayList<>(ApiClient.getInstance().getTwoFactorTypes(CreateSendVerificationCodeInput.Type.bind_mobile, null, null)))
                .putExtra("type", BindEmailPhoneActivity.BindType.MOBILE);
        return Robolectric.buildActivity(BindEmailPhoneActivity.class, intent).setup().get();
    }

    /** taps "send" on a code field and types the code that arrives at the address */
    private static void sendAndType(Activity a, int codeView, String to) throws InterruptedException {
        AccountInputView v = a.findViewById(codeView);
        int sent = backend.exchange.outbox.size();
        v.findViewById(R.id.rightAction).performClick();
        AccountJobs.await(() -> backend.exchange.outbox.size() > sent);
        v.<EditText>findViewById(R.id.editText).setText(backend.exchange.lastCode(to));
    }

    @Test
    public void userBindsAPhoneWithItsCodeAndTheEmailCode() throws Exception {
        AppStandIn.signIn("bind1@example.org", "secret-pass-81");
        BindEmailPhoneActivity a = open();
        a.findViewById(R.id.phoneInputView).<EditText>findViewById(R.id.editText).setText("13800138081");
        sendAndType(a, R.id.phoneCodeInputView, "13800138081");
        sendAndType(a, R.id.verifyEmailCodeInputView, "bind1@example.org");
        a.findViewById(R.id.submitButton).performClick();

        AccountJobs.await(a::isFinishing);
        assertEquals("13800138081", ApiClient.getInstance().getCustomer().getMobile());
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() throws Exception {
        AppStandIn.signIn("bind2@example.org", "secret-pass-82");
        BindEmailPhoneActivity first = open();
        first.findViewById(R.id.phoneInputView).<EditText>findViewById(R.id.editText).setText("13800138082");
        sendAndType(first, R.id.phoneCodeInputView, "13800138082");
        sendAndType(first, R.id.verifyEmailCodeInputView, "bind2@example.org");
        first.findViewById(R.id.submitButton).performClick();
        AccountJobs.await(first::isFinishing);

        AppStandIn.signIn("bind3@example.org", "secret-pass-83");
        BindEmailPhoneActivity a = open();
        a.findViewById(R.id.phoneInputView).<EditText>findViewById(R.id.editText).setText("13800138082");
        sendAndType(a, R.id.phoneCodeInputView, "13800138082");
        sendAndType(a, R.id.verifyEmailCodeInputView, "bind3@example.org");
        a.findViewById(R.id.submitButton).performClick();
        AccountJobs.await(() -> AccountJobs.message(a) != null);
        assertFalse(a.isFinishing());
        assertEquals(null, ApiClient.getInstance().getCustomer().getMobile());
    }

    @Test
    public void userChangesTheEmailWithCodesFromTheOldAndTheNewAddress() throws Exception {
        AppStandIn.signIn("old1@example.org", "secret-pass-84");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneOrEmailActivity.class).putExtra("changeChannel", "email");
        ChangePhoneOrEmailActivity a = Robolectric.buildActivity(ChangePhoneOrEmailActivity.class, intent).setup().get();
        a.findViewById(R.id.emailInputEt).<EditText>findViewById(R.id.editText).setText("new1@example.org");
        sendAndType(a, R.id.emailOldCodeEt, "old1@example.org");
        sendAndType(a, R.id.emailNewCodeEt, "new1@example.org");
        a.findViewById(R.id.submitBtn).performClick();

        AccountJobs.await(a::isFinishing);
        assertEquals("new1@example.org", ApiClient.getInstance().getCustomer().getEmail());
        assertEquals("new1@example.org", backend.exchange.login("new1@example.org", "secret-pass-84").email);
    }
}
