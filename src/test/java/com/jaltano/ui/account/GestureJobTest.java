/*
 * Tests drive the gesture-lock flow through Robolectric, each starting from AppStandIn.run and a
 * user signed in through AccountJobs. gestureScreen turns on fingerprint login and then the
 * gesture switch, and FingerprintSensor.touch answers each fingerprint prompt; touch throws unless
 * a prompt is already waiting, so every touch follows an await on prompting. draw turns cell
 * indexes into one touch stroke on the pattern view. A pattern is set by drawing it twice.
 * Unlocking starts from ApplicationStartup.onApplicationBroughtToForeground with a two-hour gap,
 * and each wrong pattern lowers the attempt count in the error text, from five down to zero.
 */
package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.time.Duration;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.app.ApplicationStartup;

import app.util.AppUtils;
import backend.AppStandIn;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** gesture lock: from the security centre the user turns on fingerprint login, then sets a pattern; back after two hours, the app asks for it */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FingerprintSensor.class)
public class GestureJobTest {

    /**
     * Runs before every test, so each test begins from the state AppStandIn.run sets up.
     */
    @Before
    public void start() throws Exception {
        AppStandIn.run();
    }

    /** the finger goes down on the first cell, through the others, and up on the last (cells 0..8 row by row) */
    private static void draw(OperatGesturesPasswordActivity a, int... cells) {
        // The gesture is sent to the pattern view itself, so it must already be laid out with a
        // width and height for the cell coordinates to land inside it.
        View lock = a.findViewById(R.id.patternLockerView);
        // The grid is taken as a square whose side is the smaller of the padded width and height.
        // For example, 1080 by 1200 with no padding gives a side of 1080.
        float side = Math.min(lock.getWidth() - lock.getPaddingLeft() - lock.getPaddingRight(), lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom());
        // The square is centred in the padded area. With 1080 by 1200 and no padding, left is 0
        // and top is (1200 - 1080) / 2 = 60.
        float left = lock.getPaddingLeft() + (lock.getWidth() - lock.getPaddingLeft() - lock.getPaddingRight() - side) / 2;
        float top = lock.getPaddingTop() + (lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom() - side) / 2;
        // Every event shares this down time, and event i is stamped t + i * 50 ms, so the view
        // reads the cells as one stroke.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first cell is DOWN, the last is UP and the rest are MOVE. Because i == 0 is
            // tested first, a one-cell call sends only DOWN and never lifts the finger.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each cell centre sits half a cell into its column and row. Cell 7 is column 1 and
            // row 2, so in the 1080 square at top 60 it lands at x = 360 * 1.5 = 540 and y = 60 +
            // 360 * 2.5 = 960.
            float x = left + side / 3 * (cells[i] % 3 + 0.5f);
            float y = top + side / 3 * (cells[i] / 3 + 0.5f);
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
        }
        // the path stays on screen for a moment, then clears
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The view must be a TextView, or the cast fails.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The security centre of a signed-in user with fingerprint login turned on (its switch, then a
     * finger on the sensor), and the gesture screen its gesture row opens, the switch tapped: the
     * fingerprint is asked again, then the pattern screen opens to set one.
     */
    private static GesturesPasswordActivity gestureScreen(MainActivity main) throws Exception {
        // Fingerprint login has to be on before the gesture switch can be used, so it is turned on
        // first from the security centre.
        SecurityCenterActivity center = AccountJobs.fromDrawer(main, R.id.securityLayout, SecurityCenterActivity.class);
        clickOn(center.findViewById(R.id.fingerprintToggle));
        // The toggle's prompt may be raised later on the looper, so the test waits until
        // authenticate has stored a callback.
        AppStandIn.await(FingerprintSensor::prompting);
        // touch runs onAuthenticationSucceeded on the executor the prompt gave, passing back the
        // crypto object the app supplied.
        FingerprintSensor.touch();
        // The switch turns on only after the success callback has been handled, so the test waits
        // for it before checking the stored setting.
        AppStandIn.await(() -> ((SwitchCompat) center.findViewById(R.id.fingerprintSwitch)).isChecked());
        assertTrue(AppUtils.isFingerprintLoginEnabled2());

        clickOn(center.findViewById(R.id.gestureContainer));
        GesturesPasswordActivity gestures = AccountJobs.opened(GesturesPasswordActivity.class);
        // Tapping the gesture switch raises a second fingerprint prompt. Only after this prompt is
        // answered does the pattern screen start.
        clickOn(gestures.findViewById(R.id.flSwitchGestures));
        AppStandIn.await(FingerprintSensor::prompting);
        FingerprintSensor.touch();
        return gestures;
    }

    @Test
    public void userSetsAGestureThenUnlocksWithItAfterTwoHoursAway() throws Exception {
        // Each test signs in a fresh account made from its own email.
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("gest1"), "secret-pass-61");
        GesturesPasswordActivity gestures = gestureScreen(main);
        // The intent is kept so the result can be delivered against it later; GPwdType says the
        // screen opens to set a pattern, not to check one.
        Intent toSet = AccountJobs.started(OperatGesturesPasswordActivity.class);
        assertEquals(OperatGesturesPasswordActivity.GesturesPassword.SETTING, toSet.getSerializableExtra("GPwdType"));
        OperatGesturesPasswordActivity set = org.robolectric.Robolectric.buildActivity(OperatGesturesPasswordActivity.class, toSet).setup().get();
        assertEquals(set.getString(R.string.account_setting_gesture_password), text(set, R.id.titleTv));
        // A four-cell pattern followed by the same pattern again confirms it. The screen finishes
        // after the second draw.
        draw(set, 0, 3, 6, 7);
        draw(set, 0, 3, 6, 7);
        assertTrue(set.isFinishing());
        // Activities built by hand here do not pass results to each other, so set's result code
        // and intent are handed to the gesture screen directly.
        shadowOf(gestures).receiveResult(toSet, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        AppStandIn.await(() -> AccountJobs.message(gestures) != null);
        assertEquals(gestures.getString(R.string.account_gesture_password_set_successfully), AccountJobs.message(gestures));
        AccountJobs.backTo(gestures);
        assertTrue(((CompoundButton) gestures.findViewById(R.id.switchGestures)).isChecked());
        assertTrue(LoginUser.getInstance().isGestureLogin());

        // the app comes back after two hours in the background: it asks for the gesture
        new ApplicationStartup().onApplicationBroughtToForeground(main, Duration.ofHours(2).toMillis());
        OperatGesturesPasswordActivity unlock = AccountJobs.opened(OperatGesturesPasswordActivity.class);
        assertEquals("Identity verification", text(unlock, R.id.titleTv));
        assertEquals(LoginUser.getInstance().getUsername(), text(unlock, R.id.numberTv));
        // This is the saved path 0, 3, 6, 7 run backwards, so it does not match and the screen
        // stays open.
        draw(unlock, 8, 7, 6, 3);
        assertFalse(unlock.isFinishing());
        // One wrong try out of five leaves 4 in the error text.
        assertEquals(unlock.getString(R.string.account_gesture_password_error, 4), text(unlock, R.id.errorMsg));

        draw(unlock, 0, 3, 6, 7);
        AppStandIn.await(unlock::isFinishing);
        assertEquals(unlock.getString(R.string.account_gesture_password_login_success), ShadowToast.getTextOfLatestToast());
        // Once the gesture is accepted, the user no longer needs a biometric check.
        assertFalse(LoginUser.getInstance().shouldCheckBiometrics());
    }

    @Test
    public void fiveWrongGesturesLeaveNoAttemptAndSignTheUserOut() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("gest3"), "secret-pass-63");
        // Only the setting screen is needed here, so the gesture screen gestureScreen returns is
        // not kept.
        gestureScreen(main);
        OperatGesturesPasswordActivity set = AccountJobs.opened(OperatGesturesPasswordActivity.class);
        draw(set, 0, 3, 6, 7);
        draw(set, 0, 3, 6, 7);
        assertTrue(set.isFinishing());

        new ApplicationStartup().onApplicationBroughtToForeground(main, Duration.ofHours(2).toMillis());
        OperatGesturesPasswordActivity unlock = AccountJobs.opened(OperatGesturesPasswordActivity.class);
        // Four wrong draws leave 1 attempt. The fifth wrong draw below brings it to 0.
        for (int i = 0; i < 4; i++) {
            draw(unlock, 8, 7, 6, 3);
        }
        assertEquals(unlock.getString(R.string.account_gesture_password_error, 1), text(unlock, R.id.errorMsg));
        draw(unlock, 8, 7, 6, 3);
        assertEquals(unlock.getString(R.string.account_gesture_password_error, 0), text(unlock, R.id.errorMsg));
        // Signing out may happen after the last draw returns, so the test waits for it instead of
        // asserting it at once.
        AppStandIn.await(() -> !LoginUser.getInstance().isLogin());
    }

    @Test
    public void aShortGestureOrOneThatDoesNotMatchIsRefused() throws Exception {
        GesturesPasswordActivity gestures = gestureScreen(AccountJobs.signedIn(AppStandIn.newEmail("gest2"), "secret-pass-62"));
        OperatGesturesPasswordActivity set = AccountJobs.opened(OperatGesturesPasswordActivity.class);
        // Three cells are refused with a message naming the minimum of 4 points.
        draw(set, 0, 1, 2);
        assertEquals(set.getString(R.string.account_gesture_password_connect_at_least_points, 4), text(set, R.id.errorMsg));
        // Two different four-cell patterns pass the length check but not the match. Nothing is
        // saved and the switch stays off.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 4);
        assertEquals(set.getString(R.string.account_gesture_password_two_passwords_not_match), text(set, R.id.errorMsg));
        assertFalse(set.isFinishing());
        assertFalse(LoginUser.getInstance().isGestureLogin());
        assertFalse(((CompoundButton) gestures.findViewById(R.id.switchGestures)).isChecked());
    }

    @Test
    public void settingAGestureOffersNoSwitchToFingerprintLogin() throws Exception {
        gestureScreen(AccountJobs.signedIn(AppStandIn.newEmail("gest3"), "secret-pass-63"));
        OperatGesturesPasswordActivity set = AccountJobs.opened(OperatGesturesPasswordActivity.class);
        // While a pattern is being set, the screen hides the button that switches to another login
        // type.
        assertFalse(set.findViewById(R.id.changeLoginType).isShown());
    }
}
