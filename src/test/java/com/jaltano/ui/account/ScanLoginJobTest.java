package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;
import com.jaltano.view.zxing.CaptureHandler;

import backend.Account;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** web login by QR code: the signed-in user scans the code the web's login page shows (home page's scan button) and confirms it */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /** the scan screen the home page's scan button opens (the camera allowed), its camera started on the preview surface */
    private static ScanActivity scanner(MainActivity main) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickOn(main.findViewById(R.id.scanIv));
        ScanActivity scan = AccountJobs.opened(ScanActivity.class);
        SurfaceView preview = scan.findViewById(R.id.scan_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        AppStandIn.await(() -> scan.getCaptureHandler() != null);
        return scan;
    }

    /**
     * Taps a button of the result screen until the screen takes it: the screen ignores a tap within
     * half a second of its last one, a time it keeps for the process (here the JVM, whose clock
     * starts anew with each test), so the user waits a little and taps again.
     */
    private static void tap(ScanResultActivity result, int button, java.util.function.BooleanSupplier taken) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            clickOn(result.findViewById(button));
            AccountJobs.settle();
            if (taken.getAsBoolean()) return;
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(15));
        }
        throw new AssertionError("the tap was never taken");
    }

    /** the decoder reads a code from the camera's picture and hands it to the scan screen */
    private static void decoded(ScanActivity scan, String text) {
        scan.getCaptureHandler().obtainMessage(CaptureHandler.DECODE_SUCCEEDED, new Result(text, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
    }

    @Test
    public void userScansTheWebLoginCodeAndConfirmsIt() throws Exception {
        String email = AppStandIn.newEmail("scan1");
        MainActivity main = AccountJobs.signedIn(email, "secret-pass-51");
        String id = LoginUser.getInstance().getUserId();
        String guid = backend.account.newLoginTicket("127.0.0.1", "Browser on a desktop");
        ScanActivity scan = scanner(main);

        decoded(scan, "http://example.org/pay/4f0c2a1e-9b7d-4c3e-8a21-5d6f7e8a9b0c"); // a code of something else
        AppStandIn.await(() -> AccountJobs.message(scan) != null);
        assertEquals(scan.getString(R.string.scan_result_invalid), AccountJobs.message(scan));
        assertEquals("NEW", backend.account.ticket(guid).state);

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the scanner starts again after a moment
        decoded(scan, guid);
        ScanResultActivity result = AccountJobs.opened(ScanResultActivity.class);
        assertEquals(email, ((TextView) result.findViewById(R.id.scan_account)).getText().toString());
        assertEquals("SCANNED", backend.account.ticket(guid).state);
        tap(result, R.id.scan_grant, result::isFinishing);
        Account.Ticket t = backend.account.ticket(guid);
        assertEquals("CONFIRMED", t.state);
        assertEquals(id, backend.exchange.session("Bearer " + t.token).userId);
        AppStandIn.await(scan::isFinishing); // both screens close
    }

    @Test
    public void aCodeScannedByAnotherOrOneDeclinedGivesNoLogin() throws Exception {
        String email = AppStandIn.newEmail("scan2");
        AccountJobs.registered(backend, email, "secret-pass-52");
        String guid = backend.account.newLoginTicket("198.51.100.9", "Browser on a laptop");
        String taken = backend.account.newLoginTicket("198.51.100.9", "Browser on a laptop");
        ScanActivity scan = scanner(AccountJobs.loggedIn(email, "secret-pass-52"));

        backend.account.ticket(taken).state = "SCANNED"; // another account scanned it first
        decoded(scan, taken);
        AppStandIn.await(() -> AccountJobs.message(scan) != null);
        assertEquals(scan.getString(R.string.scan_error_state), AccountJobs.message(scan));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        decoded(scan, guid);
        ScanResultActivity result = AccountJobs.opened(ScanResultActivity.class);
        tap(result, R.id.scan_decline, result::isFinishing);
        assertEquals("REJECTED", backend.account.ticket(guid).state);
        assertNull(backend.account.ticket(guid).token);
    }

    @Test
    public void aCodeScannedRightAfterTheScreenPausedAndResumedIsRead() throws Exception {
        String email = AppStandIn.newEmail("scan3");
        String guid = backend.account.newLoginTicket("127.0.0.1", "Browser on a desktop");
        ScanActivity scan = scanner(AccountJobs.signedIn(email, "secret-pass-53"));

        AccountJobs.backTo(scan); // something covered the screen for a moment
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        decoded(scan, guid);
        ScanResultActivity result = AccountJobs.opened(ScanResultActivity.class);
        assertEquals(email, ((TextView) result.findViewById(R.id.scan_account)).getText().toString());
        assertEquals("SCANNED", backend.account.ticket(guid).state);
    }
}
