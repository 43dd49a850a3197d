/*
 * Drives the settings screen through Robolectric against a backend that AppStandIn.run starts
 * before each test, reaching the screen from a main screen's drawer. Each test checks the effect
 * of one job in two places where it can: the app's own state or views, and what the backend now
 * holds. Logout ends the server session, a chosen language is stored on the user, the speed test
 * page gets its device facts through a JavaScript bridge, a chosen currency reaches the trade
 * form's fiat hint, and a theme switch recreates the main screen. Language, currency and theme are
 * process-wide, so the tests that change them put the old value back before they end, and later
 * tests in the same JVM start as before.
 */
package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.activity.SettingsActivity;
import com.jaltano.activity.ThemeScreenActivity;
import com.jaltano.app.FiatPrice;
import com.jaltano.app.ThemeHelper;
import com.jaltano.model.FiatPriceEntity;
import com.jaltano.ui.index.TradeFragment;
import com.jaltano.activity.WebViewActivity;

import app.util.AppUtils;
import app.util.LanguageUtils;
import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** the settings screen's jobs, from the drawer: colours, language, currency, theme, diagnosis, log out */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * The backend of the running test, read afterwards to check what the app sent to it.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Each test gets its own Backend from AppStandIn.run, assigned before the test body runs.
        backend = AppStandIn.run();
    }

    /**
     * Opens the drawer of the given main screen, taps its settings entry and returns the
     * SettingsActivity once it has opened; the wait can throw InterruptedException.
     */
    private static SettingsActivity settings(MainActivity main) throws InterruptedException {
        return AccountJobs.fromDrawer(main, R.id.settings, SettingsActivity.class);
    }

    @Test
    public void userLogsOutAndTheServerSessionEnds() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("out1"), "secret-pass-51");
        // The token is read before logging out, because the check against the backend afterwards
        // needs the one that was in use.
        String token = LoginUser.getInstance().getToken();
        SettingsActivity a = settings(main);
        clickOn(a.findViewById(R.id.exit));
        // The logout asks for confirmation in a dialog, and "yes" is what ends the session.
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.str_yes));

        // The login state changes only after the click has returned, so the test polls for it
        // instead of checking at once.
        AccountJobs.await(() -> !LoginUser.getInstance().isLogin());
        try {
            // The backend's session lookup must throw Refused with TOKEN_INVALID for the old
            // bearer token; reaching the next line would mean it still accepted the token.
            backend.exchange.session("Bearer " + token);
            throw new AssertionError("the session still works after logout");
        } catch (Exchange.Refused expected) {
            assertEquals(Exchange.TOKEN_INVALID, expected.code);
        }
        // the main screen comes back on a cleared task
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userReversesTheColoursAndPicksALanguageTheAccountKeeps() throws Exception {
        SettingsActivity a = settings(AccountJobs.signedIn(AppStandIn.newEmail("lang1"), "secret-pass-52"));
        // The starting colour setting is read first, so the test flips it whichever way earlier
        // tests left it.
        boolean reversed = AppUtils.isColorReversed();
        clickOn(a.findViewById(R.id.settings_color));
        // The dialog button for the opposite side is picked: if colours were reversed, the default
        // button is tapped, and the reverse one otherwise.
        clickOn(ShadowDialog.getLatestDialog().findViewById(reversed ? R.id.color_def : R.id.color_reverse));
        // The main looper is idled so that any work the dialog posted has run before the setting
        // and its label are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!reversed, AppUtils.isColorReversed());
        // The label shows the side just chosen: starting reversed, the default was picked, so
        // set_color_def is expected.
        assertEquals(a.getString(reversed ? R.string.set_color_def : R.string.set_color_reverse),
                ((TextView) a.findViewById(R.id.settings_color_value)).getText().toString());

        String current = LanguageUtils.getCurrentLanguage(a);
        String other = null;
        // Takes any language code other than the current one; when several qualify, the last one
        // in the map's key order wins.
        for (String code : LanguageUtils.getLanguages(a).keySet()) if (!code.equals(current)) other = code;
        clickOn(a.findViewById(R.id.language));
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LanguageUtils.getLanguages(a).get(other));
        // The loop reassigns other, so it is not effectively final; the lambda below needs this
        // copy.
        String chosen = other;
        String id = LoginUser.getInstance().getUserId();
        // The account keeps the language only once the backend's user record carries it as its
        // locale, which can happen after the tap returns.
        AccountJobs.await(() -> chosen.equals(backend.exchange.user(id).locale));
        assertEquals(chosen, LanguageUtils.getCurrentLanguage(a));
        LanguageUtils.setLanguage(a, current); // the language is JVM-wide: the next tests get theirs back
    }

    @Test
    public void diagnosisOpensTheSpeedTestWhichGetsTheLinesAndTheCurrentOne() throws Exception {
        SettingsActivity a = settings(AccountJobs.guest());
        clickOn(a.findViewById(R.id.diagnosis));
        WebViewActivity page = AccountJobs.opened(WebViewActivity.class);
        WebView web = page.findViewById(R.id.wb_container_main);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("appSpeedTest"));

        // the page asks for the device's facts: the address the server saw, the lines and which one is in use
        Object bridge = shadowOf(web).getJavascriptInterface("BigONE");
        // The bridge method is looked up by name with one String argument; setAccessible lets
        // invoke reach it even when the bridge class is not public.
        java.lang.reflect.Method info = bridge.getClass().getMethod("jsCallNativeToGetDeviceInfo", String.class);
        info.setAccessible(true);
        // The argument names the callback, and the same name must come back in the evaluated
        // script checked below.
        info.invoke(bridge, "onInfo");
        // The answer is read only after the main looper has been idled, so that anything posted
        // there has run.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:WebViewBigONEBridge.onInfo('"));
        assertTrue(js, js.contains("\"ipAddr\": \"127.0.0.1\""));
        // The list of lines must hold the API host the app is using, marked isCurrent true.
        assertTrue(js, js.contains("\"host\": \"https://" + Backend.API_HOST + "\",\"isCurrent\": true"));
    }

    @Test
    public void userPicksYenAndTheTradeFormShowsPricesInIt() throws Exception {
        SettingsActivity a = settings(AccountJobs.guest());
        TextView shown = a.findViewById(R.id.fiat_price_name);
        assertEquals("$ USD", shown.getText().toString());
        // The currency entity in use before the test is kept so that the finally block can restore
        // it.
        FiatPriceEntity usd = FiatPrice.INSTANCE.getCurrentFiatPriceEntity();
        try {
            // a change of mind: the sheet closed without a pick leaves the currency as it was
            clickOn(a.findViewById(R.id.fiat_price));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cancel).getHeight() > 0); // the currencies scroll above it
            clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
            assertEquals("$ USD", shown.getText().toString());
            clickOn(a.findViewById(R.id.fiat_price));
            AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "¥ JPY");
            assertEquals("¥ JPY", shown.getText().toString());

            // leaving the screen reopens home, which fetches the prices in yen
            clickOn(a.findViewById(R.id.back));
            Intent home = AccountJobs.started(MainActivity.class);
            // force_refresh is set on the intent for home, so the new main screen refetches
            // instead of reusing old data.
            assertTrue(home.getBooleanExtra("force_refresh", false));
            // The started intent is only recorded and not run, so the test builds the main screen
            // from it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            // The form can show a yen hint only once the USDT price in JPY is available, so the
            // test waits for it first.
            AccountJobs.await(() -> FiatPrice.INSTANCE.get("USDT", "1", "JPY", false, false) != null);
            clickOn(main.findViewById(R.id.tab_trade));
            AccountJobs.await(() -> {
                for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                    // The lambda returns at the first TradeFragment it finds, true once that
                    // fragment's xn page is visible.
                    if (f instanceof TradeFragment) return ((TradeFragment) f).getXnFragment().isVisible();
                }
                return false;
            });
            android.view.View form = main.findViewById(R.id.createOrderView);
            // Entering a limit price is what makes the form work out and show its fiat hint.
            form.findViewById(R.id.limitPriceInputView).<android.widget.EditText>findViewById(R.id.editText).setText("100");
            // 100 USDT at the stand-in's yen rate (150 per dollar)
            assertEquals("\u2248 15000 JPY", ((TextView) form.findViewById(R.id.fiatPriceTv)).getText().toString());
        } finally {
            FiatPrice.INSTANCE.setCurrentFiatPriceEntity(usd); // the currency is JVM-wide: the next tests get theirs back
        }
    }

    @Test
    public void userSwitchesTheThemeInTheDrawerAndTheMainScreenComesBackInIt() throws Exception {
        AccountJobs.guest();
        // The test keeps its own controller because after the theme change the same controller's
        // get returns the recreated screen, which is checked at 288–289.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        boolean light = AppUtils.isLightTheme();
        // The status bar colour before the switch, compared with the new screen's to show the
        // theme changed.
        int bar = main.getWindow().getStatusBarColor();
        try {
            AppStandIn.openDrawer(main);
            AccountJobs.passStarted();
            clickOn(main.findViewById(R.id.themeChangeLayout));
            // the overlay shows the drawer as it was, the main screen is made again in the new theme under it
            ThemeScreenActivity overlay = AccountJobs.opened(ThemeScreenActivity.class);
            AccountJobs.await(overlay::isFinishing);
            MainActivity again = c.get();
            assertNotSame(main, again);
            assertEquals(!light, AppUtils.isLightTheme());
            assertNotEquals(bar, again.getWindow().getStatusBarColor());
            assertTrue(((androidx.drawerlayout.widget.DrawerLayout) again.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
            // The switch's checked state equals the old light flag: starting light, the screen
            // comes back dark with the switch checked.
            assertEquals(light, ((androidx.appcompat.widget.SwitchCompat) again.findViewById(R.id.themeSwitch)).isChecked());
        } finally {
            if (AppUtils.isLightTheme() != light) ThemeHelper.Companion.toggleTheme(); // the theme is JVM-wide too
        }
    }
}
