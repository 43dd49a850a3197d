package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;

import app.api.PassKeyRenameDialog;
import app.util.AppUtils;
import backend.Account;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** passkeys: the user adds one from the security centre with the e-mail code and a finger (or, with Google services, through the platform's Credential Manager), renames it, logs in with it, and deletes it */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FingerprintSensor.class)
public class PasskeyJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
        // the phone: its key store, and the app installed from a signed package
        device.AndroidKeyStore.install();
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }

    /** the passkey list the security centre's passkey row opens */
    private static PassKeysActivity passkeys(MainActivity main) throws InterruptedException {
        SecurityCenterActivity center = AccountJobs.fromDrawer(main, R.id.securityLayout, SecurityCenterActivity.class);
        clickOn(center.findViewById(R.id.passKeyContainer));
        return AccountJobs.opened(PassKeysActivity.class);
    }

    private static EditText emailCode(Activity a) {
        return a.findViewById(R.id.two_factor_verify_view).findViewById(R.id.emailInput).findViewById(R.id.editText);
    }

    /** adds a passkey: the add button, the e-mail code (a wrong one first), then a finger on the sensor (unless the platform's Credential Manager makes it) */
    private Account.Passkey add(PassKeysActivity list, String email, boolean finger) throws InterruptedException {
        String id = LoginUser.getInstance().getUserId();
        clickOn(list.findViewById(R.id.addPassKey));
        PassKeyAddActivity add = AccountJobs.opened(PassKeyAddActivity.class);
        String code = AccountJobs.sendCode(backend, add.findViewById(R.id.two_factor_verify_view).findViewById(R.id.emailInput), email);
        emailCode(add).setText(AccountJobs.not(code));
        clickOn(add.findViewById(R.id.tvSubmit));
        AppStandIn.await(() -> AccountJobs.message(add) != null);
        assertTrue(backend.account.passkeys(id).isEmpty());

        emailCode(add).setText(code);
        clickOn(add.findViewById(R.id.tvSubmit));
        if (finger) {
            AppStandIn.await(FingerprintSensor::prompting);
            FingerprintSensor.touch();
        }
        AppStandIn.await(add::isFinishing);
        assertEquals(add.getString(R.string.pass_key_add_suc), ShadowToast.getTextOfLatestToast());
        List<Account.Passkey> keys = backend.account.passkeys(id);
        assertEquals(1, keys.size());
        return keys.get(0);
    }

    /** the list's row of a passkey, once it shows (not the empty view) */
    private static View row(PassKeysActivity list, int i) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.passKeyList);
        AppStandIn.await(() -> rows.getChildCount() > i && rows.getChildAt(i).findViewById(R.id.passKeyName) != null);
        return rows.getChildAt(i);
    }

    private static String name(PassKeysActivity list) {
        RecyclerView rows = list.findViewById(R.id.passKeyList);
        TextView name = rows.getChildCount() == 0 ? null : rows.getChildAt(0).findViewById(R.id.passKeyName);
        return name == null ? null : name.getText().toString();
    }

    /** the login screen a guest opens, with the identity last used filled in: it offers the passkey login */
    private static PassKeyLoginActivity passkeyLogin() throws Exception {
        LoginActivity login = AccountJobs.loginScreen(AccountJobs.guest());
        AppStandIn.await(() -> login.findViewById(R.id.passkeyLoginLayout).isShown() && login.findViewById(R.id.tvPasskeyLogin).hasOnClickListeners());
        clickOn(login.findViewById(R.id.tvPasskeyLogin));
        return AccountJobs.opened(PassKeyLoginActivity.class);
    }

    @Test
    public void userAddsAPasskeyRenamesItLogsInWithItAndDeletesIt() throws Exception {
        String email = AppStandIn.newEmail("key1");
        PassKeysActivity list = passkeys(AccountJobs.signedIn(email, "secret-pass-11"));
        String id = LoginUser.getInstance().getUserId();
        Account.Passkey key = add(list, email, true);

        // back on the list: the new passkey's row; the user renames it
        AccountJobs.backTo(list);
        View row = row(list, 0);
        assertEquals(key.name, ((TextView) row.findViewById(R.id.passKeyName)).getText().toString());
        clickOn(row.findViewById(R.id.passKeyEdit));
        PassKeyRenameDialog rename = AccountJobs.shown(PassKeyRenameDialog.class);
        ((EditText) rename.findViewById(R.id.passkeyName)).setText("My phone");
        clickOn(rename.findViewById(R.id.passkey_rename_btn));
        AppStandIn.await(() -> "My phone".equals(key.name));
        AppStandIn.await(() -> "My phone".equals(name(list)));

        // logged out, the login screen offers the passkey: a finger on the sensor signs the user in
        PassKeyLoginActivity login = passkeyLogin();
        AppStandIn.await(FingerprintSensor::prompting);
        FingerprintSensor.touch();
        AppStandIn.await(login::isFinishing);
        assertTrue(LoginUser.getInstance().isLogin());
        assertEquals(id, backend.exchange.session("Bearer " + LoginUser.getInstance().getToken()).userId);
        assertTrue(key.lastUsedAt > 0);

        // deleting it asks to confirm
        AccountJobs.passStarted();
        PassKeysActivity again = passkeys(AppStandIn.main());
        clickOn(row(again, 0).findViewById(R.id.passKeyDel));
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.str_confirm));
        AppStandIn.await(() -> backend.account.passkeys(id).isEmpty());
        AppStandIn.await(() -> name(again) == null); // the empty view
    }

    @Test
    public void aPasskeyDeletedMeanwhileNoLongerSignsIn() throws Exception {
        String email = AppStandIn.newEmail("key2");
        PassKeysActivity list = passkeys(AccountJobs.signedIn(email, "secret-pass-12"));
        String id = LoginUser.getInstance().getUserId();
        add(list, email, true);

        PassKeyLoginActivity login = passkeyLogin();
        backend.account.passkeys.clear(); // deleted from another device before the finger touches
        AppStandIn.await(FingerprintSensor::prompting);
        FingerprintSensor.touch();
        AppStandIn.await(() -> AccountJobs.message(login) != null);
        assertEquals(login.getString(R.string.pass_key_login_err), AccountJobs.message(login));
        assertFalse(LoginUser.getInstance().isLogin());
        assertTrue(backend.account.passkeys(id).isEmpty());
    }

    @Test
    @Config(shadows = {PasskeyProvider.class, PlayServices.class})
    public void withGoogleServicesThePasskeyIsMadeAndUsedThroughTheCredentialManager() throws Exception {
        String email = AppStandIn.newEmail("key3");
        MainActivity main = AccountJobs.signedIn(email, "secret-pass-13");
        String id = LoginUser.getInstance().getUserId();
        // the phone joins a network from which Google answers
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppStandIn.await(() -> AppUtils.INSTANCE.isGoogleLoginAvailable(RuntimeEnvironment.getApplication()));

        // the Credential Manager makes the passkey: no finger is asked, and it takes the plain passkey name
        Account.Passkey key = add(passkeys(main), email, false);
        assertEquals(1, PasskeyProvider.count());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pass_key), key.name);

        // logged out, the login screen offers it; the provider signs the challenge
        PassKeyLoginActivity login = passkeyLogin();
        AppStandIn.await(login::isFinishing);
        assertFalse(FingerprintSensor.prompting());
        assertEquals(id, backend.exchange.session("Bearer " + LoginUser.getInstance().getToken()).userId);
        assertTrue(key.lastUsedAt > 0);
    }
}
