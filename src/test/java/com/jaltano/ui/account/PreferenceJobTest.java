/*
 * Drives the trade-preferences screen through the app's views under Robolectric and checks each
 * change on the Backend that AppStandIn.run returns. Each test makes a user, reaches
 * PreferenceActivity through the preferences helper, flips one setting by clicking, and polls the
 * backend's record of that user until the new value shows. The preferences helper returns only
 * after LoginUser reports the trade preferences loaded, so no test touches a control before the
 * screen's first load.
 */
package com.jaltano.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.MainActivity;
import com.jaltano.account.biz.LoginUser;

import app.dialog.TradeMoreDialog;
import app.dialog2.OptionPicker;
import app.dialog2.TradePinDialog;
import app.util.MarketType;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** the trade preferences a signed-in user keeps on the server, from the trade pages' "more": contract price protection, PIN interval, order confirmations */
@RunWith(RobolectricTestRunner.class)
public class PreferenceJobTest {
    /**
     * Set before every test and read by the assertions, which look up this user's trade settings
     * and PIN interval to confirm what the screen sent.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Runs before each test method, so every test works against the Backend returned at its
        // own start.
        backend = AppStandIn.run();
    }

    /** the preferences the "more" sheet of the trade page opens (the margin page, or the contract tab) */
    private static PreferenceActivity preferences(MainActivity main, boolean contract) throws InterruptedException {
        // The contract tab shows its moreBtn directly, while the trade tab first needs the margin
        // title tapped before moreIcon appears. Each await checks for null and isShown because
        // findViewById returns null until the page holding that view is attached, and clicking a
        // missing view would fail.
        if (contract) {
            clickOn(main.findViewById(R.id.tab_contract));
            AppStandIn.await(() -> main.findViewById(R.id.moreBtn) != null && main.findViewById(R.id.moreBtn).isShown());
            clickOn(main.findViewById(R.id.moreBtn));
        } else {
            clickOn(main.findViewById(R.id.tab_trade));
            AppStandIn.await(() -> main.findViewById(R.id.marginTitleTv) != null && main.findViewById(R.id.marginTitleTv).isShown());
            clickOn(main.findViewById(R.id.marginTitleTv));
            AppStandIn.await(() -> main.findViewById(R.id.moreIcon) != null && main.findViewById(R.id.moreIcon).isShown());
            clickOn(main.findViewById(R.id.moreIcon));
        }
        // Both routes end on the same TradeMoreDialog, whose morePreference row opens the
        // preferences screen.
        clickOn(AccountJobs.shown(TradeMoreDialog.class).findViewById(R.id.morePreference));
        PreferenceActivity a = AccountJobs.opened(PreferenceActivity.class);
        // The "type" extra records which route opened the screen: CONTRACT when contract is true,
        // MARGIN otherwise, so a wrong route fails here and not later.
        assertEquals(contract ? MarketType.CONTRACT : MarketType.MARGIN, a.getIntent().getSerializableExtra("type"));
        AppStandIn.await(LoginUser.getInstance()::isTradePrefGot); // the settings the screen loads on resume
        return a;
    }

    @Test
    public void userTurnsContractPriceProtectionOff() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("pref1"), "secret-pass-91");
        // Kept for the backend lookups below, which key trade settings by user id.
        String id = LoginUser.getInstance().getUserId();
        PreferenceActivity a = preferences(main, true);
        SwitchCompat protect = a.findViewById(R.id.protectSwitch);
        AppStandIn.await(protect::isChecked); // the server's setting, on by default
        AccountJobs.settle(); // the screen sends back the value it now shows

        // The switch goes from on to off; the await polls "contract_price_protection" on the
        // backend until it reads false, and the last assert checks that the switch on screen still
        // shows off afterwards.
        clickOn(protect);
        AppStandIn.await(() -> !backend.exchange.tradeSettings(id).get("contract_price_protection").getAsBoolean());
        assertFalse(protect.isChecked());
    }

    @Test
    public void userChangesHowOftenTradingAsksForThePinWithThePin() throws Exception {
        String email = AppStandIn.newEmail("pref2"); // a new user each try: a failed try leaves its interval
        // The PIN is set on the backend directly: a "set_pin" code is sent to the e-mail, then
        // setAssetPin takes no old PIN, the new PIN "135790", the channel "EMAIL" and that code.
        AccountJobs.registered(backend, email, "secret-pass-92");
        String id = backend.exchange.find(email).id;
        backend.exchange.sendCode("set_pin", email);
        backend.exchange.setAssetPin(id, null, "135790", "EMAIL", backend.exchange.lastCode(email));
        PreferenceActivity a = preferences(AccountJobs.loggedIn(email, "secret-pass-92"), false);
        TextView status = a.findViewById(R.id.pinStatus);
        // A newly set PIN starts at "every time", which the backend holds as "ALWAYS".
        assertEquals(a.getString(R.string.asset_pin_interval_every_time), status.getText().toString());

        // a wrong PIN changes nothing and says so
        clickOn(a.findViewById(R.id.pinContainer));
        // Picking "two hours" opens TradePinDialog; the test only types the six digits and then
        // waits for the screen's message, with no confirm tap.
        AccountJobs.clickText(AccountJobs.shown(OptionPicker.class).getWindow().getDecorView(), a.getString(R.string.asset_pin_interval_two_hours));
        ((EditText) AccountJobs.shown(TradePinDialog.class).findViewById(R.id.tradePin)).setText("999999");
        AppStandIn.await(() -> AccountJobs.message(a) != null);
        assertEquals(a.getString(R.string.account_asset_pin_incorrect), AccountJobs.message(a));
        // The failed try leaves the backend interval at "ALWAYS".
        assertEquals("ALWAYS", backend.exchange.user(id).pinInterval);

        clickOn(a.findViewById(R.id.pinContainer));
        AccountJobs.clickText(AccountJobs.shown(OptionPicker.class).getWindow().getDecorView(), a.getString(R.string.asset_pin_interval_two_hours));
        ((EditText) AccountJobs.shown(TradePinDialog.class).findViewById(R.id.tradePin)).setText("135790");
        // The backend is checked first, then the label, because the label only changes after the
        // request the PIN dialog sends.
        AppStandIn.await(() -> "TWO_HOURS".equals(backend.exchange.user(id).pinInterval));
        AppStandIn.await(() -> a.getString(R.string.asset_pin_interval_two_hours).contentEquals(status.getText()));
        AccountJobs.settle(); // the screen's reload after the change shows the new interval too
        assertEquals(a.getString(R.string.asset_pin_interval_two_hours), status.getText().toString());
    }

    @Test
    public void userTurnsOffTheConfirmationOfMarginMarketOrders() throws Exception {
        MainActivity main = AccountJobs.signedIn(AppStandIn.newEmail("pref3"), "secret-pass-93");
        String id = LoginUser.getInstance().getUserId();
        // The orderConfirm row only starts OrderConfirmActivity; the test builds that screen from
        // the started intent, and setup runs it through create, start and resume.
        clickOn(preferences(main, false).findViewById(R.id.orderConfirm));
        org.robolectric.android.controller.ActivityController<OrderConfirmActivity> c =
                org.robolectric.Robolectric.buildActivity(OrderConfirmActivity.class, AccountJobs.started(OrderConfirmActivity.class)).setup();
        SwitchCompat market = c.get().findViewById(R.id.marketOrderSwitch);
        assertTrue(market.isChecked());

        clickOn(market);
        c.pause().stop(); // the screen saves what its switches show when it goes away
        AppStandIn.await(() -> !backend.exchange.tradeSettings(id).get("margin_market_order_confirmation").getAsBoolean());
        // Only the market-order confirmation changes; the limit-order one stays true.
        assertTrue(backend.exchange.tradeSettings(id).get("margin_limit_order_confirmation").getAsBoolean());
    }
}
