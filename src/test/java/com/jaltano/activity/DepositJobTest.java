package com.jaltano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.util.ActivityLauncher;
import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DepositJobTest {

    public static <T> T await(Callable<T> check) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void depositPageShowsTheUsersAddressForTheAsset() throws Exception {
        Backend backend = AppStandIn.start();
        AppStandIn.signIn("deposit-job@example.org", "secret-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openDepositPage(host, "BTC", backend.exchange.asset("BTC").uuid);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);

        DepositActivity screen = Robolectric.buildActivity(DepositActivity.class, intent).setup().get();
        TextView address = screen.findViewById(R.id.address);
        String shown = await(() -> address.getText().length() > 0 ? address.getText().toString() : null);

        // the address the stand-in keeps for this user and asset
        assertEquals(AppUtils.getDataManager().getDepositAddresses(backend.exchange.asset("BTC").uuid).get(0).getValue(), shown);
    }
}
