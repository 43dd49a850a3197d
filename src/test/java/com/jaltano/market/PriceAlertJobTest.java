/*
 * Tests the price alert screens with Robolectric, checking what the screens show against the
 * alerts the backend stores. A backend is started before each test. Each test signs in a new
 * account. It reaches the pair's alert screen through the bell on the pair's detail, acts through
 * the views, and waits until the list or the backend catches up before asserting. The `backend`
 * field, set in setUp, is used to look up pairs, trades and alerts, and to add alerts directly as
 * if they came from another device.
 */
package com.jaltano.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.kline.MarketTradeDetailActivity;
import com.jaltano.ui.market.PriceWarningActivity;
import com.jaltano.ui.market.PriceWarningAllActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Price alerts on a pair, from its detail: set one above the last price, see it listed, delete it; all of them on one screen. */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertJobTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppStandIn.run();
    }

    /** the alerts of the pair, as its detail's bell opens them */
    private static PriceWarningActivity alertsOf(String pairName) throws InterruptedException {
        // Screens.detail taps the pair's name in the home tab's featured pager, with the dash
        // turned into a slash ("BTC-USDT" is shown as "BTC/USDT"). It then builds the detail from
        // the intent that tap started.
        MarketTradeDetailActivity detail = Screens.detail(AppStandIn.main(), pairName);
        clickOn(detail.findViewById(R.id.warning));
        // opened asserts that the detail's started intent names PriceWarningActivity, then builds
        // that activity with the same intent, so it gets whatever extras the detail put in.
        return Screens.opened(detail, PriceWarningActivity.class);
    }

    @Test
    public void alertAboveTheLastPriceIsSetListedAndDeleted() throws Exception {
        String userId = AppStandIn.signIn(AppStandIn.newEmail("alert1"), "secret-pass-21").getCustomer().getId();
        Exchange.Pair pair = backend.exchange.pair("BTC-USDT");
        PriceWarningActivity screen = alertsOf("BTC-USDT");
        // The target is the price of the first trade the backend lists, plus 1000, written without
        // an exponent. A first trade at 30000 gives "31000", which is above the last price and so
        // counts as a rise.
        String target = backend.exchange.trades(pair).get(0).price.add(new BigDecimal("1000")).toPlainString();

        ((EditText) screen.findViewById(R.id.warningPriceEt)).setText(target);
        clickOn(screen.findViewById(R.id.submitBtn));

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The submit's outcome reaches the list later, so the test waits for exactly one row
        // before reading the backend.
        AppStandIn.await(() -> list.getAdapter().getItemCount() == 1);
        Exchange.PriceAlert alert = backend.exchange.alerts(userId, pair.uuid).get(0);
        // compareTo ignores scale, so a stored 31000.00 still matches a typed 31000, where equals
        // would not.
        assertEquals(0, alert.price.compareTo(new BigDecimal(target)));
        assertEquals("RISE", alert.type);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.savedWarning).getVisibility());
        // The first row's bottom equal to the list's height means the list wraps its single row
        // with no empty space below it.
        assertEquals(Screens.shownRow(list, 0).getBottom(), list.getHeight()); // the list is as tall as its rows

        // shownRow scrolls to the row and waits for the laid-out view. The tap therefore lands on
        // a real row, not on a detached copy like Screens.row makes.
        clickOn(Screens.shownRow(list, 0).findViewById(R.id.warningDelete));
        // The backend delete and the hiding of the saved box may finish at different times, so the
        // test waits for both.
        AppStandIn.await(() -> backend.exchange.alerts(userId, pair.uuid).isEmpty()
                && screen.findViewById(R.id.savedWarning).getVisibility() == View.GONE);
        assertFalse(list.isShown()); // the deleted alert's row goes with its box
        // With no pair given, the user must have no alert left at all.
        assertTrue(backend.exchange.alerts(userId, null).isEmpty());
    }

    @Test
    public void refusedAlertsShowWhyAndSetNothing() throws Exception {
        String userId = AppStandIn.signIn(AppStandIn.newEmail("alert2"), "secret-pass-26").getCustomer().getId();
        Exchange.Pair pair = backend.exchange.pair("BTC-USDT");
        PriceWarningActivity screen = alertsOf("BTC-USDT");
        EditText price = screen.findViewById(R.id.warningPriceEt);
        // The first listed trade's price is taken as the pair's last price for both cases below.
        BigDecimal close = backend.exchange.trades(pair).get(0).price;

        // a rise alert below the last price is refused before any request
        price.setText(close.subtract(BigDecimal.TEN).toPlainString());
        clickOn(screen.findViewById(R.id.submitBtn));
        // Screens.shows searches the whole decor view, whether or not a view is shown, so a
        // transient message is found too. With a close of 30000, the 29990 typed above must bring
        // up this text.
        AppStandIn.await(() -> Screens.shows(screen.getWindow().getDecorView(), screen.getString(R.string.market_trade_price_low)));
        // The refusal happened before any request, so the backend holds nothing.
        assertTrue(backend.exchange.alerts(userId, null).isEmpty());

        // an alert the user already has (set on another device): the server refuses it, and the screen says it exists
        String target = close.add(BigDecimal.TEN).setScale(pair.quoteScale, RoundingMode.DOWN).toPlainString();
        // The seeded alert uses exactly the typed text. The target is cut down to the pair's quote
        // scale, so a close of 30000.123 with scale 2 gives "30010.12".
        backend.exchange.addAlert(userId, pair.uuid, target, "COMMON", "RISE", "ONCE");
        price.setText(target);
        clickOn(screen.findViewById(R.id.submitBtn));
        AppStandIn.await(() -> Screens.shows(screen.getWindow().getDecorView(), screen.getString(R.string.market_trade_price_exist)));
        // Only the seeded alert exists; the refused duplicate added none.
        assertEquals(1, backend.exchange.alerts(userId, null).size());
    }

    @Test
    public void allAlertsListsEveryPairsAlertAndDeletesOne() throws Exception {
        String userId = AppStandIn.signIn(AppStandIn.newEmail("alert3"), "secret-pass-27").getCustomer().getId();
        // One rise alert is seeded per pair, 10 above that pair's first trade price, before any
        // screen opens, so the list loads both.
        for (String name : new String[]{"BTC-USDT", "ETH-USDT"}) {
            Exchange.Pair pair = backend.exchange.pair(name);
            backend.exchange.addAlert(userId, pair.uuid, backend.exchange.trades(pair).get(0).price.add(BigDecimal.TEN).toPlainString(), "COMMON", "RISE", "ONCE");
        }
        // The list is reached from the ETH-USDT alerts, yet it must cover both pairs.
        PriceWarningActivity alerts = alertsOf("ETH-USDT");
        clickOn(alerts.findViewById(R.id.allTv));
        PriceWarningAllActivity screen = Screens.opened(alerts, PriceWarningAllActivity.class);
        RecyclerView list = screen.findViewById(R.id.warningRecyclerView);
        AppStandIn.await(() -> list.getAdapter().getItemCount() == 2);
        // Screens.row binds a fresh holder off screen, which is enough to read text. The names
        // show with a slash, and BTC comes first.
        assertTrue(Screens.shows(Screens.row(list, 0), "BTC/USDT"));
        assertTrue(Screens.shows(Screens.row(list, 1), "ETH/USDT"));

        // Row 0 is the BTC-USDT alert.
        clickOn(Screens.shownRow(list, 0).findViewById(R.id.warningDelete));

        AppStandIn.await(() -> list.getAdapter().getItemCount() == 1);
        // After the delete, only the ETH-USDT alert remains.
        assertEquals("ETH-USDT", backend.exchange.alerts(userId, null).get(0).pair.name());
        assertEquals(1, backend.exchange.alerts(userId, null).size());
    }
}
