package com.jaltano.ui.trade;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.otc.IOTCAd;
import com.jaltano.ui.OTCTradeDialog;

import app.res.AppConfig2;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcTradeJobTest {

    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** buys 50 USDT from the house merchant's sell ad through the order sheet; returns the detail screen's intent */
    static Intent buyFromTheFirstSellAd(OTCOrdersActivity host) throws Exception {
        IOTCAd ad = AppConfig2.getOtcApi().getAds(1, 20, "USDT", "sell", "", "", "CNY").getList().get(0);
        OTCTradeDialog sheet = new OTCTradeDialog(host, ad, "sell", null, AppConfig2.getOtcApi().getOTCTradeQuota());
        sheet.show();
        View root = sheet.getWindow().getDecorView();
        find(root, EditText.class, null).setText("50");
        find(root, TextView.class, host.getString(R.string.otc_trade_buy)).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void buyingFromASellAdPlacesTheOrderAndOpensItsDetail() throws Exception {
        Backend backend = OtcStandIn.signIn("otc-buy@example.org");
        OTCOrdersActivity host = Robolectric.buildActivity(OTCOrdersActivity.class).setup().get();

        Intent detail = buyFromTheFirstSellAd(host);

        assertEquals(OTCOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("is_buy", false));
        List<String[]> orders = OtcGridState.otcOrders(backend, OtcStandIn.userId);
        assertEquals(1, orders.size());
        assertEquals(OtcGridState.PROCESS, Integer.parseInt(orders.get(0)[1]));
        assertEquals(0, new java.math.BigDecimal("50").compareTo(new java.math.BigDecimal(orders.get(0)[3])));
    }

    @Test
    public void merchantPageListsTheirAdsAndBlacklistsThemAfterConfirming() throws Exception {
        Backend backend = OtcStandIn.signIn("otc-black@example.org");
        String merchant = OtcGridState.otcMerchant(backend);
        OTCOrdersActivity host = Robolectric.buildActivity(OTCOrdersActivity.class).setup().get();

        app.util.ActivityLauncher.openOtcMerchantChecked(host, merchant, "sell", "CNY");
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        OTCMerchantActivity screen = Robolectric.buildActivity(OTCMerchantActivity.class, started[0]).setup().get();
        androidx.recyclerview.widget.RecyclerView ads = screen.findViewById(R.id.orderList);
        waitFor(() -> ads.getAdapter().getItemCount() == 2); // the house merchant's two sell ads (USDT, BTC)

        screen.findViewById(R.id.blackList).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> OtcGridState.otcBlacklisted(backend, OtcStandIn.userId, merchant));
        waitFor(() -> screen.findViewById(R.id.blackList).isSelected());

        screen.findViewById(R.id.blackList).performClick(); // removing asks nothing
        waitFor(() -> !OtcGridState.otcBlacklisted(backend, OtcStandIn.userId, merchant));
    }
}
