/*
 * Checks what the security center shows for a user whose authenticator and asset PIN are set on
 * the backend before the screen opens, then that the login-password row starts
 * LoginPasswordActivity carrying the account's verification channels in order.
 */
package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.account.biz.LoginUser;
import com.jaltano.model.LoginResult;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** the security center: what the account has set up, and the way to each setting */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    private static String text(SecurityCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void userSeesTheAuthenticatorAndPinSetAndOpensThePasswordChange() throws Exception {
        String email = AppStandIn.newEmail("center1");
        com.jaltano.MainActivity main = AccountJobs.signedIn(email, "secret-pass-99");
        String id = LoginUser.getInstance().getUserId();
        // The authenticator is bound with a code from the current time plus an e-mail code, then
        // the asset PIN is set with the channel "GA" and a second authenticator code.
        String secret = backend.exchange.offerOtpSecret(id);
        backend.exchange.sendCode("set_otp", email);
        backend.exchange.bindOtp(id, secret, Exchange.otp(secret, System.currentTimeMillis()), "EMAIL", backend.exchange.lastCode(email));
        backend.exchange.setAssetPin(id, null, "135790", "GA", Exchange.otp(secret, System.currentTimeMillis()));

        SecurityCenterActivity a = AccountJobs.fromDrawer(main, R.id.securityLayout, SecurityCenterActivity.class);
        // The status rows fill in after the screen loads the user, so the test waits on the first
        // one before reading the rest.
        AppStandIn.await(() -> a.getString(R.string.account_have_bind).equals(text(a, R.id.bindStatus)));
        assertEquals(a.getString(R.string.account_edit), text(a, R.id.assetPinStatus));
        assertEquals(email, text(a, R.id.emailText));
        assertSame(a.findViewById(R.id.emailContainer), a.findViewById(R.id.emailText).getParent()); // the value shows in its row
        // No phone is bound, so the mobile row shows "not set".
        assertEquals(a.getString(R.string.account_not_set), text(a, R.id.mobileText));
        AppStandIn.await(() -> a.getString(R.string.str_go_active).equals(text(a, R.id.deviceCtrStatus)));

        clickOn(a.findViewById(R.id.loginPasswordContainer));
        Intent next = AccountJobs.started(LoginPasswordActivity.class);
        List<String> channels = new ArrayList<>();
        // The "loginPassword" extra is a list of LoginResult.TwoFactorType; their symbols are
        // collected in order, and the expected result is EMAIL then GA.
        for (Object t : (List<?>) next.getSerializableExtra("loginPassword")) channels.add(String.valueOf(((LoginResult.TwoFactorType) t).getSymbol()));
        assertEquals(List.of("EMAIL", "GA"), channels);
    }
}
