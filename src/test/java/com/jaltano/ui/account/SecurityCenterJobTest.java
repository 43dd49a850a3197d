package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.account.biz.LoginUser;
import com.jaltano.model.LoginResult;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;

/** the security center: what the account has set up, and the way to each setting */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SecurityCenterJobTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = AppStandIn.start();
    }

    private static String text(SecurityCenterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void userSeesTheAuthenticatorAndPinSetAndOpensThePasswordChange() throws Exception {
        AppStandIn.signIn("center1@example.org", "secret-pass-99");
        String id = LoginUser.getInstance().getUserId();
        String secret = backend.exchange.offerOtpSecret(id);
        backend.exchange.sendCode("set_otp", "center1@example.org");
        backend.exchange.bindOtp(id, secret, Exchange.otp(secret, System.currentTimeMillis()), "EMAIL", backend.exchange.lastCode("center1@example.org"));
        backend.exchange.setAssetPin(id, null, "135790", "GA", Exchange.otp(secret, System.currentTimeMillis()));

        SecurityCenterActivity a = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
        AccountJobs.await(() -> a.getString(R.string.account_have_bind).equals(text(a, R.id.bindStatus)));
        assertEquals(a.getString(R.string.account_edit), text(a, R.id.assetPinStatus));
        assertEquals("center1@example.org", text(a, R.id.emailText));
        assertEquals(a.getString(R.string.account_not_set), text(a, R.id.mobileText));
        assertEquals(a.getString(R.string.str_go_active), text(a, R.id.deviceCtrStatus));

        a.findViewById(R.id.loginPasswordContainer).performClick();
        AccountJobs.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginPasswordActivity.class.getName(), next.getComponent().getClassName());
        List<String> channels = new ArrayList<>();
        for (Object t : (List<?>) next.getSerializableExtra("loginPassword")) channels.add(String.valueOf(((LoginResult.TwoFactorType) t).getSymbol()));
        assertEquals(List.of("EMAIL", "GA"), channels);
    }
}
