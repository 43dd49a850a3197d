package com.jaltano.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.basefex.OrderInput;
import com.jaltano.basefex.OrdersOpening;
import com.jaltano.basefex.Trade;
import com.chad.library.adapter.base.BaseQuickAdapter;
import androidx.fragment.app.Fragment;
import com.jaltano.ui.index.contract.ContractTradeJobTest;

import app.res.AppConfig2;
import app.util.ActivityLauncher;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

/** The contract orders screen (AllOrdersActivity, contract type): open orders listed and cancelled. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContractOrdersJobTest {
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = AppStandIn.start();
    }

    /** the contract orders screen as the trade page's "all orders" link opens it */
    private static AllOrdersActivity openContractOrders() {
        return openContractOrders(AllOrdersActivity.ContractCurrent.Present);
    }

    private static AllOrdersActivity openContractOrders(AllOrdersActivity.ContractCurrent page) {
        ContractTradeJobTest.Host host = Robolectric.buildActivity(ContractTradeJobTest.Host.class).setup().get();
        ActivityLauncher.openAllOrdersWithStatus(host, null, AllOrdersActivity.OrderType.Contract, "BTCUSDT", page);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AllOrdersActivity.class, intent).setup().get();
    }

    @Test
    public void openOrderIsListedAndCancelledFromTheList() throws Exception {
        ContractTradeJobTest.signedInTrader("ct-orders@example.org", true);
        String placed = (String) ((Map<?, ?>) AppConfig2.getBaseFexApi().createOrder(
                new OrderInput("5", "BTCUSDT", "LIMIT", "BUY", "58000", false, null, null, null))).get("id");
        AllOrdersActivity act = openContractOrders();
        RecyclerView list = act.findViewById(R.id.recyclerView);
        ContractTradeJobTest.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.cancel_tv) != null);

        list.getChildAt(0).findViewById(R.id.cancel_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.ok).performClick();
        ContractTradeJobTest.await(() -> "CANCELED".equals(AppConfig2.getBaseFexApi().getOrderDetail(placed).getStatus()));
    }

    @Test
    public void filledOrderIsInTheHistoryAndItsFillInTheTrades() throws Exception {
        ContractTradeJobTest.signedInTrader("ct-history@example.org", true);
        String id = (String) ((Map<?, ?>) AppConfig2.getBaseFexApi().createOrder(
                new OrderInput("4", "BTCUSDT", "MARKET", "BUY", null, false, null, null, null))).get("id");

        RecyclerView history = openContractOrders(AllOrdersActivity.ContractCurrent.History).findViewById(R.id.recycler_view);
        ContractTradeJobTest.await(() -> ((BaseQuickAdapter<?, ?>) history.getAdapter()).getData().size() == 1);
        assertEquals(id, ((OrdersOpening) ((BaseQuickAdapter<?, ?>) history.getAdapter()).getData().get(0)).getId());

        AllOrdersActivity act = openContractOrders(AllOrdersActivity.ContractCurrent.TransactionHistory);
        RecyclerView trades = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof ContractTransactionHistoryFragment) trades = page.requireView().findViewById(R.id.recyclerView);
            }
        }
        RecyclerView list = trades;
        ContractTradeJobTest.await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        assertEquals(id, ((Trade) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getOrderId());
    }
}
