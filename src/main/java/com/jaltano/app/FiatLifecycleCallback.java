/*
 * Keeps the fiat price rate refreshing only while the app is in use. Refreshing starts on enter
 * and on return to foreground, and stops on background and on exit.
 */
package com.jaltano.app;

import android.app.Activity;

public class FiatLifecycleCallback extends ApplicationLifecycleMonitor.AbstractApplicationLifecycleCallback {

    private void startRefreshAssetPrice() {
        FiatPrice.INSTANCE.startRefreshRate();
    }

    private void stopRefreshAssetPrice() {
        FiatPrice.INSTANCE.stopRefreshRate();
    }

    /**
     * Background and exit both stop the refresh, so a stop can follow a stop without a start in
     * between.
     */
    @Override
    public void onApplicationBroughtToBackground(Activity activity) {
        stopRefreshAssetPrice();
    }

    @Override
    public void onApplicationBroughtToForeground(Activity activity, long elapsedTimeInBackground) {
        startRefreshAssetPrice();
    }

    @Override
    public void onApplicationEnter(Activity activity, boolean firstTime, long elapsedTimeFromLastThisCallbackExecution) {
        startRefreshAssetPrice();
    }

    @Override
    public void onApplicationExit() {
        stopRefreshAssetPrice();
    }
}
