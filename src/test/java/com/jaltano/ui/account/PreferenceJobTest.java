package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.account.biz.LoginUser;
import com.jaltano.model.Customer;

import app.res.ApiClient;
import app.util.MarketType;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

/** the trade preferences a signed-in user keeps on the server: contract price protection, PIN interval */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PreferenceJobTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = AppStandIn.start();
    }

    private static PreferenceActivity open(MarketType type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferenceActivity.class).putExtra("type", type);
        PreferenceActivity a = Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
        AccountJobs.await(LoginUser.getInstance()::isTradePrefGot); // the settings the screen loads on resume
        return a;
    }

    @Test
    public void userTurnsContractPriceProtectionOff() throws Exception {
        LoginUser.getInstance().logout(); // a fresh process: no settings loaded yet
        AppStandIn.signIn("pref1@example.org", "secret-pass-91");
        String id = LoginUser.getInstance().getUserId();
        PreferenceActivity a = open(MarketType.CONTRACT);
        SwitchCompat protect = a.findViewById(R.id.protectSwitch);
        AccountJobs.await(protect::isChecked); // the server's setting, on by default

        protect.performClick();
        AccountJobs.await(() -> !backend.exchange.tradeSettings(id).get("contract_price_protection").getAsBoolean());
        assertFalse(ApiClient.getInstance().getTradePreference().getContractPriceProtect());
    }

    @Test
    public void userTurnsOffTheConfirmationOfMarginMarketOrders() throws Exception {
        LoginUser.getInstance().logout();
        AppStandIn.signIn("pref3@example.org", "secret-pass-93");
        String id = LoginUser.getInstance().getUserId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("type", MarketType.MARGIN);
        org.robolectric.android.controller.ActivityController<OrderConfirmActivity> c = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup();
        SwitchCompat market = c.get().findViewById(R.id.marketOrderSwitch);
        assertTrue(market.isChecked());

        market.performClick();
        c.pause().stop(); // the screen saves what its switches show when it goes away
        AccountJobs.await(() -> !backend.exchange.tradeSettings(id).get("margin_market_order_confirmation").getAsBoolean());
        assertTrue(backend.exchange.tradeSettings(id).get("margin_limit_order_confirmation").getAsBoolean());
        assertFalse(OrderConfirmActivity.Companion.marketOrderConfirm(MarketType.MARGIN));
    }
}
