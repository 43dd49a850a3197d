/*
 * Checks the contract orders screens reached from the contract tab against the in-process backend.
 * A trader with six filled buys opens the tab, switches to history and follows the history link
 * into AllOrdersActivity, where all six orders appear newest first. The top row opens a detail
 * screen whose copy button puts the order id on the clipboard. Back on the still-open tab, the
 * trades link opens another AllOrdersActivity whose fills page lists one trade per order, headed
 * by the newest order's fill. more() and data() are the shared steps for reaching a link's screen
 * and reading a list's contents.
 */
package com.jaltano.ui.order;

import static com.jaltano.ui.index.contract.ContractTab.await;
import static com.jaltano.ui.index.contract.ContractTab.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltano.basefex.OrdersOpening;
import com.jaltano.basefex.Trade;
import com.jaltano.ui.index.contract.ContractTab;

import backend.AppStandIn;
import backend.Backend;
import backend.ContractState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The contract orders screens (AllOrdersActivity, contract type), from the contract tab's "more" links. */
@RunWith(RobolectricTestRunner.class)
public class ContractOrdersJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /** taps the tab's "more" link (shown past five rows) and builds the orders screen it opens */
    private static AllOrdersActivity more(ContractTab tab, int link) throws Exception {
        View more = tab.view(link);
        // The link appears only once enough rows have loaded, so the tap waits for it.
        await(more::isShown);
        clickOn(more);
        return ContractTab.started(tab.main, AllOrdersActivity.class);
    }

    private static List<?> data(RecyclerView list) {
        // Reads the adapter's backing data rather than the laid-out children, so the count
        // includes rows that are off screen; any other adapter type fails the cast.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    @Test
    public void filledOrdersAreInTheHistoryAndTheirFillsInTheTrades() throws Exception {
        String userId = ContractTab.trader(AppStandIn.newEmail("ct-history"), "5000");
        // Six buys of 1 on BTCUSDT, one more than the five rows the tab shows, so both more links
        // appear.
        for (int i = 0; i < 6; i++) ContractState.hold(backend, userId, "BTCUSDT", "BUY", 1);
        // Index 0 of the backend's order list is taken as the newest; both the history list and
        // the trades list are then expected to put the same order first.
        String newest = ContractState.orders(backend, userId).get(0).id;
        int filled = ContractState.orders(backend, userId).size(); // six
        ContractTab tab = ContractTab.open(userId);
        clickOn(tab.view(R.id.switchCurrentOrderTv));
        clickOn(tab.view(R.id.historyOrderTab));
        AllOrdersActivity orders = more(tab, R.id.more_history_layout);
        RecyclerView history = orders.findViewById(R.id.recycler_view);
        // The list fills asynchronously and must reach all six orders, beyond the tab's five.
        await(() -> data(history).size() == filled);
        assertEquals(newest, ((OrdersOpening) data(history).get(0)).getId());
        // A view holder exists only once its row is laid out, so the click waits for it.
        await(() -> history.findViewHolderForAdapterPosition(0) != null);
        clickOn(history.findViewHolderForAdapterPosition(0).itemView);
        TreatyOrderDetailActivity detail = ContractTab.started(orders, TreatyOrderDetailActivity.class);
        assertFalse(detail.findViewById(R.id.cancel).isShown()); // a filled order offers no Cancel
        android.widget.ImageView copy = detail.findViewById(R.id.copy); // the order id's copy button copies it
        assertTrue(copy.getDrawable() != null && copy.getWidth() > 0);
        clickOn(copy);
        assertEquals(newest, ((android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // The tab's activity was not finished by the screens opened from it, so its views can be
        // tapped again.
        clickOn(tab.view(R.id.switchTradeOrderTv));
        AllOrdersActivity act = more(tab, R.id.more_transaction_history_layout);
        RecyclerView trades = null;
        // The fills list sits two fragment levels down: it belongs to a page among the child
        // fragments of one of the activity's own fragments.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof ContractTransactionHistoryFragment) trades = page.requireView().findViewById(R.id.recyclerView);
            }
        }
        // Copied into an effectively final local so the await lambda can use it.
        RecyclerView list = trades;
        await(() -> data(list).size() == filled);
        // Each fill carries its order id, so the newest order's fill must head the trades list.
        assertEquals(newest, ((Trade) data(list).get(0)).getOrderId());
    }
}
