package com.jaltano.ui.trade;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.view.SegmentTabLayout;

import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The OTC jobs as a user reaches them: signed in through the login screen, then MainActivity, trade tab, OTC title. */
public final class OtcStandIn {
    /** the stand-in's id of the user signed in last */
    public static String userId;
    public static final String PIN = "246810";

    private OtcStandIn() {
    }

    /** a new user, registered and signed in as a guest does (the wallet tab opens the login screen) */
    public static Backend signIn(String email) throws Exception {
        Backend backend = AppStandIn.start();
        userId = AppStandIn.signIn(email, "secret-pass-" + email.length()).getUserId();
        drainStarted();
        return backend;
    }

    /**
     * What the OTC set-up asks for, done on the server's side: a name, the basic KYC reviewed (with
     * this real name) and an asset PIN ({@link #PIN}).
     */
    public static void setUp(Backend backend, String realName) {
        OtcGridState.otcSetUp(backend, userId, realName);
        AppStandIn.setAssetPin(userId, PIN);
    }

    /** signs in a new user who has done the OTC set-up */
    public static Backend readyUser(String email) throws Exception {
        Backend backend = signIn(email);
        setUp(backend, "Ann Lee");
        return backend;
    }

    /** signs in a new user whom the exchange made a merchant, with the OTC set-up done */
    public static Backend readyMerchant(String email) throws Exception {
        OtcGridState.otcMerchantUser(AppStandIn.start(), email, "secret-pass-" + email.length());
        return readyUser(email);
    }

    /** MainActivity, its trade tab, the OTC title: the OTC home the app opens (its quick trade tab first) */
    public static OTCActivity otcHome() throws Exception {
        MainActivity main = AppStandIn.main();
        clickOn(main.findViewById(R.id.tab_trade));
        View[] otc = new View[1];
        AppStandIn.await(() -> (otc[0] = main.findViewById(R.id.otcTitleTv)) != null && otc[0].isShown());
        // The app reads the modules' status every 10 s and tells the open OTC screens when it changed from
        // what it last stored (nothing, in a test's fresh preferences): they show their content anew. The
        // user comes to the OTC home once the app has read it.
        AppStandIn.awaitModulesStatus();
        clickOn(otc[0]);
        OTCActivity home = open(OTCActivity.class);
        closeGuide();
        return home;
    }

    /** the OTC home on its P2P tab */
    public static OTCActivity p2p() throws Exception {
        OTCActivity home = otcHome();
        tab(home, 1);
        return home;
    }

    /** taps segment i of the OTC home's tabs */
    public static void tab(OTCActivity home, int i) throws Exception {
        SegmentTabLayout tabs = home.findViewById(R.id.segmentTabLayout);
        AppStandIn.await(() -> tabs.getWidth() > 0);
        int n = (int) Math.round(tabs.getWidth() / (double) segment(tabs));
        float x = tabs.getWidth() * (i + 0.5f) / n;
        long now = SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        idle(300);
    }

    private static int segment(SegmentTabLayout tabs) throws Exception {
        java.lang.reflect.Field f = SegmentTabLayout.class.getDeclaredField("titles");
        f.setAccessible(true);
        return tabs.getWidth() / ((java.util.List<?>) f.get(tabs)).size();
    }

    /** the first-run guide over the OTC home: its got-it button */
    private static void closeGuide() throws Exception {
        idle(200);
        android.widget.PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (guide != null && guide.isShowing()) clickOn(guide.getContentView().findViewById(R.id.tip_got));
    }

    /** the activity the app started next, waiting for it (20 s at most); the system's permission requests are passed over */
    public static Intent started() throws Exception {
        Intent[] next = new Intent[1];
        AppStandIn.await(() -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && !android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction());
        });
        return next[0];
    }

    /** the activity the app started next, if any, without waiting (the system's permission requests passed over) */
    public static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** the gallery the app asks for a picture: the user picks a photo (a file on the phone) */
    public static void pickPhoto(Activity a) throws Exception {
        Intent pick = started();
        if (!Intent.ACTION_PICK.equals(pick.getAction())) throw new AssertionError("not the gallery: " + pick);
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
    }

    /** builds the activity the app started last */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        return openController(type).get();
    }

    /** builds the activity the app started last, keeping its controller (to pause and resume it) */
    public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> openController(Class<T> type) throws Exception {
        Intent intent = started();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** forgets the activities the app started so far (after the login: its follow-up screens) */
    public static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** the dialog shown last, once one other than the given one shows (the loading spinner aside) */
    public static Dialog dialogAfter(Dialog before) throws Exception {
        AppStandIn.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && !(d instanceof com.jaltano.dialog.LoadingDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** the message bar's text view over the screen's content, or null (a new message makes a new one) */
    public static android.widget.TextView messageView(Activity a) {
        return messageView(a.getWindow().getDecorView());
    }

    private static android.widget.TextView messageView(View v) {
        if (v instanceof android.widget.TextView && v.getId() == com.google.android.material.R.id.snackbar_text) return (android.widget.TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView m = messageView(((android.view.ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    /** runs the action, then waits for a new message over the screen; returns its text */
    public static String messageAfter(Activity a, Runnable action) throws Exception {
        android.widget.TextView before = messageView(a);
        action.run();
        AppStandIn.await(() -> messageView(a) != null && messageView(a) != before);
        return messageView(a).getText().toString();
    }

    /** the shown row of the list for the first item that passes the test, scrolled to */
    public static <T> View row(androidx.recyclerview.widget.RecyclerView rows, Class<T> type, java.util.function.Predicate<T> test) throws Exception {
        int[] at = {-1};
        AppStandIn.await(() -> {
            java.util.List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                if (type.isInstance(data.get(i)) && test.test(type.cast(data.get(i)))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        int position = at[0] + ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getHeaderLayoutCount();
        rows.scrollToPosition(position);
        AppStandIn.await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the shown view with this text in the dialog, tapped (or the row around it that takes the tap) */
    public static void tapText(Dialog dialog, String text) {
        View v = AppStandIn.withText(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" shown");
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        clickOn(v);
    }

    /** a seller's release from an order screen: its release button, confirm after agreeing, then the asset PIN */
    public static void release(Activity screen, int button, String pin) {
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            clickOn(screen.findViewById(button));
            Dialog confirm = dialogAfter(before);
            if (androidx.core.graphics.ColorUtils.calculateContrast(((android.widget.TextView) confirm.findViewById(R.id.tvCancel)).getCurrentTextColor(), android.graphics.Color.WHITE) < 4.5) throw new AssertionError("Cancel does not read on the white panel");
            clickOn(confirm.findViewById(R.id.cbAgreement));
            clickOn(confirm.findViewById(R.id.tvConfirm));
            pin(dialogAfter(confirm), pin);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** types the asset PIN into the PIN dialog, which sends it at six digits */
    public static void pin(Dialog dialog, String pin) {
        find(dialog.getWindow().getDecorView(), com.jaltano.dialog.PwdEditText.class).setText(pin);
    }

    /** the first fragment of this type under the activity (child fragments too) that is added, has its view and passes the test */
    public static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentActivity a, Class<T> type,
            java.util.function.Predicate<T> test) {
        return fragment(a.getSupportFragmentManager(), type, test);
    }

    private static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentManager fm, Class<T> type,
            java.util.function.Predicate<T> test) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (!f.isAdded() || f.getView() == null) continue;
            if (type.isInstance(f) && test.test(type.cast(f))) return type.cast(f);
            T child = fragment(f.getChildFragmentManager(), type, test);
            if (child != null) return child;
        }
        return null;
    }

    /** the first view of this type under root */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** the text of the message bar the screen shows over its content (toastShort, toastError), or null */
    public static String message(Activity a) {
        return message(a.getWindow().getDecorView());
    }

    private static String message(View v) {
        if (v instanceof android.widget.TextView && v.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((android.widget.TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String m = message(((android.view.ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    /** runs the main looper (its clock moving on) until the condition holds (20 s at most) */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        AppStandIn.await(() -> {
            try {
                return Boolean.TRUE.equals(condition.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** lets the main looper and the io threads run for a while */
    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        } while (System.currentTimeMillis() < end);
    }
}
