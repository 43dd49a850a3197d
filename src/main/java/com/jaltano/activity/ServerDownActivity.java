/*
 * Screen shown while the server is down. It stays open until an "action_server_status_online"
 * local broadcast arrives, and then it finishes and opens the home screen refreshed. Tapping the
 * button layout starts a ServerStatusChecker check, with the loading bar shown in place of the
 * retry tip. The check's callback brings the tip back after at least two seconds. The back button
 * is disabled, so leaving depends on that broadcast.
 */
package com.jaltano.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltano.app.ServerStatusChecker;

import app.util.ActivityLauncher;
import app.util.CommonUtils;
import app.util.ExtensionsKt;

/*
服务器down掉时进入的界面
 */
public class ServerDownActivity extends BaseActivity {

    @BindView(R.id.reset_loading)
    View retryTip;
    @BindView(R.id.loading_progress)
    View loadingBar;
    @BindView(R.id.button_layout)
    View buttonLayout;

    private ServerStatusReceiver statusReceiver = null;
    /**
     * Set on a retry click and cleared in onServerCheckDone, so taps during a running check are
     * ignored.
     */
    private boolean isRetrying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_down);
        ButterKnife.bind(this);

        buttonLayout.setOnClickListener(this::onRetryClicked);

        statusReceiver = new ServerStatusReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the screen.
        ExtensionsKt.getLocalBroadcastManager(this).registerReceiver(statusReceiver, new IntentFilter("action_server_status_online"));

        addIgnoreBroadcastAction("action_token_has_expired");
        addIgnoreBroadcastAction("action_new_version");
    }

    @Override
    protected void onDestroy() {
        if(statusReceiver != null){
            ExtensionsKt.getLocalBroadcastManager(this).unregisterReceiver(statusReceiver);
        }
        super.onDestroy();
    }

    private void showRetryTip(){
        retryTip.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * The check's callback. It sleeps for the rest of the two seconds on the calling thread: a
     * check taking 500 ms sleeps 1500 ms, and one taking 3000 ms does not sleep.
     */
    private void onServerCheckDone(long startTime){
        // keep the loading indicator visible for at least two seconds
        long costTime = System.currentTimeMillis() - startTime;
        if(costTime < 2000){
            try{
                Thread.sleep(2000 - costTime);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // isRetrying is cleared before the tip returns, so the next tap can start a new check.
        isRetrying = false;
        // Skips the view change if the online broadcast has already finished the screen.
        // runOnUiThread moves the change to the main thread whatever thread the checker calls back
        // on.
        if(!isFinishing()){
            runOnUiThread(this::showRetryTip);
        }
    }

    private void onRetryClicked(View view){
        // Taps with no network, or while a check is running, do nothing at all.
        if (CommonUtils.isNetworkConnected(this) && !isRetrying){
            isRetrying = true;
            retryTip.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            // The click time is captured so onServerCheckDone can measure the two-second minimum
            // from the tap.
            long clickTime = System.currentTimeMillis();
            ServerStatusChecker.getInstance(this).check(
                    () -> onServerCheckDone(clickTime));
        }
    }

    /**
     * Leaving super out makes the back button do nothing, so the user cannot step back to screens
     * that need the server.
     */
    @Override
    public void onBackPressed() {
    }

    private class ServerStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The online broadcast is the only way this screen closes itself. It then opens the
            // home screen refreshed.
            finish();
            ActivityLauncher.openHomeRefreshed(ServerDownActivity.this);
        }
    }

}
