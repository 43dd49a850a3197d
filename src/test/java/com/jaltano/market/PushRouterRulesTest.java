/*
 * Tests how the push router turns notification payloads into screens, by delivering each payload
 * through PushRouterActivity.Companion.handleNotificationOpened from the main screen. The route
 * helper follows the whole path. The handler starts the router from main, Screens.opened builds
 * the router from that exact intent, and Screens.started returns the first intent the router
 * started that names a component. Screens.started drains each activity's queue of started intents,
 * so every payload's intents are used up before the next payload is sent. Because of this, the
 * later checks see only intents from later payloads.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.MainActivity;
import com.jaltano.activity.WebViewActivity;
import com.jaltano.app.push.PushRouterActivity;
import com.jaltano.model.MyAssetPair;
import com.jaltano.ui.account.DepWdHistoryActivity;
import com.jaltano.ui.index.CustomerServiceMessageActivity;
import com.jaltano.ui.index.LiquidityMarketActivity;

import backend.AppStandIn;
import backend.Backend;

/** The push router: each notification payload (its type and ids) opens its screen once; an unknown one only brings the app forward. */
@RunWith(RobolectricTestRunner.class)
public class PushRouterRulesTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The backend is kept to look up a pair's uuid for the alert payload.
        backend = AppStandIn.run();
    }

    @Test
    public void eachPayloadOpensItsScreenOnce() throws Exception {
        AppStandIn.signIn(AppStandIn.newEmail("push1"), "secret-pass-44");
        MainActivity main = AppStandIn.main();

        // For type "996", the url_link value reaches WebViewActivity unchanged, in its web_url
        // extra.
        Intent web = route(main, "{\"type\":\"996\",\"url_link\":\"https://" + Backend.API_HOST + "/activity/eth\"}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://" + Backend.API_HOST + "/activity/eth", web.getStringExtra("web_url"));

        // a price alert names its pair: its trade page opens
        Intent trade = route(main, "{\"type\":\"1105\",\"uuid\":\"" + backend.exchange.pair("ETH-BTC").uuid + "\"}");
        // The payload gives only the pair's uuid. The router must resolve it to the "ETH-BTC" pair
        // and pass it to MainActivity as a serializable MyAssetPair, with open_trade_page set.
        assertEquals(MainActivity.class.getName(), trade.getComponent().getClassName());
        assertTrue(trade.getBooleanExtra("open_trade_page", false));
        assertEquals("ETH-BTC", ((MyAssetPair) trade.getSerializableExtra("asset_pair")).getName());

        assertEquals(LiquidityMarketActivity.class.getName(), route(main, "{\"type\":\"150000\"}").getComponent().getClassName());
        assertEquals(CustomerServiceMessageActivity.class.getName(), route(main, "{\"type\":\"160000\"}").getComponent().getClassName());
        Intent deposits = route(main, "{\"type\":\"100012\"}");
        assertEquals(DepWdHistoryActivity.class.getName(), deposits.getComponent().getClassName());
        // Type "100012" must open DepWdHistoryActivity with isDep set to true.
        assertTrue(deposits.getBooleanExtra("isDep", false));

        // the same router started again routes nothing
        PushRouterActivity.Companion.handleNotificationOpened(main, "{\"type\":\"150000\"}");
        // The router's intent is taken from main's queue instead of being routed, so two routers
        // can be built from the same intent.
        Intent toRouter = Screens.started(main);
        PushRouterActivity first = Robolectric.buildActivity(PushRouterActivity.class, toRouter).setup().get();
        assertEquals(LiquidityMarketActivity.class.getName(), Screens.started(first).getComponent().getClassName());
        // A second router built from the very same intent must not open the screen again. The loop
        // drains every intent it started and compares missing components as the text "null".
        PushRouterActivity again = Robolectric.buildActivity(PushRouterActivity.class, toRouter).setup().get();
        for (Intent i = shadowOf(again).getNextStartedActivity(); i != null; i = shadowOf(again).getNextStartedActivity()) {
            assertNotEquals(LiquidityMarketActivity.class.getName(), String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }

        // a type the router does not know, or a payload that is no JSON, starts no router
        PushRouterActivity.Companion.handleNotificationOpened(main, "{\"type\":\"42\"}");
        PushRouterActivity.Companion.handleNotificationOpened(main, "not json");
        // Earlier intents were already drained by started, so this loop sees only what the two
        // payloads above caused, and none of those may be the router.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            assertNotEquals(PushRouterActivity.class.getName(), String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
    }

    @Test
    public void fundOrderPushOpensItsPage() throws Exception {
        AppStandIn.signIn(AppStandIn.newEmail("push2"), "secret-pass-44");
        Intent fund = route(AppStandIn.main(), "{\"type\":\"6121\",\"url_path\":\"/fund/orders\"}");
        assertEquals(WebViewActivity.class.getName(), fund.getComponent().getClassName());
        assertEquals("https://" + Backend.API_HOST + "/fund/orders", fund.getStringExtra("web_url"));
    }

    /** delivers the payload as a tapped notification does; the screen the router then started */
    private static Intent route(Activity main, String payload) throws InterruptedException {
        PushRouterActivity.Companion.handleNotificationOpened(main, payload);
        // This fails unless the handler started PriceWarning-free routing through exactly the
        // router, since opened asserts the intent's class.
        PushRouterActivity router = Screens.opened(main, PushRouterActivity.class);
        return Screens.started(router);
    }
}
