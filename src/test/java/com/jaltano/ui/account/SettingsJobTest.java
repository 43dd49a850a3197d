package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.account.biz.LoginUser;
import com.jaltano.activity.SettingsActivity;

import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;

/** the settings screen's jobs: colour, language, log out */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsJobTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = AppStandIn.start();
    }

    @Test
    public void userLogsOutAndTheServerSessionEnds() throws Exception {
        String token = AppStandIn.signIn("out1@example.org", "secret-pass-51").getToken();
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.exit).performClick();
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.str_yes));

        AccountJobs.await(() -> !LoginUser.getInstance().isLogin());
        try {
            backend.exchange.session("Bearer " + token);
            throw new AssertionError("the session still works after logout");
        } catch (Exchange.Refused expected) {
            assertEquals(Exchange.TOKEN_INVALID, expected.code);
        }
        // the main screen comes back on a cleared task
        assertEquals("com.jaltano.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userReversesTheColoursAndPicksALanguageTheAccountKeeps() throws Exception {
        AppStandIn.signIn("lang1@example.org", "secret-pass-52");
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        boolean reversed = AppUtils.isColorReversed();
        a.findViewById(R.id.settings_color).performClick();
        ShadowDialog.getLatestDialog().findViewById(reversed ? R.id.color_def : R.id.color_reverse).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(!reversed, AppUtils.isColorReversed());
        assertEquals(a.getString(reversed ? R.string.set_color_def : R.string.set_color_reverse),
                ((TextView) a.findViewById(R.id.settings_color_value)).getText().toString());

        String current = app.util.LanguageUtils.getCurrentLanguage(a);
        String other = null;
        for (String code : app.util.LanguageUtils.getLanguages(a).keySet()) if (!code.equals(current)) other = code;
        a.findViewById(R.id.language).performClick();
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.util.LanguageUtils.getLanguages(a).get(other));
        String chosen = other;
        String id = LoginUser.getInstance().getUserId();
        AccountJobs.await(() -> chosen.equals(backend.exchange.user(id).locale));
        assertEquals(chosen, app.util.LanguageUtils.getCurrentLanguage(a));
        app.util.LanguageUtils.setLanguage(a, current); // the language is JVM-wide: the next tests get theirs back
    }
}
