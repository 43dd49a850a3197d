package com.jaltano.ui.index.contract;

import static com.jaltano.ui.index.contract.ContractTab.await;
import static com.jaltano.ui.index.contract.ContractTab.awaitDialog;
import static com.jaltano.ui.index.contract.ContractTab.says;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jaltano.ui.ContractInputView;

import io.reactivex.plugins.RxJavaPlugins;

import backend.AppStandIn;
import backend.Backend;
import backend.ContractState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The contract tab's order form: limit and trigger orders, the agreement, cancelling, refusals, the book and its last trade, and the page's notice. */
@RunWith(RobolectricTestRunner.class)
public class ContractTradeJobTest {
    private Backend backend;

    /** what reached RxJava's global error handler (on a phone, each would end the app) */
    private final List<Throwable> undelivered = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
        RxJavaPlugins.setErrorHandler(undelivered::add);
    }

    /** the form's cost request, cancelled as the user types and switches sides, ends quietly */
    @After
    public void noCostRequestReachedTheGlobalErrorHandler() {
        RxJavaPlugins.setErrorHandler(null);
        assertEquals(List.of(), undelivered.stream().filter(ContractTradeJobTest::fromCostRequest).collect(Collectors.toList()));
    }

    private static boolean fromCostRequest(Throwable t) {
        for (; t != null; t = t.getCause()) {
            for (StackTraceElement e : t.getStackTrace()) if (e.getMethodName().equals("getCost")) return true;
        }
        return false;
    }

    static String text(int res, Object... args) {
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    /** the last BTCUSDT price moved by delta, a price the book takes */
    static String price(Backend b, String delta) {
        return ContractState.lastPrice(b, "BTCUSDT").add(new BigDecimal(delta)).toPlainString();
    }

    static List<ContractState.Order> orders(Backend b, String userId, String status) {
        return ContractState.orders(b, userId).stream().filter(o -> o.status.equals(status)).collect(Collectors.toList());
    }

    /** fills the form (null leaves a box as it is) and taps its order button */
    static void order(ContractTab tab, String price, String trigger, String amount) {
        ContractCreateOrderView form = tab.view(R.id.createOrderView);
        if (price != null) ((ContractInputView) form.findViewById(R.id.priceInput)).setText(price);
        if (trigger != null) ((ContractInputView) form.findViewById(R.id.triggerPriceInput)).setText(trigger);
        if (amount != null) ((ContractAmountInputView) form.findViewById(R.id.amountInput)).setText(amount);
        clickOn(form.findViewById(R.id.orderButton));
    }

    static void confirm() throws InterruptedException {
        clickOn(awaitDialog(R.id.confirmBtn).findViewById(R.id.confirmBtn));
    }

    @Test
    public void limitOrderFromTheFormRestsOnTheServerAndIsListed() throws Exception {
        ContractTab tab = ContractTab.agreed(AppStandIn.newEmail("ct-limit"), "5000");
        String price = price(backend, "-1000");
        order(tab, price, null, "");
        await(() -> says(tab.main, text(R.string.str_order_form_amount_not_null))); // no amount yet: nothing is sent
        assertTrue(ContractState.orders(backend, tab.userId).isEmpty());
        order(tab, "10000001", null, "10");
        await(() -> says(tab.main, "no more than 10,000,000")); // an over-limit price is called that, not zero or less
        assertTrue(ContractState.orders(backend, tab.userId).isEmpty());

        order(tab, price, null, "10");
        confirm();
        await(() -> orders(backend, tab.userId, "NEW").size() == 1);
        ContractState.Order placed = orders(backend, tab.userId, "NEW").get(0);
        assertEquals("BUY", placed.side);
        assertEquals(0, placed.price.compareTo(new BigDecimal(price)));
        assertEquals(10, placed.size);
        ViewGroup rows = tab.view(R.id.layout_present_entrust);
        await(() -> rows.getChildCount() == 1);
    }

    @Test
    public void triggerOrderKeepsItsPriceTypeAndIsAnnounced() throws Exception {
        ContractTab tab = ContractTab.agreed(AppStandIn.newEmail("ct-trigger"), "5000"); // a new user each try: a failed try leaves its order
        clickOn(tab.view(R.id.priceModeTv));
        ContractTab.pick(text(R.string.contract_trade_trigger_limit));
        clickOn(tab.view(R.id.triggerTypeTv));
        ContractTab.pick(text(R.string.contract_index_price));
        String price = price(backend, "2000");
        order(tab, price, "", "2");
        await(() -> says(tab.main, text(R.string.contract_enter_trigger_price))); // no trigger price yet

        List<String> shown = shown(tab);
        order(tab, price, price, "2");
        confirm();
        await(() -> orders(backend, tab.userId, "UNTRIGGERED").size() == 1);
        ContractState.Order placed = orders(backend, tab.userId, "UNTRIGGERED").get(0);
        assertEquals("INDEX_PRICE", placed.priceType);
        assertEquals(0, placed.trigger.compareTo(new BigDecimal(price)));
        // the order push names the price it waits for
        String trigger = text(R.string.contract_index_price) + text(R.string.contract_order_push_trigger_reach)
                + new BigDecimal(price).stripTrailingZeros().toPlainString();
        await(() -> shown.stream().anyMatch(t -> t.contains(trigger)));
        ViewGroup rows = tab.view(R.id.layout_present_entrust);
        await(() -> rows.getChildCount() == 1);
    }

    @Test
    public void eachOrdersMessageNamesThatOrder() throws Exception {
        ContractTab tab = ContractTab.agreed(AppStandIn.newEmail("ct-message"), "5000");
        List<String> shown = shown(tab);
        String price = ContractState.insideSpread(backend, "BTCUSDT");
        order(tab, price, null, "10");
        confirm();
        await(() -> shown.stream().anyMatch(t -> t.startsWith(text(R.string.contract_order_create_success, "BTCUSDT") + ": Buy 10 ")));
        int before = shown.size();
        // a sell of 6 right after, filled against that buy: its message names the sell, not the buy;
        // the user switches Long and Short back and forth first, each switch while the form's cost is fetched
        for (int i = 0; i < 20; i++) {
            clickOn(tab.view(R.id.askButton));
            Thread.sleep(5);
            clickOn(tab.view(R.id.bidButton));
            Thread.sleep(5);
        }
        clickOn(tab.view(R.id.askButton));
        order(tab, price, null, "6");
        confirm();
        await(() -> shown.stream().skip(before).anyMatch(t -> t.startsWith(text(R.string.contract_order_push_executed, "BTCUSDT") + ": Sell 6 ")));
        assertTrue(shown.stream().skip(before).noneMatch(t -> t.contains(": Buy")));
    }

    @Test
    public void theBooksMiddleLineReadsTheLastTradeAndTheBookTakesItsChangesWithoutSubscribingAgain() throws Exception {
        // another trader's sells of 1 at three prices inside the spread, the lowest bought by the user before the tab opens
        String seller = ContractState.otherTrader(backend, AppStandIn.newEmail("ct-seller"), "5000");
        BigDecimal low = new BigDecimal(ContractState.insideSpread(backend, "BTCUSDT")), step = new BigDecimal("0.5");
        for (int i = 0; i < 3; i++) ContractState.resting(backend, seller, "BTCUSDT", "SELL", low.add(step.multiply(BigDecimal.valueOf(i))).toPlainString(), 1);
        String userId = ContractTab.trader(AppStandIn.newEmail("ct-last"), "5000");
        ContractState.hold(backend, userId, "BTCUSDT", "BUY", 1);
        ContractTab tab = ContractTab.open(userId).agree();
        TextView middle = tab.view(R.id.currentPriceTv);
        await(() -> reads(middle, ContractState.lastPrice(backend, "BTCUSDT"))); // the newest trade of those the tab opened with

        // a buy of 5 up to the highest sell takes the two left, one trade each, and rests at that price, the book's best bid
        int subscribed = ContractState.subscriptions(backend, "orderBookL2");
        BigDecimal high = low.add(step).add(step);
        order(tab, high.toPlainString(), null, "5");
        confirm();
        await(() -> reads(middle, high) && ContractState.lastPrice(backend, "BTCUSDT").compareTo(high) == 0);
        await(() -> reads(((ViewGroup) tab.view(R.id.bidContainer)).getChildAt(0).findViewById(R.id.leftText), high));
        assertEquals(subscribed, ContractState.subscriptions(backend, "orderBookL2"));
    }

    /** whether the text view shows that price */
    private static boolean reads(TextView view, BigDecimal price) {
        String text = view.getText().toString();
        return text.matches("[0-9.]+") && new BigDecimal(text).compareTo(price) == 0;
    }

    /** the messages shown over the page, as each is added: the next one may replace a message at once */
    private static List<String> shown(ContractTab tab) {
        List<String> shown = new java.util.ArrayList<>();
        ((ViewGroup) tab.main.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                texts(child, shown);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return shown;
    }

    private static void texts(View v, List<String> into) {
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
    }

    /** the tab's current orders, once they list the trader's one resting order */
    private static ViewGroup currentOrders(ContractTab tab) throws Exception {
        clickOn(tab.view(R.id.switchCurrentOrderTv));
        ViewGroup rows = tab.view(R.id.layout_present_entrust);
        await(() -> rows.getChildCount() == 1);
        return rows;
    }

    @Test
    public void openOrderListedOnTheTabIsCancelledThere() throws Exception {
        String userId = ContractTab.trader(AppStandIn.newEmail("ct-cancel"), "5000");
        String id = ContractState.resting(backend, userId, "BTCUSDT", "SELL", price(backend, "1500"), 3);
        ContractTab tab = ContractTab.open(userId);
        ViewGroup rows = currentOrders(tab);

        clickOn(rows.getChildAt(0).findViewById(R.id.cancel_tv));
        clickOn(awaitDialog(R.id.ok).findViewById(R.id.ok));
        await(() -> ContractState.orders(backend, userId).get(0).status.equals("CANCELED"));
        assertEquals(id, ContractState.orders(backend, userId).get(0).id);
        await(() -> rows.getChildCount() == 0); // the list reloads on the change event
    }

    @Test
    public void cancelOfAnOrderClosedMeanwhileIsRefusedInTheAppsWords() throws Exception {
        String userId = ContractTab.trader(AppStandIn.newEmail("ct-closed"), "5000");
        String id = ContractState.resting(backend, userId, "BTCUSDT", "SELL", price(backend, "1500"), 3);
        ContractTab tab = ContractTab.open(userId);
        ViewGroup rows = currentOrders(tab);

        clickOn(rows.getChildAt(0).findViewById(R.id.cancel_tv));
        View ok = awaitDialog(R.id.ok).findViewById(R.id.ok);
        ContractState.cancelledElsewhere(backend, userId, id);
        clickOn(ok);
        String refused = text(R.string.contract_order_has_closed);
        await(() -> says(tab.main, refused));
    }

    @Test
    public void orderingBeforeAgreeingOpensTheAgreementWhichOpensContractTrading() throws Exception {
        ContractTab tab = ContractTab.open(ContractTab.trader(AppStandIn.newEmail("ct-agree"), null));
        assertFalse(backend.exchange.agreed(tab.userId, "CONTRACT"));
        tab.agree();
        assertTrue(backend.exchange.agreed(tab.userId, "CONTRACT"));
    }

    @Test
    public void orderOverTheBalanceIsRefusedInTheAppsWords() throws Exception {
        ContractTab tab = ContractTab.agreed(AppStandIn.newEmail("ct-broke"), "10");
        order(tab, price(backend, "-1000"), null, "100"); // 100 contracts need about 300 USDT of margin
        confirm();
        String refused = text(R.string.contract_order_create_failed, "BTCUSDT") + ": "
                + text(R.string.contract_order_create_failed_open_order_cash_insufficient);
        await(() -> says(tab.main, refused));
        assertTrue(ContractState.orders(backend, tab.userId).isEmpty());
    }

    @Test
    public void underMaintenanceTheTabIsCoveredByItsNoticeWhichTakesTheTaps() throws Exception {
        ContractTab tab = ContractTab.guest();
        View notice = tab.view(R.id.contractOffLayer);
        assertTrue(AppStandIn.tapReaches(tab.view(R.id.askButton))); // Short, while contracts are up
        AppStandIn.awaitModulesStatus();
        synchronized (backend.exchange) {
            backend.exchange.modulesInMaintenance.add("contract");
        }
        try {
            await(notice::isShown);
            assertFalse(AppStandIn.tapReaches(tab.view(R.id.bidButton)));
            assertTrue(tab.view(R.id.askButton).isSelected());
        } finally {
            synchronized (backend.exchange) {
                backend.exchange.modulesInMaintenance.clear();
            }
            await(() -> !notice.isShown());
        }
    }

    @Test
    public void theContractPagesNoticeShowsUntilClosed() throws Exception {
        long now = System.currentTimeMillis();
        // the trading pages' notices, which the server's notices endpoint answers from
        backend.trading.notices.put("APP_CONTRACT_TRADING", new backend.Trading.Notice("1", "Upgrade", "Contracts pause at 02:00 UTC", now - 60_000, now + 2 * 3600_000));
        try {
            ContractTab tab = ContractTab.open(ContractTab.trader(AppStandIn.newEmail("ct-notice"), null));
            View notice = tab.view(R.id.ctPreNotice);
            TextView content = tab.view(R.id.preNoticeContent);
            await(() -> notice.isShown() && content.length() > 0);
            assertEquals("Upgrade\nContracts pause at 02:00 UTC", content.getText().toString());
            clickOn(tab.view(R.id.preNoticeClose));
            assertFalse(notice.isShown());
        } finally {
            backend.trading.notices.remove("APP_CONTRACT_TRADING");
        }
    }
}
