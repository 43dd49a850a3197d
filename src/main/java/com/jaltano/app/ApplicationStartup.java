/*
 * Reacts to app lifecycle events. On enter and on return to foreground it starts domain refresh,
 * screenshot listening and OTC order refresh, and it stops the last two on background and exit.
 * After a long stay in background it may open a gesture or fingerprint verification screen. Exit
 * also resets the login user's bio check.
 */
package com.jaltano.app;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.account.biz.LoginUser;
import com.jaltano.ui.account.FingerprintLoginActivity;
import com.jaltano.ui.account.OperatGesturesPasswordActivity;

import java.util.concurrent.TimeUnit;

import app.res.DebugBridge;

import transfer.TransferHelper;

import app.util.AppUtils;

public class ApplicationStartup extends ApplicationLifecycleMonitor.AbstractApplicationLifecycleCallback {

    /**
     * Compared against whole hours spent in background.
     */
    public static final long LOGIN_STATE_EXPIRE_TIME_HOURS = 2;

    private void refreshDomainInfo() {
        DomainHolder.INSTANCE.refresh();
    }

    @Override
    public void onApplicationBroughtToBackground(Activity activity) {
        OTCNewOrderDataManager.INSTANCE.stopRefresh();
        ScreenShotHelper.Companion.stopListen();
    }

    @Override
    public void onApplicationBroughtToForeground(Activity activity, long elapsedTimeInBackground) {
        // toHours truncates: 7,199,999 ms gives 1 hour, below the threshold, while 7,200,000 ms
        // gives 2 and can prompt.
        long hoursInBackground = TimeUnit.MILLISECONDS.toHours(elapsedTimeInBackground);

        // All must hold: at least 2 hours away, keep-login off, cached token not expired, and
        // gesture or fingerprint login enabled.
        if (hoursInBackground >= LOGIN_STATE_EXPIRE_TIME_HOURS && !DebugBridge.isKeepLogin() &&
                !LoginUser.getInstance().isCachedTokenExpired() &&
                (AppUtils.isFingerprintLoginEnabled2() || AppUtils.isGestureEnabled())) {

            // Gesture verification takes precedence when both methods are enabled.
            if (AppUtils.isGestureEnabled()) {
                Intent lanuchIntent  = new Intent(activity, OperatGesturesPasswordActivity.class)
                        .putExtra("GPwdType", OperatGesturesPasswordActivity.GesturesPassword.LOGINVERIFICATION);
                activity.startActivity(lanuchIntent);
            } else {
                Intent lanuchIntent = new Intent(activity, FingerprintLoginActivity.class);
                activity.startActivity(lanuchIntent);
            }
        }

        // These run on every foreground, whether or not a verification screen was opened; asset
        // accounts are fetched here but not on enter.
        refreshDomainInfo();
        ScreenShotHelper.Companion.startListen();
        TransferHelper.INSTANCE.getAssetsAccounts();
        OTCNewOrderDataManager.INSTANCE.startRefresh();
    }

    @Override
    public void onApplicationEnter(Activity activity, boolean firstTime, long elapsedTimeFromLastThisCallbackExecution) {
        refreshDomainInfo();
        ScreenShotHelper.Companion.startListen();
        OTCNewOrderDataManager.INSTANCE.startRefresh();
    }

    @Override
    public void onApplicationExit() {
        OTCNewOrderDataManager.INSTANCE.stopRefresh();
        ScreenShotHelper.Companion.stopListen();
        AppUtils.getLoginUser().resetCheckBio();
    }
}
