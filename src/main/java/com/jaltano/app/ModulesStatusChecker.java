/*
 * Keeps module status refreshed while the app is in use. On enter or foreground it starts the
 * refresh and registers a connectivity receiver that restarts the refresh on each network change.
 * On background or exit it stops the refresh and unregisters the receiver. getInstance lazily
 * creates one shared checker holding the Context from its first call.
 */
package com.jaltano.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

class ModulesStatusChecker implements ApplicationLifecycleMonitor.ApplicationLifecycleCallback {
    /**
     * Lazily created without synchronization; contexts passed on later calls are ignored.
     */
    private static ModulesStatusChecker mInstance;
    private final Context context;
    /**
     * null means no receiver is held; unregistering checks this before acting.
     */
    private NetworkChangedReceiver networkChangedReceiver = null;
    private final IntentFilter intentFilter;

    /**
     * Static, so it holds no reference to the checker and reaches the module status object
     * directly.
     */
    private static class NetworkChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ModulesStatus.INSTANCE.startRefreshModulesStatus();
        }
    }

    public ModulesStatusChecker(Context context) {
        this.context = context;
        this.intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static ModulesStatusChecker getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ModulesStatusChecker(context);
        }
        return mInstance;
    }

    private void registerNetworkChangeReceiver() {
        // An existing receiver object is reused rather than replaced.
        if (networkChangedReceiver == null) {
            networkChangedReceiver = new NetworkChangedReceiver();
        }
        // Any exception from registration is ignored.
        try {
            context.registerReceiver(networkChangedReceiver, intentFilter);
        } catch (Exception ignored) {
        }
    }

    private void startRefreshModulesStatus() {
        ModulesStatus.INSTANCE.startRefreshModulesStatus();
        registerNetworkChangeReceiver();
    }

    private void stopRefreshModulesStatus() {
        ModulesStatus.INSTANCE.stopRefreshModulesStatus();
        unregisterNetworkChangeReceiver();
    }

    private void unregisterNetworkChangeReceiver() {
        // The null check makes a second stop call do nothing, and clearing the field marks the
        // receiver as released.
        if (networkChangedReceiver != null) {
            context.unregisterReceiver(networkChangedReceiver);
            networkChangedReceiver = null;
        }
    }

    @Override
    public void onApplicationBroughtToBackground(Activity activity) {
        stopRefreshModulesStatus();
    }

    @Override
    public void onApplicationBroughtToForeground(Activity activity, long elapsedTimeInBackground) {
        startRefreshModulesStatus();
    }

    @Override
    public void onApplicationEnter(Activity activity, boolean firstTime, long elapsedTimeFromLastThisCallbackExecution) {
        startRefreshModulesStatus();
    }

    @Override
    public void onApplicationExit() {
        stopRefreshModulesStatus();
    }
}
