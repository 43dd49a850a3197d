package com.jaltano.ui.trade;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.os.Looper;

import app.api.OtcAccountHelper;
import app.res.AppConfig2;
import com.jaltano.account.biz.model.User;
import com.jaltano.model.LoginResult;

import app.util.AppUtils;
import backend.AppStandIn;
import backend.OtcGridState;
import backend.Backend;

/** An app signed in on the stand-in and on its OTC host, as ensureOtcLogin leaves it. */
public final class OtcStandIn {
    /** the stand-in's id of the user signed in last */
    public static String userId;

    private OtcStandIn() {
    }

    /** signs in (main login), points the OTC client at the OTC host as DomainHolder does, then syncs the OTC login */
    public static Backend signIn(String email) throws Exception {
        Backend backend = AppStandIn.start();
        AppConfig2.setAppVersion(Backend.OTC_HOST);
        userId = AppStandIn.signIn(email, "secret-pass-" + email.length()).getCustomer().getId();
        return otcLogin(backend);
    }

    /** signs in a user who has a phone too (SMS codes), through the app's login call as AppStandIn.signIn does */
    public static Backend signInWithPhone(String email, String mobile) throws Exception {
        Backend backend = AppStandIn.start();
        AppConfig2.setAppVersion(Backend.OTC_HOST);
        OtcGridState.userWithPhone(backend, email, mobile, "secret-pass-phone");
        LoginResult result = OtcAccountHelper.INSTANCE.login(email, "secret-pass-phone",
                OtcAccountHelper.INSTANCE.encryptData("secret-pass-phone"), null, null, null, null, null).blockingFirst();
        AppConfig2.setToken2(result.getToken());
        AppUtils.getLoginUser().login(new User(result.getCustomer(), result.getToken()));
        userId = result.getCustomer().getId();
        return otcLogin(backend);
    }

    private static Backend otcLogin(Backend backend) throws Exception {
        AppConfig2.setDeviceName(null);
        OtcAccountHelper.INSTANCE.ensureOtcLogin(null, null);
        waitFor(() -> AppConfig2.getDeviceName() != null && !AppConfig2.getDeviceName().isEmpty());
        return backend;
    }

    /** runs the main looper (its clock moving on) until the condition holds (10 s at most) */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // delayed posts come due too
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
