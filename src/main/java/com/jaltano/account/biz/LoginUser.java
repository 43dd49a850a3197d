package com.jaltano.account.biz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.jaltano.account.biz.model.User;
import com.jaltano.app.AppKt;
import com.jaltano.basefex.CtProfile;
import com.jaltano.model.Customer;
import com.jaltano.model.TradePreference;
import com.jaltano.otc.IOTCLoginStatus;
import com.jaltano.otc.OTCLoginStatus;

import org.json.JSONObject;

/**
 * The signed-in user: session token, cached customer, OTC login status and the biometric-login
 * settings. Token, customer, OTC status and the settings live in SharedPreferences, so a restarted
 * process is still signed in; logout clears them. The last login identity survives logout, for the
 * login screen to prefill.
 */
public class LoginUser {

    public enum LoginType {
        MOBILE, EMAIL
    }

    /**
     * The OTC login status with the flag passed to updateOTCLoginStatus; a forbidden status is
     * fetched again before use.
     */
    public static class OtcLoginState implements IOTCLoginStatus {
        private final IOTCLoginStatus status;
        private final boolean forbidden;

        OtcLoginState(IOTCLoginStatus status, boolean forbidden) {
            this.status = status;
            this.forbidden = forbidden;
        }

        public boolean getForbidden() {
            return forbidden;
        }

        @Override
        public boolean getShouldInitName() {
            return status.getShouldInitName();
        }

        @Override
        public boolean getShouldInitPhone() {
            return status.getShouldInitPhone();
        }

        @Override
        public int getRole() {
            return status.getRole();
        }

        @Override
        public String getName() {
            return status.getName();
        }

        @Override
        public String getCid() {
            return status.getCid();
        }

        @Override
        public String getExpire() {
            return status.getExpire();
        }

        @Override
        public String getToken() {
            return status.getToken();
        }
    }

    private static final String PREFS = "login_user";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CUSTOMER = "customer";
    private static final String KEY_OTC_STATUS = "otc_login_status";
    private static final String KEY_OTC_FORBIDDEN = "otc_login_forbidden";
    private static final String KEY_FINGERPRINT_LOGIN = "fingerprint_login";
    private static final String KEY_GESTURE_LOGIN = "gesture_login";
    private static final String KEY_LAST_IDENTITY = "last_login_identity";
    private static final String KEY_LAST_ENC_IDENTITY = "last_login_enc_identity";

    public static final LoginUser instance = new LoginUser();

    private final Gson gson = new Gson();

    /** The Application whose stored state is loaded: a new process (a new Application) reads it again. */
    private Object loadedFor;
    private String token;
    private Customer customer;
    private OtcLoginState otcLoginStatus;
    private CtProfile ctProfile;
    private TradePreference pref = new TradePreference();
    private boolean tradePrefGot;
    /**
     * Per process: false until a sign-in or a passed check, and again after resetCheckBio, so a
     * new process or a return after exit asks for the gesture or fingerprint first.
     */
    private boolean bioChecked;

    /**
     * Package-private so a test can read the stored state back as a new process would.
     */
    LoginUser() {
    }

    public static LoginUser getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppKt.app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void load() {
        if (loadedFor == AppKt.app) {
            return;
        }
        loadedFor = AppKt.app;
        ctProfile = null;
        SharedPreferences sp = prefs();
        token = sp.getString(KEY_TOKEN, null);
        String customerJson = sp.getString(KEY_CUSTOMER, null);
        customer = customerJson == null ? null : gson.fromJson(customerJson, Customer.class);
        String otcJson = sp.getString(KEY_OTC_STATUS, null);
        otcLoginStatus = otcJson == null ? null
                : new OtcLoginState(gson.fromJson(otcJson, OTCLoginStatus.class), sp.getBoolean(KEY_OTC_FORBIDDEN, false));
    }

    private void save() {
        prefs().edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_CUSTOMER, customer == null ? null : gson.toJson(customer))
                .putString(KEY_OTC_STATUS, otcLoginStatus == null ? null : gson.toJson(toStored(otcLoginStatus)))
                .putBoolean(KEY_OTC_FORBIDDEN, otcLoginStatus != null && otcLoginStatus.getForbidden())
                .apply();
    }

    private static OTCLoginStatus toStored(IOTCLoginStatus s) {
        return new OTCLoginStatus(s.getCid(), s.getExpire(), s.getShouldInitName(), s.getShouldInitPhone(),
                s.getName(), s.getRole(), s.getToken());
    }

    /**
     * Stores a fresh sign-in; it counts as a passed biometric check for this process.
     */
    public synchronized void login(User user) {
        load();
        token = user.getToken();
        customer = user.getCustomer();
        otcLoginStatus = user.getOtcLoginStatus() == null ? null : new OtcLoginState(user.getOtcLoginStatus(), false);
        bioChecked = true;
        // the grid agreement answer cached in the process was the previous account's
        app.util.AppUtils.INSTANCE.setCachedFlag(null);
        save();
    }

    /**
     * Replaces the cached customer, token and OTC status of the signed-in user; an absent OTC
     * status keeps the stored one.
     */
    public synchronized void update(User user) {
        load();
        token = user.getToken();
        customer = user.getCustomer();
        if (user.getOtcLoginStatus() != null) {
            otcLoginStatus = new OtcLoginState(user.getOtcLoginStatus(), false);
        }
        save();
    }

    public synchronized void logout() {
        load();
        token = null;
        customer = null;
        otcLoginStatus = null;
        ctProfile = null;
        pref = new TradePreference();
        tradePrefGot = false;
        bioChecked = false;
        prefs().edit()
                .remove(KEY_TOKEN)
                .remove(KEY_CUSTOMER)
                .remove(KEY_OTC_STATUS)
                .remove(KEY_OTC_FORBIDDEN)
                .remove(KEY_FINGERPRINT_LOGIN)
                .remove(KEY_GESTURE_LOGIN)
                .apply();
    }

    public static void performLogout(Context context, boolean tokenExpired) {
        performLogout(context, tokenExpired, -1, null);
    }

    /**
     * Signs out and restarts the main screen on a cleared task. With tokenExpired the main screen
     * opens the login screen carrying the error code and message.
     */
    public static void performLogout(Context context, boolean tokenExpired, int code, String msg) {
        getInstance().logout();
        Intent intent = new Intent()
                .setComponent(new ComponentName(context, "com.jaltano.MainActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (tokenExpired) {
            intent.putExtra("token_expired", true)
                    .putExtra("error_code", code)
                    .putExtra("error_msg", msg);
        }
        context.startActivity(intent);
    }

    public synchronized boolean isLogin() {
        load();
        return !TextUtils.isEmpty(token);
    }

    public synchronized String getToken() {
        load();
        return token;
    }

    /**
     * True when there is no token, or its JWT payload has no "exp" in the future (seconds), or it
     * can't be read.
     */
    public synchronized boolean isCachedTokenExpired() {
        load();
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return true;
        }
        try {
            JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE)));
            return payload.optLong("exp") * 1000 <= System.currentTimeMillis();
        } catch (Exception e) {
            return true;
        }
    }

    public synchronized Customer getCustomer() {
        load();
        return customer;
    }

    public String getUserId() {
        Customer c = getCustomer();
        return c == null ? "" : c.getId();
    }

    public String getUsername() {
        Customer c = getCustomer();
        return c == null ? "" : c.getUsername();
    }

    public boolean isSubAccount() {
        Customer c = getCustomer();
        return c != null && c.isSubAccount();
    }

    public synchronized OtcLoginState getOTCLoginStatus() {
        load();
        return otcLoginStatus;
    }

    /**
     * A null status clears the stored one.
     */
    public synchronized void updateOTCLoginStatus(IOTCLoginStatus status, boolean forbidden) {
        load();
        otcLoginStatus = status == null ? null : new OtcLoginState(status, forbidden);
        save();
    }

    /**
     * Until the contract profile is fetched, a profile with nothing agreed or enabled.
     */
    public synchronized CtProfile getCtProfile() {
        if (ctProfile == null) {
            return new CtProfile(Customer.ContractAgreementStatus.NOT_AGREED, false, false, false, false);
        }
        return ctProfile;
    }

    public synchronized void setCtProfile(CtProfile ctProfile) {
        this.ctProfile = ctProfile;
    }

    public synchronized TradePreference getPref() {
        return pref;
    }

    public synchronized void setPref(TradePreference pref) {
        this.pref = pref;
        tradePrefGot = true;
    }

    public synchronized boolean isTradePrefGot() {
        return tradePrefGot;
    }

    public boolean isFingerprintLogin() {
        return prefs().getBoolean(KEY_FINGERPRINT_LOGIN, false);
    }

    public boolean isFingerprintLoginEnabled() {
        return isFingerprintLogin();
    }

    public void setFingerprintLogin(boolean enabled) {
        prefs().edit().putBoolean(KEY_FINGERPRINT_LOGIN, enabled).apply();
    }

    public boolean isGestureLogin() {
        return prefs().getBoolean(KEY_GESTURE_LOGIN, false);
    }

    public void setGestureLogin(boolean enabled) {
        prefs().edit().putBoolean(KEY_GESTURE_LOGIN, enabled).apply();
    }

    /**
     * A signed-in user with gesture or fingerprint login on who has not passed the check since the
     * process started or since resetCheckBio.
     */
    public synchronized boolean shouldCheckBiometrics() {
        return isLogin() && !bioChecked && (isGestureLogin() || isFingerprintLogin());
    }

    public synchronized void resetCheckBio() {
        bioChecked = false;
    }

    /**
     * identity is what the user signed in with; encIdentity is the masked form the login screen
     * shows in its place.
     */
    public static void saveLastLoginIdentity(String identity, String encIdentity) {
        prefs().edit()
                .putString(KEY_LAST_IDENTITY, identity)
                .putString(KEY_LAST_ENC_IDENTITY, encIdentity)
                .apply();
    }

    public static boolean hasLastLoginIdentity() {
        return !TextUtils.isEmpty(getLastLoginIdentity());
    }

    public static String getLastLoginIdentity() {
        return prefs().getString(KEY_LAST_IDENTITY, null);
    }

    public static String getLastLoginEncIdentity() {
        return prefs().getString(KEY_LAST_ENC_IDENTITY, null);
    }

    /**
     * EMAIL when the last identity is an email address, otherwise MOBILE (also with none stored).
     */
    public static LoginType getLastLoginType() {
        String identity = getLastLoginIdentity();
        return identity != null && identity.contains("@") ? LoginType.EMAIL : LoginType.MOBILE;
    }
}
