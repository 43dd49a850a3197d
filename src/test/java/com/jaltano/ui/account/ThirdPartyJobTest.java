package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.account.biz.LoginUser;
import com.jaltano.activity.SettingsActivity;

import backend.Account;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** binding the third-party wallet from the settings: its sign-in authorizes the app, then the user unbinds it */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    private static String toggle(Bind3rdPartyActivity a) {
        return ((TextView) a.findViewById(R.id.tv_bind_toggle)).getText().toString();
    }

    @Test
    public void userBindsTheWalletThroughItsSignInThenUnbindsIt() throws Exception {
        SettingsActivity settings = AccountJobs.fromDrawer(AccountJobs.signedIn(AppStandIn.newEmail("mix1"), "secret-pass-41"), R.id.settings, SettingsActivity.class);
        String id = LoginUser.getInstance().getUserId();
        clickOn(settings.findViewById(R.id.bind3rd));
        Bind3rdPartyActivity a = AccountJobs.opened(Bind3rdPartyActivity.class);
        AppStandIn.await(() -> a.getString(R.string.str_go_bind).equals(toggle(a)));

        // the wallet app opens with the app's id and an OAuth state; its user signs in there and allows it
        clickOn(a.findViewById(R.id.tv_bind_toggle));
        Intent wallet = AccountJobs.next();
        Uri uri = wallet.getData();
        assertEquals("mixin", uri.getScheme());
        assertEquals(Account.OAUTH_CLIENT_ID, uri.getQueryParameter("id"));
        backend.account.thirdPartyAuthorized(uri.getQueryParameter("state"), "+8613800138041");
        AccountJobs.backTo(a);
        AppStandIn.await(() -> toggle(a).startsWith("(+8613800138041)"));

        // unbinding asks first: "cancel" keeps it, "confirm" unbinds
        clickOn(a.findViewById(R.id.tv_bind_toggle));
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.unbind_mixin_cancel));
        assertEquals("+8613800138041", backend.account.binding(id).mobile);
        clickOn(a.findViewById(R.id.tv_bind_toggle));
        AccountJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.unbind_mixin_confirm));
        AppStandIn.await(() -> a.getString(R.string.str_go_bind).equals(toggle(a)));
        assertEquals(a.getString(R.string.str_auth_unbind_suc), AccountJobs.message(a));
        assertNull(backend.account.binding(id));
    }
}
