package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;

import app.dialog2.DeviceAuthDialog;
import app.dialog2.TradePinDialog;
import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** devices and sessions, from the security centre's device row: device authentication, the devices signed in, the login history */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobTest {
    private static final String BROWSER = "Browser on a desktop";
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /** a user signed in on the app, and on the web too (another device) */
    private String webToo(String userId) {
        return backend.exchange.signIn(userId, null, BROWSER, "203.0.113.7").token;
    }

    private static DeviceCtrlActivity deviceControl(MainActivity main) throws InterruptedException {
        SecurityCenterActivity center = AccountJobs.fromDrawer(main, R.id.securityLayout, SecurityCenterActivity.class);
        // The device row is tapped only once the centre shows the loaded status text.
        AppStandIn.await(() -> center.getString(R.string.str_go_active).contentEquals(((TextView) center.findViewById(R.id.deviceCtrStatus)).getText()));
        clickOn(center.findViewById(R.id.deviceCtrlContainer));
        return AccountJobs.opened(DeviceCtrlActivity.class);
    }

    /** the row of the device list that names this device */
    private static View row(RecyclerView rows, String device) {
        // Only the list's attached child views are searched, so a row must be laid out to be
        // found; null means no shown row carries the name.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View r = rows.getChildAt(i);
            if (device.contentEquals(((TextView) r.findViewById(R.id.deviceName)).getText())) return r;
        }
        return null;
    }

    @Test
    public void userTurnsOnDeviceAuthenticationThenLogsOutAndDeletesTheBrowser() throws Exception {
        String email = AppStandIn.newEmail("dev1");
        MainActivity main = AccountJobs.signedIn(email, "secret-pass-01");
        String id = LoginUser.getInstance().getUserId();
        String web = webToo(id);
        DeviceCtrlActivity control = deviceControl(main);

        // the switch asks for the e-mail code; a wrong one marks the field
        assertEquals(control.getString(R.string.str_device_auth), ((SwitchCompat) control.findViewById(R.id.authSwitch)).getText().toString());
        clickOn(control.findViewById(R.id.authSwitch));
        DeviceAuthDialog dialog = AccountJobs.shown(DeviceAuthDialog.class);
        assertNotNull(AppStandIn.withText(dialog.getWindow().getDecorView(), control.getString(R.string.str_device_auth_open_tip)));
        AccountInputView code = dialog.findViewById(R.id.emailInput);
        String sent = AccountJobs.sendCode(backend, code, email);
        // not gives 111111 when the sent code is 000000 and 000000 otherwise, so the typed code
        // always differs from the sent one.
        code.<EditText>findViewById(R.id.editText).setText(AccountJobs.not(sent));
        clickOn(dialog.findViewById(R.id.ctrlConfirm));
        AppStandIn.await(code::hasErrorState);
        assertFalse(backend.exchange.user(id).deviceAuthenticate);
        code.<EditText>findViewById(R.id.editText).setText(sent);
        clickOn(dialog.findViewById(R.id.ctrlConfirm));
        AppStandIn.await(() -> backend.exchange.user(id).deviceAuthenticate);
        AppStandIn.await(() -> ((SwitchCompat) control.findViewById(R.id.authSwitch)).isChecked());
        // turning it off says what that does, and asks this user, who has an e-mail, to link none
        clickOn(control.findViewById(R.id.authSwitch));
        DeviceAuthDialog off = AccountJobs.shown(DeviceAuthDialog.class);
        assertNotNull(AppStandIn.withText(off.getWindow().getDecorView(), control.getString(R.string.str_device_auth_close_tip)));
        assertFalse(off.findViewById(R.id.ctrlTip3).isShown());
        // Closing this dialog leaves device authentication on, which the next wait checks on the
        // switch.
        clickOn(off.findViewById(R.id.ctrlClose));
        AppStandIn.await(() -> ((SwitchCompat) control.findViewById(R.id.authSwitch)).isChecked());

        // the devices: this phone and the browser, both signed in
        clickOn(control.findViewById(R.id.deviceListEntry));
        DeviceListActivity list = AccountJobs.opened(DeviceListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvDevice);
        // Two rows are expected: this phone's session from the app login and the browser's session
        // from webToo.
        AppStandIn.await(() -> rows.getChildCount() == 2);
        View browser = row(rows, BROWSER);
        assertEquals(list.getString(R.string.str_online), ((TextView) browser.findViewById(R.id.deviceStatus)).getText().toString());
        clickOn(browser.findViewById(R.id.deviceLogout));
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.str_confirm));
        // The row is looked up again on each check, because RecyclerView may bind a different view
        // once the status changes.
        AppStandIn.await(() -> list.getString(R.string.str_offline).contentEquals(((TextView) row(rows, BROWSER).findViewById(R.id.deviceStatus)).getText()));
        try {
            // The AssertionError is not a Refused, so it passes the catch and fails the test if
            // the session still answers.
            backend.exchange.session("Bearer " + web);
            throw new AssertionError("the browser is still signed in");
        } catch (Exchange.Refused expected) {
            assertEquals(Exchange.TOKEN_INVALID, expected.code);
        }

        clickOn(row(rows, BROWSER).findViewById(R.id.deviceDel));
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.del_account_confirm));
        AppStandIn.await(() -> rows.getChildCount() == 1);
        assertNull(row(rows, BROWSER));
        assertEquals(1, backend.exchange.user(id).devices.size());
        // with device authentication on, the forgotten browser must be approved before it signs in again
        try {
            // With authentication on and the browser deleted, a new sign-in from it is refused
            // with NEW_DEVICE and gives no token.
            webToo(id);
            throw new AssertionError("a new device signed in without approval");
        } catch (Exchange.Refused expected) {
            assertEquals(Exchange.NEW_DEVICE, expected.code);
        }
        // The app's own sign-in survives the browser's log-out and deletion.
        assertTrue(LoginUser.getInstance().isLogin());

        // the login history is shown for the asset PIN, which this user has not set
        clickOn(control.findViewById(R.id.loginHistoryEntry));
        AccountJobs.shown(app.api.NoPinTipDialog.class);
    }

    @Test
    public void userSeesTheLoginHistoryWithTheAssetPin() throws Exception {
        String email = AppStandIn.newEmail("dev2");
        AccountJobs.registered(backend, email, "secret-pass-02");
        String id = backend.exchange.find(email).id;
        webToo(id);
        backend.exchange.sendCode("set_pin", email);
        backend.exchange.setAssetPin(id, null, "135790", "EMAIL", backend.exchange.lastCode(email));
        DeviceCtrlActivity control = deviceControl(AccountJobs.loggedIn(email, "secret-pass-02"));

        clickOn(control.findViewById(R.id.loginHistoryEntry));
        ((EditText) AccountJobs.shown(TradePinDialog.class).findViewById(R.id.tradePin)).setText("135790");
        DeviceListActivity history = AccountJobs.opened(DeviceListActivity.class);
        // The history uses the same list screen as the devices, and its title shows which of the
        // two opened.
        assertEquals(history.getString(R.string.str_device_history), ((TextView) history.findViewById(R.id.deviceTitle)).getText().toString());
        RecyclerView rows = history.findViewById(R.id.rvDevice);
        AppStandIn.await(() -> rows.getChildCount() == 2);
        // newest first: this phone's login, then the browser's
        assertEquals(BROWSER, ((TextView) rows.getChildAt(1).findViewById(R.id.deviceName)).getText().toString());
        // History rows show no log-out button, unlike the rows in the device list.
        assertFalse(rows.getChildAt(0).findViewById(R.id.deviceLogout).isShown());
    }
}
