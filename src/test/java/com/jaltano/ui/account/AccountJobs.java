package com.jaltano.ui.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.activity.SettingsActivity;

import app.util.AppUtils;
import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** waits for the app's io work and its main-looper answer, as the account job tests need */
final class AccountJobs {
    private AccountJobs() {
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("not done in 10 s");
    }

    /** the text of the message bar the screen shows over its content (toastError, toastSuccess), or null */
    static String message(Activity a) {
        return message(a.getWindow().getDecorView());
    }

    /** taps the view under root that shows the given text (a dialog's button or row) */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        clickOn(v);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String message(View v) {
        if (v instanceof TextView && v.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String m = message(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- from the main screen

    /** The main screen of a new user: registered (on the web), then logged in on the app, see {@link #loggedIn}. */
    static MainActivity signedIn(String email, String password) throws Exception {
        registered(AppStandIn.run(), email, password);
        return loggedIn(email, password);
    }

    /**
     * The main screen of a user who logged in through the login screen the wallet tab opens; the
     * screens the login opens on its way out (the fingerprint offer) are passed by. An app still
     * signed in from an earlier test is logged out first the user's way: drawer, settings, log out.
     */
    static MainActivity loggedIn(String email, String password) throws Exception {
        LoginActivity login = loginScreen(guest());
        type(login, R.id.usernameInputView, email);
        type(login, R.id.et_password, password);
        clickOn(login.findViewById(R.id.tv_do_login));
        AppStandIn.await(login::isFinishing);
        passStarted();
        return AppStandIn.main();
    }

    /** the main screen of a guest */
    static MainActivity guest() throws Exception {
        AppStandIn.run();
        if (AppUtils.isLoggedIn()) {
            SettingsActivity s = fromDrawer(AppStandIn.main(), R.id.settings, SettingsActivity.class);
            clickOn(s.findViewById(R.id.exit));
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s.getString(R.string.str_yes));
            AppStandIn.await(() -> !AppUtils.isLoggedIn());
        }
        passStarted();
        return AppStandIn.main();
    }

    /** passes by the screens started so far that the job does not go through (the fingerprint offer after a login) */
    static void passStarted() {
        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // passed by
        }
    }

    /** the home page's user button opens the drawer, where the row is tapped; returns the screen it opens */
    static <A extends Activity> A fromDrawer(MainActivity main, int row, Class<A> screen) throws InterruptedException {
        AppStandIn.openDrawer(main);
        clickOn(main.findViewById(row));
        return opened(screen);
    }

    /** the screen the app starts next, built with exactly the intent it started */
    static <A extends Activity> A opened(Class<A> screen) throws InterruptedException {
        Intent next = started(screen);
        org.robolectric.android.controller.ActivityController<A> c = Robolectric.buildActivity(screen, next).setup();
        CONTROLLERS.put(c.get(), c);
        return c.get();
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** the user comes back to a screen the app opened (the one over it closed): it resumes */
    static void backTo(Activity a) {
        CONTROLLERS.get(a).pause().resume();
    }

    /** the intent of the next screen the app starts, which must be this one */
    static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        Intent next = next();
        String opened = next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName();
        if (!screen.getName().equals(opened)) throw new AssertionError("opened " + opened + ", not " + screen.getName());
        return next;
    }

    /** the intent of whatever the app starts next (another app's screen too, as the gallery) */
    static Intent next() throws InterruptedException {
        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        AppStandIn.await(() -> {
            // the system's permission prompts (the app asks for a permission on its way) stay unanswered
            while (app.peekNextStartedActivity() != null
                    && "android.content.pm.action.REQUEST_PERMISSIONS".equals(app.peekNextStartedActivity().getAction())) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        return app.getNextStartedActivity();
    }

    /** no screen of the app opened (the system's permission prompts aside) */
    static void nothingOpened() {
        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) throw new AssertionError("opened " + i);
        }
    }

    /** a user who registered elsewhere (the web): the stand-in's own registration, code and all */
    static void registered(backend.Backend b, String email, String password) {
        if (b.exchange.hasUser(email)) return; // a test's second try
        b.exchange.sendCode("register", email);
        String proof = b.exchange.verifyCode("register", email, b.exchange.lastCode(email));
        b.exchange.register(email, null, null, password, proof);
    }

    /** the login screen the wallet tab opens for a guest */
    static LoginActivity loginScreen(MainActivity main) throws InterruptedException {
        clickOn(main.findViewById(R.id.tab_wallet));
        return opened(LoginActivity.class);
    }

    /** taps the field of an AccountInputView (the focus leaves the field before) and types into it */
    static void type(View root, int inputView, String text) {
        android.widget.EditText field = root.findViewById(inputView).findViewById(R.id.editText);
        field.requestFocus();
        field.setText(text);
    }

    static void type(Activity a, int inputView, String text) {
        type(a.getWindow().getDecorView(), inputView, text);
    }

    /** types the address up to the first letter of its domain, taps the suggestion that shows the domain; the field then holds the address */
    static void typeBySuggestion(Activity a, int inputView, String email) {
        type(a, inputView, email.substring(0, email.indexOf('@') + 2));
        android.widget.PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (tip == null || !tip.isShowing()) throw new AssertionError("no e-mail suggestions show");
        android.graphics.drawable.Drawable panel = tip.getContentView().getBackground();
        if (panel == null || panel.getOpacity() != android.graphics.PixelFormat.OPAQUE) throw new AssertionError("the suggestions show with no panel behind them");
        ViewGroup rows = tip.getContentView().findViewById(R.id.emailRoot);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.isShown() && email.substring(email.indexOf('@')).contentEquals(row.<TextView>findViewById(R.id.eDomain).getText())) clickOn(row);
        }
        String field = a.findViewById(inputView).<TextView>findViewById(R.id.editText).getText().toString();
        if (!email.equals(field)) throw new AssertionError("the field holds " + field + ", not " + email);
    }

    /** the message an AccountInputView shows under its field, or null while it shows none */
    static String fieldMessage(Activity a, int inputView) {
        TextView m = a.findViewById(inputView).findViewById(R.id.errorText);
        return m.isShown() ? m.getText().toString() : null;
    }

    /** taps the "Send code" a code field shows, whatever comes of it */
    static void tapSend(View field) {
        View send = AppStandIn.withText(field, field.getContext().getString(R.string.account_send_verification_code));
        if (send == null) throw new AssertionError("the field shows no " + field.getContext().getString(R.string.account_send_verification_code));
        clickOn(send);
    }

    /** the security centre a signed-in user opens from the drawer */
    static SecurityCenterActivity securityCenter(String email, String password) throws Exception {
        return fromDrawer(signedIn(email, password), R.id.securityLayout, SecurityCenterActivity.class);
    }

    /** taps the "Send code" a code field shows and waits for the message the stand-in sends to the address; the code it holds */
    static String sendCode(backend.Backend b, View field, String to) throws InterruptedException {
        int sent = b.exchange.outbox.size();
        tapSend(field);
        AppStandIn.await(() -> b.exchange.outbox.size() > sent);
        return b.exchange.lastCode(to);
    }

    /** a six-digit code that is not this one */
    static String not(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** the dialog of this kind that shows, once it does */
    static <D extends android.app.Dialog> D shown(Class<D> kind) throws InterruptedException {
        Object[] found = new Object[1];
        AppStandIn.await(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (kind.isInstance(d) && d.isShowing()) found[0] = d;
            }
            return found[0] != null;
        });
        return kind.cast(found[0]);
    }

    /** lets the app's requests under way finish (a second of the user's time) */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
