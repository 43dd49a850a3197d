package backend;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.GravityCompat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.app.AppSettingsManager;
import com.jaltano.app.MyDeviceID;
import com.jaltano.basefex.BFWS;
import com.jaltano.ui.account.AccountInputView;
import com.jaltano.ui.account.LoginActivity;

import app.contract2.SymbolManager;
import app.res.AppConfig2;
import app.shell.FavouriteMarkets;
import app.util.AppUtils;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/**
 * The backend stand-in as the app's tests use it: one server on this machine's port 443 for the
 * whole test JVM, the app's host names pointed at it by the hosts file that surefire's argLine
 * names and its certificate trusted by the JVM, as a run does. A Robolectric sandbox of another
 * configuration loads this class anew, with a server and state of its own: the sandbox whose test
 * class runs takes port 443 over from the one that held it (kept JVM-wide in the system properties),
 * under the same root certificate. Test classes that use it need
 * {@code @ConscryptMode(OFF)}: Conscrypt as a provider breaks the JDK TLS the stand-in serves.
 * Nothing of the app is set here: a run gives only the hosts file, the trust store and a connected
 * network ({@link #run()}), then does what the launcher does after its gate.
 */
public final class AppStandIn {
    private static final String KEY = "backend.AppStandIn.running";
    static final String ROOT = KEY + ".root";
    private static Backend backend;

    private AppStandIn() {
    }

    public static synchronized Backend start() throws Exception {
        Object running = System.getProperties().get(KEY);
        if (backend != null && running == backend) return backend;
        if (running instanceof AutoCloseable) ((AutoCloseable) running).close();
        if (backend == null) {
            // the JVM reads the trust store once: every server serves under the root TrustStandIn trusted
            backend = new Backend(System.getProperty(ROOT));
        }
        backend.start(443);
        System.getProperties().put(KEY, backend);
        return backend;
    }

    /**
     * A run on a device: the stand-in, a connected network with internet (as a phone has), then
     * what LauncherActivity does once past its gate, through the same calls: the device id handed
     * over and the loads of its initAppData.
     */
    public static Backend run() throws Exception {
        Backend b = start();
        Context app = RuntimeEnvironment.getApplication();
        closeEarlierScreens(app);
        closeEarlierContractSocket(app);
        forgetEarlierTaps();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);

        AppConfig2.setDeviceId(MyDeviceID.INSTANCE.get(app));
        FavouriteMarkets markets = FavouriteMarkets.getInstance();
        markets.getMarketsObservable().subscribe();
        markets.createRecommendedObservable().subscribe();
        if (markets.getMarginLeverages().isEmpty()) {
            markets.refreshMarginPairs();
        }
        if (AppUtils.isLoggedIn()) {
            markets.createAssetPairsObservable().subscribe();
        }
        SymbolManager.INSTANCE.refreshSymbols(null, null);
        AppSettingsManager.INSTANCE.refresh();
        return b;
    }

    private static final java.util.Set<android.app.Activity> CLOSED = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * The screens that earlier tests left open belong to apps that are gone: they pause, stop and are
     * destroyed, as the system takes a gone app's screens, so that their timers and polls stop posting
     * to this test's main thread and what they keep for their process's next screens goes with them
     * (the home's loaded config, say, whose first load starts the update check and its pop-ups).
     */
    private static void closeEarlierScreens(Context app) {
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        java.util.List<java.util.function.Consumer<android.app.Activity>> lifecycle = java.util.List.of(
                instrumentation::callActivityOnPause, instrumentation::callActivityOnStop, instrumentation::callActivityOnDestroy,
                // then its window goes, as the system removes a destroyed screen's window
                a -> a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView()));
        for (android.app.Activity a : new java.util.ArrayList<>(com.jaltano.app.ApplicationLifecycleMonitor.getInstance().getAllActivity())) {
            if (a.getApplication() == app || !CLOSED.add(a)) continue;
            for (java.util.function.Consumer<android.app.Activity> step : lifecycle) {
                try {
                    step.accept(a);
                } catch (RuntimeException ignored) {
                    // a screen of a gone app may fail a step: the next step is still taken
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The times of the last taps that the app keeps per action (isRateLimited) go with the gone app that
     * kept them: they are uptimes of an earlier test's clock, which starts again with each test, so this
     * test's tap on the same action (a retried test's, say) would be taken for a second tap and ignored.
     */
    private static void forgetEarlierTaps() throws ReflectiveOperationException {
        java.lang.reflect.Field times = app.util.AppUtils.class.getDeclaredField("lastActionTimes");
        times.setAccessible(true);
        ((java.util.Map<?, ?>) times.get(null)).clear();
    }

    private static Context contractSocketClosedFor;

    /**
     * The contract socket (BFWS, one per process) that an earlier test's app opened belongs to an app
     * that is gone: it is closed and this test's app opens its own. Its connection events reach it on
     * the main looper, and Robolectric empties that queue as each test starts: an event that came
     * between two tests (the socket lost as a server of another sandbox took the port, say) never
     * arrives, and the socket's handling of events (resending subscriptions on reconnect, the
     * authorization's answer) waits for it for good.
     */
    private static void closeEarlierContractSocket(Context app) throws ReflectiveOperationException {
        if (contractSocketClosedFor == app) return;
        contractSocketClosedFor = app;
        BFWS earlier = BFWS.Companion.getMInstance();
        if (earlier == null) return;
        java.lang.reflect.Field lifecycle = BFWS.class.getDeclaredField("mLifecycle");
        lifecycle.setAccessible(true);
        Object controller = lifecycle.get(earlier);
        java.lang.reflect.Method stop = controller.getClass().getDeclaredMethod("stop");
        stop.setAccessible(true);
        stop.invoke(controller);
        BFWS.Companion.setMInstance(null);
        BFWS.Companion.setMConnected(false);
        BFWS.Companion.setMAuthSuccess(false);
    }

    /** The main screen, as the launcher opens it behind its gate. */
    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The side menu opened by its button, as a user does: it slides in as the screen's frames are drawn. */
    public static void openDrawer(MainActivity main) throws InterruptedException {
        clickOn(main.findViewById(R.id.drawerAction));
        View screen = main.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        await(() -> {
            screen.draw(frame);
            return main.getDrawerLayout().isDrawerOpen(GravityCompat.START);
        });
    }

    /**
     * A user registered on the stand-in (unless it already is), then signed in as a guest does: the
     * wallet tab of the main screen opens the login screen, where the e-mail and password are typed.
     * Returns the signed-in user.
     */
    public static LoginUser signIn(String email, String password) throws Exception {
        Backend b = run();
        if (!b.exchange.hasUser(email)) new StandInClient(b).register(b, email, password); // a test's second try finds its user
        MainActivity main = main();
        clickOn(main.findViewById(R.id.tab_wallet));
        Intent toLogin = awaitValue(() -> {
            for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName())) return i;
            }
            return null;
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((AccountInputView) login.findViewById(R.id.usernameInputView)).<EditText>findViewById(R.id.editText).setText(email);
        ((AccountInputView) login.findViewById(R.id.et_password)).<EditText>findViewById(R.id.editText).setText(password);
        clickOn(login.findViewById(R.id.tv_do_login));
        await(login::isFinishing);
        return LoginUser.getInstance();
    }

    /**
     * An e-mail address no one has used, name-N@example.org: a test that takes its users with it is a new
     * user at each try, free of what an earlier, failed try left on the stand-in.
     */
    public static String newEmail(String name) {
        return name + "-" + System.nanoTime() + "@example.org";
    }

    /** A phone number no earlier try was given: the prefix, then eight digits. */
    public static String newPhone(String prefix) {
        return prefix + (10000000 + System.nanoTime() % 90000000);
    }

    /** Gives the user an asset PIN, as setting it on the PIN screen with its codes does. */
    public static void setAssetPin(String userId, String pin) {
        Exchange.User u = backend.exchange.user(userId);
        u.assetPinHash = Exchange.hash(u.salt, pin);
    }

    /** Runs the main looper, its clock moving on, until the condition holds (40 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        awaitValue(() -> done.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** Runs the main looper, its clock moving on, until the value is there (40 s at most). */
    public static <T> T awaitValue(Supplier<T> value) throws InterruptedException {
        return awaitValue(value, 40);
    }

    /** ... for as many seconds at most: a wait for a timer of the app's own, say */
    public static <T> T awaitValue(Supplier<T> value, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T t = value.get();
            if (t != null) return t;
            Thread.sleep(20);
        }
        throw new AssertionError("not done in " + seconds + " s");
    }

    /** Waits for the app's first read of the modules' status, then delivers what that read announced to the open screens. */
    public static void awaitModulesStatus() throws InterruptedException {
        await(() -> com.orhanobut.hawk.Hawk.get("modulesStatus", 0) != 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's tap on the middle of the view once the screen's frames have brought it to rest (a
     * pager's turn ends as frames are drawn), given to its window as a user's is: whatever lies on
     * top there takes it. True if the view got the touch.
     */
    public static boolean tapReaches(View target) throws InterruptedException {
        View window = target.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        int[] at = {-1, -1}, was = new int[2];
        await(() -> {
            was[0] = at[0];
            was[1] = at[1];
            window.draw(frame);
            target.getLocationInWindow(at);
            return at[0] == was[0] && at[1] == was[1];
        });
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        if (!target.isShown() || target.getWidth() == 0 || x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
            throw new AssertionError("not on the screen: " + target + " at " + x + "," + y);
        }
        boolean[] reached = {false};
        target.setOnTouchListener((v, e) -> {
            reached[0] = true;
            return false;
        });
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        target.setOnTouchListener(null);
        shadowOf(Looper.getMainLooper()).idle();
        return reached[0];
    }

    /** how a button's words stand out from its fill (the shape under its ripple), as a contrast ratio: 4.5 and over reads */
    public static double contrast(TextView button) {
        GradientDrawable fill = (GradientDrawable) ((RippleDrawable) button.getBackground()).getDrawable(0);
        return ColorUtils.calculateContrast(button.getCurrentTextColor(), fill.getColor().getDefaultColor());
    }

    /** a finger drawing the pull-to-refresh view down from its top, 300 dp, and letting go */
    public static void pullDown(View pull) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, dp = pull.getResources().getDisplayMetrics().density;
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, 10 + i * 30 * dp, 0));
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, 10 + 300 * dp, 0));
    }

    /** The view under root that shows this text, or null. */
    public static View withText(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
