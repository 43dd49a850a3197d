/*
 * Base activity that applies a light or dark theme and matching system-bar colors, wraps the base
 * context through LanguageUtils, and reacts to app-wide broadcasts. onCreate sets the theme before
 * the super call, then registers an ActionReceiver and styles the bars. onDestroy unregisters the
 * receiver and disposes every Rx subscription added through addDisposable. The isShowing flag,
 * toggled by onResume and onPause, decides whether token expiry acts on this screen.
 */
package com.jaltano.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bigone.api.R;

import app.util.AppUtils;
import app.util.ExtensionsKt;
import app.util.LanguageUtils;

import com.jaltano.account.biz.LoginUser;

import java.util.HashSet;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Disposed in onDestroy; RxJava disposes any Disposable added to an already-disposed
     * CompositeDisposable straight away.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ActionReceiver receiver = null;

    /**
     * ActionReceiver drops actions listed here before any handling, e.g. adding
     * "action_finish_right_now" keeps this screen open when that broadcast arrives.
     */
    private final HashSet<String> ignoreActionSet = new HashSet<>();

    /**
     * True only between onResume and onPause.
     */
    private boolean isShowing = false;

    /**
     * Hook that receives the light or dark style and returns the one to apply; statusBar uses dark
     * bar icons only when the result equals AppLightTheme.
     */
    public int getCustomTheme(int theme) {
        return theme;
    }

    /**
     * Returning true makes statusBar leave all window flags and bar colors untouched.
     */
    public boolean isFullScreen(){
        return false;
    }

    private int getThemeRes() {
        return AppUtils.isLightTheme() ? R.style.AppLightTheme: R.style.AppDarkTheme;
    }

    private void setTheme() {
        setTheme(getCustomTheme(getThemeRes()));
    }


    private void statusBar(){
        if (isFullScreen()) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int color = AppUtils.resolveThemeAttr(this, R.attr.b1_background);
        getWindow().setStatusBarColor(color);
        getWindow().setNavigationBarColor(color);
        int customTheme = getCustomTheme(getThemeRes());
        boolean blackText = customTheme == R.style.AppLightTheme;
        View decorView = getWindow().getDecorView();
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            // setSystemUiVisibility replaces the whole flag set, so a dark theme passes 0 and
            // clears both light-bar flags; the light navigation bar flag is set only on API 26 and
            // up.
            decorView.setSystemUiVisibility(blackText ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        } else {
            decorView.setSystemUiVisibility(blackText ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
        }
    }
    
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void addIgnoreBroadcastAction(String action) {
        ignoreActionSet.add(action);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only uiMode from the requested override and copies every other field from the base
        // context's current configuration, so the wrapped context's settings carry over while
        // night mode still comes from the override.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window and views created afterwards
        // use it.
        setTheme();
        super.onCreate(savedInstanceState);
        receiver = new ActionReceiver();
        receiver.activity = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_token_has_expired");
        filter.addAction("action_new_version");
        filter.addAction("action_finish_right_now");

        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole created lifetime, including while paused.
        ExtensionsKt.registerReceiver(this, receiver, filter);
        statusBar();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            ExtensionsKt.unregisterReceiver(this, receiver);
        }
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }

    public void toastError(int stringRes) {
        ExtensionsKt.showActivityMessageRes(this, stringRes);
    }

    public void toastShort(int stringRes, int duration) {
        toastShort(getString(stringRes), duration);
    }

    public void toastSuccess(String message) {
        ExtensionsKt.showActivityMessage(this, message, true);
    }

    public void toastError(String message) {
        ExtensionsKt.showActivityMessage(this, message, false);
    }

    /**
     * Passes true only for Toast.LENGTH_SHORT; LENGTH_LONG or any other duration passes false, the
     * same flag toastError uses.
     */
    public void toastShort(String message, int duration) {
        ExtensionsKt.showActivityMessage(this, message, duration == Toast.LENGTH_SHORT);
    }

    public void toastSuccess(int res) {
        ExtensionsKt.showActivityMessageRes(this, res);
    }

    /**
     * Non-static inner class, so it reads the outer activity's isShowing and ignoreActionSet
     * directly.
     */
    private class ActionReceiver extends BroadcastReceiver {
        Activity activity = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ignoreActionSet.contains(action)) {
                return;
            }
            if ("action_token_has_expired".equals(action)) {
                if (isShowing) {
                    // Missing extras fall back to code -1 and, since getStringExtra returns null
                    // for an absent key, a null message.
                    LoginUser.performLogout(activity, true, intent.getIntExtra("code", -1), intent.getStringExtra("msg"));
                }
            } else if ("action_new_version".equals(action)) {
                if (isShowing) {
                    isFinishing();
                }

            } else if ("action_finish_right_now".equals(action)) {
                // Finishes whether or not the screen is showing, so every created activity not
                // ignoring this action closes.
                finish();
            }
        }
    }

}
