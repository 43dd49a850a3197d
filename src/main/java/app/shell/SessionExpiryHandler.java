/*
 * Decides whether an API error means the login session has ended. If so, it logs the user out and
 * sends the local broadcast "action_token_has_expired". Each of the three exception types has its
 * own test: a list of error codes for HttpException, code 401 for OTCApiException and token
 * anomaly strings for BaseFexApiException. Each branch acts only while a user is logged in, and
 * the method returns true only when it has logged out and broadcast.
 */
package app.shell;

import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.account.biz.LoginUser;
import com.jaltano.app.AppKt;
import com.jaltano.basefex.BaseFexApiException;
import com.jaltano.otc.OTCApiException;

import app.res.HttpException;

import app.util.AppUtils;
import app.util.ExtensionsKt;

public class SessionExpiryHandler {
    public static boolean handleAuthError(Throwable e) {
        // One intent serves all branches. Only the HttpException branch adds extras to it.
        Intent intent = new Intent("action_token_has_expired");
        if (e instanceof HttpException) {
            HttpException error = (HttpException) e;
            int code = error.getErrorCode();
            // Only the listed codes count as an ended session, and any other code returns false.
            if (code == 40004 || code == 40106 || code == 40107
                    || code == 40108 || code == 40109 || code == 40110 || code == 40399 || code == 150001
                    || code == 184010) {
                // When no user is logged in, nothing is logged out or broadcast and the method
                // returns false.
                if (AppUtils.isLoggedIn()) {
                    AppUtils.getLoginUser().logout();
                    intent.putExtra("code", code);
                    String msg = error.getErrorMessage();
                    // The message extra is added only when the server sent a non-empty message.
                    if (!TextUtils.isEmpty(msg)) {
                        intent.putExtra("msg", msg);
                    }
                    // A local broadcast stays within this app's process.
                    ExtensionsKt.getLocalBroadcastManager(AppKt.app).sendBroadcast(intent);
                    return true;
                }
            }
        } else if (e instanceof OTCApiException) {
            OTCApiException otcApiException = (OTCApiException) e;

            // Only code 401 counts for this exception type.
            if (otcApiException.getErrorCode() == 401) {
                if (LoginUser.getInstance().isLogin()) {
                    AppUtils.getLoginUser().logout();
                    // This broadcast carries no code or message extras.
                    ExtensionsKt.getLocalBroadcastManager(AppKt.app).sendBroadcast(intent);
                    return true;
                }
            }
        } else if (e instanceof BaseFexApiException) {
            // Check if the authorization is valid
            String anomaly = ((BaseFexApiException) e).getAnomaly();
            // Like the other branches, this one only logs out and broadcasts while the user is
            // logged in.
            if (anomaly.equals("anomaly.token/invalid") ||
                    anomaly.equals("anomaly.token/required") ||
                    anomaly.equals("anomaly.token/device-unauthorized") ||
                    anomaly.equals("anomaly.token/device-not-found") ||
                    anomaly.equals("anomaly.token/permission-denied")) {
                if (AppUtils.isLoggedIn()) {
                    AppUtils.getLoginUser().logout();
                    ExtensionsKt.getLocalBroadcastManager(AppKt.app).sendBroadcast(intent);
                    return true;
                }
            }
        }

        // Any other exception type, an unlisted code or a logged-out state gives false, so the
        // caller handles the error itself.
        return false;
    }
}
