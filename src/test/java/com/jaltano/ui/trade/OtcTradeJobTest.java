package com.jaltano.ui.trade;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** P2P: the ads of the OTC home's P2P tab, buying from one, selling to one, and the merchant page an ad row opens */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcTradeJobTest {

    @Before
    public void onADevice() throws Exception {
        AppStandIn.run();
    }

    /** the rows of the P2P tab's shown ad list (USDT in CNY, the ads the user buys from), once filled */
    static RecyclerView sellAds(OTCActivity home) throws Exception {
        OTCAdsFragment[] shown = new OTCAdsFragment[1];
        waitFor(() -> (shown[0] = OtcStandIn.fragment(home, OTCAdsFragment.class,
                f -> "sell".equals(f.requireArguments().getString("ads_type")) && "USDT".equals(f.requireArguments().getString("asset_name")))) != null);
        RecyclerView rows = shown[0].requireView().findViewById(R.id.recyclerView);
        waitFor(() -> !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        return rows;
    }

    /** the row of the ad list whose merchant has this name */
    static View row(RecyclerView rows, String merchant) throws Exception {
        return OtcStandIn.row(rows, com.jaltano.otc.IOTCAd.class, ad -> merchant.equals(ad.getUserName()));
    }

    static final String HOUSE = "Stand-in Merchant";

    /**
     * Buys 50 USDT from the house merchant's sell ad of the P2P tab through its order sheet, after an amount
     * under the ad's minimum total is refused there; returns the intent of the detail screen opened.
     */
    static Intent buyFromTheHouseMerchant(OTCActivity home) throws Exception {
        View row = row(sellAds(home), HOUSE);
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(row.findViewById(R.id.actionButton));
        Dialog sheet = OtcStandIn.dialogAfter(before);
        EditText amount = OtcStandIn.find(sheet.getWindow().getDecorView(), EditText.class);
        amount.setText("5"); // 36.50 CNY, under the ad's minimum of 100
        String refused = OtcStandIn.messageAfter(home, () -> OtcStandIn.tapText(sheet, home.getString(R.string.otc_trade_buy)));
        assertEquals(home.getString(R.string.otc_merchants_accept_min) + " 100 CNY", refused);
        amount.setText("50");
        OtcStandIn.tapText(sheet, home.getString(R.string.otc_trade_buy));
        return OtcStandIn.started();
    }

    @Test
    public void buyingFromASellAdPlacesTheOrderAndOpensItsDetail() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-buy"));
        OTCActivity home = OtcStandIn.p2p();

        View row = row(sellAds(home), HOUSE); // the house merchant's ad takes bank cards, Alipay and WeChat
        assertTrue(row.findViewById(R.id.bank).isShown() && row.findViewById(R.id.alipay).isShown() && row.findViewById(R.id.wechat).isShown());
        Intent detail = buyFromTheHouseMerchant(home);

        assertEquals(OTCOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("is_buy", false));
        List<String[]> orders = OtcGridState.otcOrders(backend, OtcStandIn.userId);
        assertEquals(1, orders.size());
        assertEquals(OtcGridState.PROCESS, Integer.parseInt(orders.get(0)[1]));
        assertEquals(0, new BigDecimal("50").compareTo(new BigDecimal(orders.get(0)[3])));
        OTCOrderDetailActivity screen = Robolectric.buildActivity(OTCOrderDetailActivity.class, detail).setup().get();
        assertEquals(orders.get(0)[0], ((android.widget.TextView) screen.findViewById(R.id.orderSerialTv)).getText().toString());
        assertEquals(0, new BigDecimal("365").compareTo(new BigDecimal(((android.widget.TextView) screen.findViewById(R.id.toPayPriceTv)).getText().toString())));
    }

    @Test
    public void afterMaintenanceTheP2pTabShowsItsAdsAgain() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-upkeep"));
        OTCActivity home = OtcStandIn.p2p();
        sellAds(home);
        View notice = home.findViewById(R.id.maintainContainer);
        synchronized (backend.exchange) {
            backend.exchange.modulesInMaintenance.add("otc");
        }
        try {
            waitFor(notice::isShown);
        } finally {
            synchronized (backend.exchange) {
                backend.exchange.modulesInMaintenance.clear();
            }
        }
        waitFor(() -> !notice.isShown());
        assertTrue(sellAds(home).isShown()); // the tab the user was on, not a blank page
    }

    @Test
    public void merchantPageOfAnAdRowListsTheirAdsAndBlacklistsThemAfterConfirming() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-black"));
        String merchant = OtcGridState.otcMerchant(backend);
        OTCActivity home = OtcStandIn.p2p();

        clickOn(row(sellAds(home), HOUSE)); // the row itself opens its merchant's page
        OTCMerchantActivity screen = OtcStandIn.open(OTCMerchantActivity.class);
        RecyclerView ads = screen.findViewById(R.id.orderList);
        waitFor(() -> ads.getAdapter().getItemCount() == 2); // the house merchant's two sell ads (USDT, BTC)

        clickOn(screen.findViewById(R.id.blackList));
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        waitFor(() -> OtcGridState.otcBlacklisted(backend, OtcStandIn.userId, merchant));
        waitFor(() -> screen.findViewById(R.id.blackList).isSelected());
        OTCBlackListActivity blocked = Robolectric.buildActivity(OTCBlackListActivity.class).setup().get(); // as the P2P menu's Blacklist opens it
        RecyclerView rows = blocked.findViewById(R.id.blacklistRv);
        waitFor(() -> rows.getChildCount() == 1);
        String added = ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.blackListTime)).getText().toString();
        assertTrue(added, added.matches(blocked.getString(R.string.str_add_time) + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")); // when they were blocked
        blocked.finish();

        clickOn(screen.findViewById(R.id.blackList)); // removing asks nothing
        waitFor(() -> !OtcGridState.otcBlacklisted(backend, OtcStandIn.userId, merchant));
    }
}
