package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.account.biz.LoginUser;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** binding a phone to an account registered with e-mail, and changing the e-mail, from the security centre */
@RunWith(RobolectricTestRunner.class)
public class BindJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /** taps "send" on a code field and types the code that arrives at the address */
    private void sendAndType(Activity a, int codeView, String to) throws InterruptedException {
        AccountInputView v = a.findViewById(codeView);
        v.<EditText>findViewById(R.id.editText).setText(AccountJobs.sendCode(backend, v, to));
    }

    /** the phone row of a user with none opens the bind screen; the phone, its code and the e-mail's code are given */
    private BindEmailPhoneActivity bindPhone(SecurityCenterActivity center, String phone, String email) throws InterruptedException {
        clickOn(center.findViewById(R.id.phoneContainer));
        BindEmailPhoneActivity a = AccountJobs.opened(BindEmailPhoneActivity.class);
        assertTrue(a.findViewById(R.id.phoneInputView).findViewById(R.id.nationCode).isShown()); // the country code can be picked
        assertFalse(a.findViewById(R.id.verifyTextLeft).isShown()); // one second factor (the e-mail): no tabs
        AccountJobs.type(a, R.id.phoneInputView, phone);
        sendAndType(a, R.id.phoneCodeInputView, phone);
        sendAndType(a, R.id.verifyEmailCodeInputView, email);
        clickOn(a.findViewById(R.id.submitButton));
        return a;
    }

    @Test
    public void userBindsAPhoneWithItsCodeAndTheEmailCode() throws Exception {
        BindEmailPhoneActivity a = bindPhone(AccountJobs.securityCenter("bind1@example.org", "secret-pass-81"), "13800138081", "bind1@example.org");
        AppStandIn.await(a::isFinishing);
        assertEquals("13800138081", backend.exchange.user(LoginUser.getInstance().getUserId()).mobile);
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() throws Exception {
        AccountJobs.registered(backend, "bind2@example.org", "secret-pass-82");
        String other = backend.exchange.find("bind2@example.org").id;
        backend.exchange.sendCode("bind_mobile", "13800138082");
        backend.exchange.sendCode("bind_mobile", "bind2@example.org");
        backend.exchange.bind(other, null, "13800138082", "86", backend.exchange.lastCode("13800138082"), "EMAIL",
                backend.exchange.lastCode("bind2@example.org"));

        BindEmailPhoneActivity a = bindPhone(AccountJobs.securityCenter("bind3@example.org", "secret-pass-83"), "13800138082", "bind3@example.org");
        AppStandIn.await(() -> AccountJobs.message(a) != null);
        assertFalse(a.isFinishing());
        assertNull(backend.exchange.user(LoginUser.getInstance().getUserId()).mobile);
    }

    @Test
    public void userChangesTheEmailWithCodesFromTheOldAndTheNewAddress() throws Exception {
        SecurityCenterActivity center = AccountJobs.securityCenter("old1@example.org", "secret-pass-84");
        clickOn(center.findViewById(R.id.emailContainer));
        ChangePhoneOrEmailActivity a = AccountJobs.opened(ChangePhoneOrEmailActivity.class);
        AccountJobs.type(a, R.id.emailInputEt, "new1@example.org");
        sendAndType(a, R.id.emailOldCodeEt, "old1@example.org");
        sendAndType(a, R.id.emailNewCodeEt, "new1@example.org");
        clickOn(a.findViewById(R.id.submitBtn));

        AppStandIn.await(a::isFinishing);
        assertEquals("new1@example.org", backend.exchange.login("new1@example.org", "secret-pass-84").email);
    }
}
