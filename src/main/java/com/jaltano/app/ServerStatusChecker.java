/*
 * Checks server status while the app is in use, broadcasts online or offline locally, and opens a
 * server-down screen when the server reports a bad status. Enter and foreground start a Timer that
 * checks at once and then every 200 seconds, and they also register a connectivity receiver that
 * triggers extra checks. Background and exit cancel the timer and unregister the receiver. Each
 * check is skipped with no network; otherwise the status request runs on an IO thread and its
 * result is handled on the main thread, where a failed request counts as online. check runs a
 * one-off check for callers who need to know when it finishes.
 */
package com.jaltano.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jaltano.activity.ServerDownActivity;
import com.jaltano.model.ServerStatus;

import io.reactivex.Single;

import java.util.Timer;
import java.util.TimerTask;

import app.res.ApiClient;

import app.util.AppUtils;
import app.util.CommonUtils;

public class ServerStatusChecker implements ApplicationLifecycleMonitor.ApplicationLifecycleCallback {

    /**
     * Called once per check in every outcome, including no network, and before any broadcast is
     * sent.
     */
    public interface ServerStatusCheckListener {
        void onCheckComplete();
    }

    /**
     * Lazily created without synchronization; the first Context given is kept.
     */
    private static ServerStatusChecker mInstance;

    /**
     * 200 * 1000 ms = 200,000 ms, that is 200 seconds.
     */
    private static final int CHECK_SERVER_INTERVAL = 200 * 1000;
    public static final String ACTION_SERVER_STATUS_ONLINE = "action_server_status_online";
    public static final String ACTION_SERVER_STATUS_OFFLINE = "action_server_status_offline";

    private final Context context;
    private NetworkChangedReceiver networkChangedReceiver = null;
    /**
     * A new Timer is assigned on each start.
     */
    private Timer mTimer = null;

    private final IntentFilter intentFilter;

    private ServerStatusChecker(Context context) {
        this.context = context;
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static ServerStatusChecker getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ServerStatusChecker(context);
        }

        return mInstance;
    }

    private void openServerDownActivity() {
        Intent intent = new Intent(context, ServerDownActivity.class);
        // Needed because the held context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * synchronized covers only setting up the request. The network call runs later on an IO
     * thread, so requests from the timer, the receiver and check can still overlap.
     */
    private synchronized void doCheckServerStatus(final ServerStatusCheckListener listener) {
        // With no network the listener is told the check is done, but no broadcast is sent and no
        // screen is opened.
        if (!CommonUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.onCheckComplete();
            }
            return;
        }
        Single.<ServerStatus>create(emitter -> {
                    ServerStatus serverStatus = ApiClient.getInstance().getServerStatus();
                    // Skips delivery when the subscription was disposed while the request ran.
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(serverStatus);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        serverStatus -> {
                            if (listener != null) {
                                listener.onCheckComplete();
                            }

                            if (serverStatus.isStatusOK()) {
                                sendBroadcast(ACTION_SERVER_STATUS_ONLINE);
                            } else {
                                sendBroadcast(ACTION_SERVER_STATUS_OFFLINE);
                                // Every check that returns a bad status opens the screen again.
                                openServerDownActivity();
                            }
                        },
                        throwable -> {
                            if (listener != null) {
                                listener.onCheckComplete();
                            }

                            // A failed request is reported as online, so errors never open the
                            // server-down screen.
                            sendBroadcast(ACTION_SERVER_STATUS_ONLINE);
                        }
                );
    }

    public void check(ServerStatusCheckListener listener) {
        doCheckServerStatus(listener);
    }

    /**
     * The broadcast reaches only receivers inside this process.
     */
    private void sendBroadcast(String action) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    private void registerNetworkChangeReceiver() {
        if (networkChangedReceiver == null) {
            networkChangedReceiver = new NetworkChangedReceiver();
        }
        try {
            context.registerReceiver(networkChangedReceiver, intentFilter);
        } catch (Exception ignored) {
        }
    }

    private void registerReceiverAndStartCheckInterval() {
        startServerStatusCheckInterval();
        registerNetworkChangeReceiver();
    }

    /**
     * A delay of 0 runs the first check at once on the timer's thread, then again every 200
     * seconds, each measured from the previous run.
     */
    private void startServerStatusCheckInterval() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                doCheckServerStatus(null);
            }
            ///< 200s
        }, 0, CHECK_SERVER_INTERVAL);
    }

    /**
     * Cancelling stops future runs; the field keeps the cancelled Timer.
     */
    private void stopServerStatusCheckInterval() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void unregisterNetworkChangeReceiver() {
        if (networkChangedReceiver != null) {
            context.unregisterReceiver(networkChangedReceiver);
            networkChangedReceiver = null;
        }
    }

    private void unregisterReceiverAndStopCheckInterval() {
        stopServerStatusCheckInterval();
        unregisterNetworkChangeReceiver();
    }

    @Override
    public void onApplicationBroughtToBackground(Activity activity) {
        unregisterReceiverAndStopCheckInterval();
    }

    @Override
    public void onApplicationBroughtToForeground(Activity activity, long elapsedTimeInBackground) {
        registerReceiverAndStartCheckInterval();
    }

    @Override
    public void onApplicationEnter(Activity activity, boolean firstTime, long elapsedTimeFromLastThisCallbackExecution) {
        registerReceiverAndStartCheckInterval();
    }

    @Override
    public void onApplicationExit() {
        unregisterReceiverAndStopCheckInterval();
    }

    /**
     * Inner class so it can call the checker's check. Every connectivity broadcast triggers a
     * status check, and when a network is connected it also refreshes domains and checks whether
     * Google is reachable.
     */
    private class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            doCheckServerStatus(null);

            if (CommonUtils.isNetworkConnected(context)) {
                DomainHolder.INSTANCE.refresh();
                AppUtils.checkGoogleReachable();
            }
        }
    }

}
