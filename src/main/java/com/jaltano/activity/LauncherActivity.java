/*
 * Runs the splash screen: it stops on a rooted device (unless allowed) or a failed integrity
 * check, may show a launcher image, starts background data loads, and after a delay or a skip tap
 * forwards to the guide, the main screen, or the main screen with an unlock screen on top.
 * Navigation can be triggered from three places (the delayed handler post, the permission result
 * and the skip button), so navigateNext guards itself with the navigated flag and its body runs at
 * most once per instance.
 */
package com.jaltano.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bigone.api.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.app.AppSettingsManager;
import com.jaltano.app.ApplicationLifecycleMonitor;
import com.jaltano.app.LauncherImageHelper;
import com.jaltano.app.MyDeviceID;
import com.jaltano.dialog.CommonDialog;
import com.jaltano.ui.account.FingerprintLoginActivity;
import com.jaltano.ui.account.OperatGesturesPasswordActivity;

import app.contract2.SymbolManager;
import app.res.AppConfig2;
import app.shell.FavouriteMarkets;
import app.util.AppSession;
import app.util.AppUtils;
import app.util.CommonUtils;
import app.util.ExtensionsKt;

import toast.ToastUtils;

import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;

import androidx.core.content.ContextCompat;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class LauncherActivity extends BaseActivity {

    /**
     * Static, so it lasts across instances in the same process: false until the first navigation,
     * after which later launches take the time-away branch in navigateNext.
     */
    public static boolean hasLaunched;

    @BindView(R.id.bottomLogoLayout) View bottomLogoLayout;

    @BindView(R.id.mainImageView) ImageView mainImageView;
    @BindView(R.id.skipTv) View skipTv;

    /**
     * Milliseconds before automatic navigation; onCreate raises it to 5000 when a launcher image
     * is shown.
     */
    private long splashDuration = 3200;
    /**
     * Set by the first navigateNext call and by onDestroy; once true, navigateNext does nothing.
     */
    private boolean navigated = false;
    /**
     * Package-private because LogoAnimationEndListener reads it to decide whether to fade in the
     * skip button.
     */
    boolean imageDisplayed = false;
    private String deviceId;

    /**
     * Created while onCreate runs, so the delayed navigation and exit callbacks run on the main
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity is already below this one in the task, it closes at once without
        // showing the splash or navigating.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);
        deviceId = MyDeviceID.INSTANCE.get(this);

        // Lays content out behind hidden system bars so the splash fills the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Rooted devices are either blocked or only warned
        if (CommonUtils.isDeviceRooted()) {
            // Blocked case: the error dialog is shown and onCreate returns, so no timer,
            // permission request or data load starts; dismissing the dialog finishes the activity.
            if (!AppSession.isRootDeviceAllowed()) {
                showErrorDialog(R.string.device_root_tips);
                return;
            } else {
                ToastUtils.show(this, R.string.device_root_tips);
            }
        }

        // Same early exit as the blocked rooted case, with a different message.
        if (!AppSession.isAppIntegrityValid()) {
            showErrorDialog(R.string.system_app_modified_alert);
            return;
        }

        skipTv.setOnClickListener(this::onSkipClicked);

        // displayImage returns whether an image was shown; true lengthens the splash and enables
        // the skip button.
        imageDisplayed = LauncherImageHelper.INSTANCE.displayImage(mainImageView);

        if (imageDisplayed) {
            splashDuration = 5000;
            skipTv.setEnabled(true);
        }

        // The device id is only handed to AppConfig2 on
        // paths that go on to navigate.
        if (ContextCompat.checkSelfPermission(this, AppUtils.getImagePermission()) == PackageManager.PERMISSION_GRANTED) {
            AppConfig2.setDeviceId(deviceId);
            // Permission already held: navigation fires after the full splashDuration, 3200 ms, or
            // 5000 ms with an image.
            handler.postDelayed(this::navigateNext, splashDuration);
        } else {
            // Otherwise navigation waits for the permission answer; onPermissionResult subtracts
            // the time already spent.
            requestPermissionsThenProceed();
        }

        // Runs on both the granted and the request paths.
        initAppData();

        startLogoAnimationLater();
    }

    private void startLogoAnimationLater() {
        bottomLogoLayout.postDelayed(this::startLogoAnimation, 800);
    }

    private void requestPermissionsThenProceed() {
        // The start time is taken before the permission dialog appears, so time the user spends
        // answering counts against the splash duration.
        long startTime = System.currentTimeMillis();
        addDisposable(
                new RxPermissions(this)
                        .request(AppUtils.getImagePermission())
                        .subscribe(granted -> onPermissionResult(startTime, granted))
        );
    }

    private void startLogoAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Plays two translationY animations one after the other, moving the logo to 10 px and then
        // to -2 px; LogoAnimationEndListener then settles it at 0 and fades in the main image and,
        // when a launcher image is shown, the skip button.
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(bottomLogoLayout, "translationY", 10f),
                ObjectAnimator.ofFloat(bottomLogoLayout, "translationY", -2f)
        );
        animatorSet.addListener(new LogoAnimationEndListener(this));
        animatorSet.start();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getCustomTheme(int currentStyle) {
        return R.style.AppTheme_Launcher;
    }

    private static void exitApp() {
        // Ends the whole process; reached only 800 ms after a denied permission.
        System.exit(0);
    }

    private void onPermissionResult(long requestStartTime, Boolean granted) throws Exception {
        // Remaining wait is splashDuration minus the time spent on the request; e.g. 3200 with
        // 1200 ms elapsed posts after 2000 ms, while 4000 ms elapsed gives -800 and navigates at
        // once.
        long delay = splashDuration - (System.currentTimeMillis() - requestStartTime);
        // When skipPermissionCheck is true, the grant result is ignored and the flow continues
        // exactly as if granted.
        if (CommonUtils.skipPermissionCheck()) {
            AppConfig2.setDeviceId(deviceId);
            if (delay <= 0) {
                navigateNext();
            } else {
                handler.postDelayed(this::navigateNext, delay);
            }
        } else if (granted) {
            AppConfig2.setDeviceId(deviceId);
            if (delay <= 0) {
                navigateNext();
            } else {
                handler.postDelayed(this::navigateNext, delay);
            }
        } else {
            // Denied: the toast shows, a local broadcast with action action_finish_right_now goes
            // out, and the process exits 800 ms later; this activity never navigates.
            ToastUtils.show(this, R.string.str_common_permission_acquisition_failed_message);
            ExtensionsKt.getLocalBroadcastManager(this).sendBroadcast(new Intent("action_finish_right_now"));
            handler.postDelayed(LauncherActivity::exitApp, 800);
        }
    }

    private void onSkipClicked(View v) {
        // A skip tap navigates at once; the still pending delayed post later finds navigated set
        // and does nothing.
        navigateNext();
    }

    // Finishes the activity once the error dialog is dismissed
    private void onErrorDialogDismissed(DialogInterface d) {
        finish();
    }

    private void navigateNext() {
        if (navigated) {
            return;
        }

        navigated = true;

        // If the activity is already finishing, no screen is started, but it still finishes below.
        if (!isFinishing()) {
            Intent mainActivityIntent;
            // When the stored have_show_guide_page flag is false, its default, the guide screen is
            // chosen; otherwise the main screen.
            boolean isFirst = PreferenceStore.getBoolean("have_show_guide_page", false);
            if (!isFirst) {
                mainActivityIntent = new Intent(this, GuideActivity.class);
            } else {
                mainActivityIntent = new Intent(this, MainActivity.class);
            }

            Intent unlockScreenIntent = null;

            // The unlock screen is the gesture screen when gestures are enabled, otherwise the
            // fingerprint screen; it is only started when the time-away branch below needs it.
            if (AppUtils.isGestureEnabled()) {
                // use custom gestures password
                unlockScreenIntent = new Intent(this, OperatGesturesPasswordActivity.class);
                unlockScreenIntent.putExtra("GPwdType", OperatGesturesPasswordActivity.GesturesPassword.LOGINVERIFICATION);
            } else {
                // use fingerprint login
                unlockScreenIntent = new Intent(this, FingerprintLoginActivity.class);
            }

            // The first navigation in this process just opens the destination; later ones check
            // how long the app was left.
            if (hasLaunched) {
                long ds = ApplicationLifecycleMonitor.getInstance().getExitTime();
                long duration = System.currentTimeMillis() - ds;
                // toHours truncates, so 1 h 59 min away gives 1 and still counts as under two
                // hours, while 2 h 0 min gives 2.
                long hours = TimeUnit.MILLISECONDS.toHours(duration);

                // 离开应用 2个小时之内
                if (hours < 2 || LoginUser.getInstance().isCachedTokenExpired()) {
                    startActivity(mainActivityIntent);
                } else {
                    // 只有开启了 指纹登录 或者 手势 的需要
                    // 要先启动目的页面(mainActivity)
                    if (AppUtils.isFingerprintLoginEnabled2() || AppUtils.isGestureEnabled()) {
                        // startActivities stacks both, with the unlock intent last so it appears
                        // on top of the destination.
                        startActivities(new Intent[]{mainActivityIntent, unlockScreenIntent});
                    } else {
                        startActivity(mainActivityIntent);
                    }
                }
            } else {
                hasLaunched = true;
                startActivity(mainActivityIntent);
            }
        }
        // Finishes on every path and replaces the exit animation with a fade out.
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Disable Back button
    }

    @Override
    protected void onDestroy() {
        // A destroyed instance must not navigate when its delayed callback fires.
        navigated = true;
        super.onDestroy();
    }

    private void initAppData() {
        FavouriteMarkets markets = FavouriteMarkets.getInstance();
        // Starts background loads for the shared FavouriteMarkets, symbol and settings data; each
        // result is discarded here, and the empty error handlers keep a failure from reaching
        // RxJava's default unhandled-error path.
        markets.getMarketsObservable().subscribe(list -> { }, error -> { });
        markets.createRecommendedObservable().subscribe(list -> { }, error -> { });
        // Margin pairs are refreshed only when getMarginLeverages is empty.
        if (markets.getMarginLeverages().isEmpty()) {
            markets.refreshMarginPairs();
        }
        // Asset pairs are requested only for a logged-in user.
        if (AppUtils.isLoggedIn()) {
            markets.createAssetPairsObservable().subscribe(list -> { }, error -> { });
        }

        SymbolManager.INSTANCE.refreshSymbols(null, null);

        AppSettingsManager.INSTANCE.refresh();
    }

    private void showErrorDialog(int errorMessageId) {
        // The custom view gets a fixed hint title and the given message as its body, with start
        // gravity for multi-line text.
        View customView = ExtensionsKt.inflateLayout(this, R.layout.view_liquidity_apr);
        TextView title = customView.findViewById(R.id.titleTv);
        title.setText(R.string.hint_str);
        TextView content = customView.findViewById(R.id.content);
        content.setGravity(Gravity.START);
        content.setText(errorMessageId);
        // The OK button (exit label) gets a null listener and outside touches don't close the
        // dialog; any dismissal finishes the activity via onErrorDialogDismissed.
        Dialog dialog = new CommonDialog.Builder(this)
                .setContentView(customView)
                .setOkText(R.string.bc_exit, null)
                .setCancelableOnTouchOutside(false)
                .build();
        dialog.setOnDismissListener(this::onErrorDialogDismissed);
        dialog.show();
    }

    /**
     * No-op listener so subclasses such as LogoAnimationEndListener override only the callbacks
     * they need.
     */
    static class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    }
}
