package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.account.biz.LoginUser;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** binding a phone to an account registered with e-mail, an e-mail to one registered with a phone, and changing the e-mail, from the security centre */
@RunWith(RobolectricTestRunner.class)
public class BindJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /** taps "send" on a code field and types the code that arrives at the address */
    private void sendAndType(Activity a, int codeView, String to) throws InterruptedException {
        // The same view is where send is tapped and where the code is typed; the code is read only
        // after the outbox grows, so it is the one this tap asked for.
        AccountJobs.type(a, codeView, AccountJobs.sendCode(backend, a.findViewById(codeView), to));
    }

    /** the phone row of a user with none opens the bind screen; the phone, its code and the e-mail's code are given */
    private BindEmailPhoneActivity bindPhone(SecurityCenterActivity center, String phone, String email) throws InterruptedException {
        clickOn(center.findViewById(R.id.phoneContainer));
        BindEmailPhoneActivity a = AccountJobs.opened(BindEmailPhoneActivity.class);
        assertTrue(a.findViewById(R.id.phoneInputView).findViewById(R.id.nationCode).isShown()); // the country code can be picked
        assertFalse(a.findViewById(R.id.verifyTextLeft).isShown()); // one second factor (the e-mail): no tabs
        AccountJobs.type(a, R.id.phoneInputView, phone);
        // Both codes are sent from this screen: the phone's code goes to the new number and the
        // second factor's code goes to the account's e-mail.
        sendAndType(a, R.id.phoneCodeInputView, phone);
        sendAndType(a, R.id.verifyEmailCodeInputView, email);
        // bindPhone returns right after the tap, so each caller waits for its own outcome.
        clickOn(a.findViewById(R.id.submitButton));
        return a;
    }

    @Test
    public void userBindsAPhoneWithItsCodeAndTheEmailCode() throws Exception {
        String email = AppStandIn.newEmail("bind1"), phone = AppStandIn.newPhone("138");
        BindEmailPhoneActivity a = bindPhone(AccountJobs.securityCenter(email, "secret-pass-81"), phone, email);
        // Finishing marks success, and the stored mobile is then read by the signed-in user's id.
        AppStandIn.await(a::isFinishing);
        assertEquals(phone, backend.exchange.user(LoginUser.getInstance().getUserId()).mobile);
    }

    @Test
    public void aPhoneUserBindsAnEmailWithItsCodeAndThePhoneCode() throws Exception {
        String phone = AppStandIn.newPhone("139"), email = AppStandIn.newEmail("bind4");
        backend.exchange.sendCode("register", phone);
        backend.exchange.register(null, phone, "86", "secret-pass-85", backend.exchange.verifyCode("register", phone, backend.exchange.lastCode(phone)));
        clickOn(AccountJobs.fromDrawer(AccountJobs.loggedIn(phone, "secret-pass-85"), R.id.securityLayout, SecurityCenterActivity.class).findViewById(R.id.emailContainer));
        BindEmailPhoneActivity a = AccountJobs.opened(BindEmailPhoneActivity.class);
        AccountJobs.type(a, R.id.emailInputView, "bind4-nowhere"); // no address: its send says so
        AccountJobs.tapSend(a.findViewById(R.id.emailCodeInputView));
        // fieldMessage returns null unless the message under the field is shown, so this equality
        // also proves that the message is visible.
        assertEquals(a.getString(R.string.str_invalid_email), AccountJobs.fieldMessage(a, R.id.emailInputView));
        AccountJobs.type(a, R.id.emailInputView, email);
        sendAndType(a, R.id.emailCodeInputView, email);
        // Here the second factor is the phone, so its code goes to the number the account was
        // registered with.
        sendAndType(a, R.id.verifyPhoneCodeInputView, phone);
        clickOn(a.findViewById(R.id.submitButton));
        AppStandIn.await(a::isFinishing);
        assertEquals(email, backend.exchange.user(LoginUser.getInstance().getUserId()).email);
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() throws Exception {
        String otherEmail = AppStandIn.newEmail("bind2"), phone = AppStandIn.newPhone("138"), email = AppStandIn.newEmail("bind3");
        AccountJobs.registered(backend, otherEmail, "secret-pass-82");
        String other = backend.exchange.find(otherEmail).id;
        backend.exchange.sendCode("bind_mobile", phone);
        backend.exchange.sendCode("bind_mobile", otherEmail);
        backend.exchange.bind(other, null, phone, "86", backend.exchange.lastCode(phone), "EMAIL",
                backend.exchange.lastCode(otherEmail));

        BindEmailPhoneActivity a = bindPhone(AccountJobs.securityCenter(email, "secret-pass-83"), phone, email);
        // A refusal shows as a message bar, and the screen stays open.
        AppStandIn.await(() -> AccountJobs.message(a) != null);
        assertFalse(a.isFinishing());
        // The signed-in user still has no mobile, so the refused phone was not bound to it.
        assertNull(backend.exchange.user(LoginUser.getInstance().getUserId()).mobile);
    }

    @Test
    public void userChangesTheEmailWithCodesFromTheOldAndTheNewAddress() throws Exception {
        // typeBySuggestion can only complete the address by tapping a suggestion row that shows
        // its domain, so the new address is given a gmail.com domain.
        String old = AppStandIn.newEmail("old1"), changed = AppStandIn.newEmail("new1").replace("@example.org", "@gmail.com");
        SecurityCenterActivity center = AccountJobs.securityCenter(old, "secret-pass-84");
        clickOn(center.findViewById(R.id.emailContainer));
        ChangePhoneOrEmailActivity a = AccountJobs.opened(ChangePhoneOrEmailActivity.class);
        AccountJobs.type(a, R.id.emailInputEt, "new1-nowhere"); // no address: the new code's send says so
        AccountJobs.tapSend(a.findViewById(R.id.emailNewCodeEt));
        assertEquals(a.getString(R.string.str_invalid_email), AccountJobs.fieldMessage(a, R.id.emailInputEt));
        AccountJobs.typeBySuggestion(a, R.id.emailInputEt, changed);
        // Codes from both the old address and the new one are needed, and each is read from the
        // outbox after its own send.
        sendAndType(a, R.id.emailOldCodeEt, old);
        sendAndType(a, R.id.emailNewCodeEt, changed);
        clickOn(a.findViewById(R.id.submitBtn));

        AppStandIn.await(a::isFinishing);
        assertEquals(changed, backend.exchange.login(changed, "secret-pass-84").email);
    }
}
