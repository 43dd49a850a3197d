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
import android.widget.TextView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import com.jaltano.account.biz.LoginUser;

import backend.AppStandIn;
import bigone.api.R;

/** gesture lock: the user sets a pattern, then unlocks the signed-in app with it */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GestureJobTest {

    @BeforeClass
    public static void start() throws Exception {
        AppStandIn.start();
    }

    private static OperatGesturesPasswordActivity open(OperatGesturesPasswordActivity.GesturesPassword type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperatGesturesPasswordActivity.class).putExtra("GPwdType", type);
        return Robolectric.buildActivity(OperatGesturesPasswordActivity.class, intent).setup().get();
    }

    /** the finger goes down on the first cell, through the others, and up on the last (cells 0..8 row by row) */
    private static void draw(OperatGesturesPasswordActivity a, int... cells) {
        View lock = a.findViewById(R.id.patternLockerView);
        float side = Math.min(lock.getWidth() - lock.getPaddingLeft() - lock.getPaddingRight(), lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom());
        float left = lock.getPaddingLeft() + (lock.getWidth() - lock.getPaddingLeft() - lock.getPaddingRight() - side) / 2;
        float top = lock.getPaddingTop() + (lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom() - side) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = left + side / 3 * (cells[i] % 3 + 0.5f);
            float y = top + side / 3 * (cells[i] / 3 + 0.5f);
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
        }
        // the path stays on screen for a moment, then clears
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void userSetsAGestureThenUnlocksWithIt() throws Exception {
        AppStandIn.signIn("gest1@example.org", "secret-pass-61");
        OperatGesturesPasswordActivity set = open(OperatGesturesPasswordActivity.GesturesPassword.SETTING);
        assertTrue(set.findViewById(R.id.patternLockerView).getWidth() > 0);
        draw(set, 0, 3, 6, 7);
        draw(set, 0, 3, 6, 7);
        assertTrue(set.isFinishing());
        assertEquals(120, shadowOf(set).getResultCode());
        assertTrue(LoginUser.getInstance().isGestureLogin());

        // a new start: the app asks for the gesture, and the right one signs the user in afresh
        LoginUser.getInstance().resetCheckBio();
        assertTrue(LoginUser.getInstance().shouldCheckBiometrics());
        OperatGesturesPasswordActivity unlock = open(OperatGesturesPasswordActivity.GesturesPassword.LOGINVERIFICATION);
        draw(unlock, 0, 3, 6, 7);
        AccountJobs.await(unlock::isFinishing);
        assertFalse(LoginUser.getInstance().shouldCheckBiometrics());
        assertEquals(unlock.getString(R.string.account_gesture_password_login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongOrShortGestureIsRefusedWithTheAttemptsLeft() throws Exception {
        AppStandIn.signIn("gest2@example.org", "secret-pass-62");
        OperatGesturesPasswordActivity set = open(OperatGesturesPasswordActivity.GesturesPassword.SETTING);
        draw(set, 0, 1, 2);
        assertEquals(set.getString(R.string.account_gesture_password_connect_at_least_points, 4),
                ((TextView) set.findViewById(R.id.errorMsg)).getText().toString());
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 4);
        assertEquals(set.getString(R.string.account_gesture_password_two_passwords_not_match),
                ((TextView) set.findViewById(R.id.errorMsg)).getText().toString());
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        assertTrue(set.isFinishing());

        OperatGesturesPasswordActivity unlock = open(OperatGesturesPasswordActivity.GesturesPassword.LOGINVERIFICATION);
        draw(unlock, 8, 7, 6, 3);
        assertFalse(unlock.isFinishing());
        assertEquals(unlock.getString(R.string.account_gesture_password_error, 4),
                ((TextView) unlock.findViewById(R.id.errorMsg)).getText().toString());
    }
}
