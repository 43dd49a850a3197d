package com.jaltano.ui.trade;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.otc.Constants;
import com.jaltano.otc.IOTCOrder;

import app.res.AppConfig2;
import app.util.ActivityLauncher;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcOrderJobTest {

    private static String[] order(Backend backend) {
        return OtcGridState.otcOrders(backend, OtcStandIn.userId).get(0);
    }

    private static OTCOrderDetailActivity openDetail(Intent detail) {
        return Robolectric.buildActivity(OTCOrderDetailActivity.class, detail).setup().get();
    }

    private static void clickLatestDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    @Test
    public void buyerMarksTheOrderPaidAndTheHouseMerchantReleases() throws Exception {
        Backend backend = OtcStandIn.signIn("otc-paid@example.org");
        OTCOrdersActivity host = Robolectric.buildActivity(OTCOrdersActivity.class).setup().get();
        OTCOrderDetailActivity screen = openDetail(OtcTradeJobTest.buyFromTheFirstSellAd(host));

        screen.findViewById(R.id.submit).performClick();
        clickLatestDialog(R.id.ok);

        waitFor(() -> Integer.parseInt(order(backend)[1]) == OtcGridState.DONE);
        assertEquals(OtcGridState.PAID, Integer.parseInt(order(backend)[2]));
    }

    @Test
    public void buyerCancelsAnUnpaidOrderOnlyAfterAgreeing() throws Exception {
        Backend backend = OtcStandIn.signIn("otc-cancel@example.org");
        OTCOrdersActivity host = Robolectric.buildActivity(OTCOrdersActivity.class).setup().get();
        OTCOrderDetailActivity screen = openDetail(OtcTradeJobTest.buyFromTheFirstSellAd(host));

        screen.findViewById(R.id.cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.otcConfirm).isEnabled()); // until the box is checked
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.otcAgreeCheck)).setChecked(true);
        clickLatestDialog(R.id.otcConfirm);

        waitFor(() -> Integer.parseInt(order(backend)[1]) == OtcGridState.CANCEL);
    }

    @Test
    public void buyerAppealsAPaidOrderWithTheChosenReason() throws Exception {
        Backend probe = backend.AppStandIn.start();
        String adId = OtcGridState.otcTraderSellAd(probe, "otc-seller@example.org");
        Backend backend = OtcStandIn.signIn("otc-appeal@example.org");
        IOTCOrder placed = AppConfig2.getOtcApi().createBuyOrder(adId, "20", "144", Constants.OTCOrderBu.NORMAL.getValue(), null);
        AppConfig2.getOtcApi().orderHasPaid(placed.getOrderNumber(), placed.getPayments().get(0).getId());
        OTCOrdersActivity host = Robolectric.buildActivity(OTCOrdersActivity.class).setup().get();

        ActivityLauncher.loadComplainAndOpen(host, placed.getOrderNumber());
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        OTCComplainActivity screen = Robolectric.buildActivity(OTCComplainActivity.class, started[0]).setup().get();
        TextView submit = screen.findViewById(R.id.submit);
        List<com.jaltano.otc.IOTCComplainReason> reasons = AppConfig2.getOtcApi().getComplainReason();
        screen.findViewById(R.id.complainReason).performClick();
        OtcTradeJobTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, reasons.get(1).getContent()).performClick();
        ((EditText) screen.findViewById(R.id.complainContent)).setText("Paid by bank transfer, nothing released.");
        ((CheckBox) screen.findViewById(R.id.agreeCheckBox)).setChecked(true);
        submit.performClick();

        waitFor(screen::isFinishing);
        String[] o = order(backend);
        assertEquals(OtcGridState.FREEZE, Integer.parseInt(o[1]));
        assertEquals(reasons.get(1).getId(), Integer.parseInt(o[4]));
    }

    @Test
    public void ordersUnderwayListTheOrderJustPlaced() throws Exception {
        Backend backend = OtcStandIn.signIn("otc-list@example.org");
        String adId = AppConfig2.getOtcApi().getAds(1, 20, "USDT", "sell", "", "", "CNY").getList().get(0).getId();
        IOTCOrder placed = AppConfig2.getOtcApi().createBuyOrder(adId, "30", "", Constants.OTCOrderBu.NORMAL.getValue(), null);

        OTCOrdersActivity screen = Robolectric.buildActivity(OTCOrdersActivity.class).setup().get();

        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.view_pager);
        assertEquals(0, pages.getCurrentItem()); // the first tab: underway
        androidx.recyclerview.widget.RecyclerView rows = screen.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewById(R.id.amount) != null);
        rows.getChildAt(0).performClick(); // opens the order's detail
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(placed.getOrderNumber(), ((IOTCOrder) started[0].getSerializableExtra("order")).getOrderNumber());
    }

    @Test
    public void merchantTurnsNewOrderNoticesOffAndSavesAContactPhone() throws Exception {
        Backend backend = OtcStandIn.signIn("otc-notify@example.org");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.jaltano.ui.merchants.OTCNotifyActivity.class)
                .putExtra("merchant_info", AppConfig2.getOtcApi().getOTCSummaryData(OtcStandIn.userId));
        com.jaltano.ui.merchants.OTCNotifyActivity screen = Robolectric.buildActivity(com.jaltano.ui.merchants.OTCNotifyActivity.class, intent).setup().get();
        androidx.appcompat.widget.SwitchCompat notices = screen.findViewById(R.id.notifySwitch);
        assertEquals(true, notices.isChecked());

        notices.setChecked(false);
        waitFor(() -> "false".equals(OtcGridState.otcNotify(backend, OtcStandIn.userId)[0]));

        ((androidx.appcompat.widget.SwitchCompat) screen.findViewById(R.id.contactSwitch)).setChecked(true);
        ((EditText) screen.findViewById(R.id.inputNumET)).setText("12345");
        assertFalse(screen.findViewById(R.id.saveTV).isEnabled()); // six digits at least
        ((EditText) screen.findViewById(R.id.inputNumET)).setText("13800138000");
        screen.findViewById(R.id.saveTV).performClick();
        waitFor(() -> "+86-13800138000".equals(OtcGridState.otcNotify(backend, OtcStandIn.userId)[1]));
    }
}
