/*
 * Runs OTC order flows through the app's screens under Robolectric and checks the order rows,
 * balances and uploads the backend keeps. buy opens a merchant's sell ad from the OTC home, types
 * an amount into its order sheet and returns the order detail screen. markPaid taps pay and
 * confirms, checking both dialog buttons' text contrast. ordersUnderway opens the order list and
 * waits until its underway tab holds a given number of orders. Tests cover paying and release by
 * the house merchant, cancelling, appealing with a photo, releasing as seller with the asset PIN,
 * and the list of open orders.
 */
package com.jaltano.ui.trade;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.otc.Constants;
import com.jaltano.otc.IOTCOrder;

import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** OTC orders: marked paid, cancelled, appealed, released with the asset PIN, and the list underway */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcOrderJobTest {

    /**
     * Each test begins with AppStandIn.run(), then registers its own new user.
     */
    @Before
    public void onADevice() throws Exception {
        AppStandIn.run();
    }

    /**
     * Returns the first order row for the user; the list is newest first, so tests that make one
     * order get that order.
     */
    private static String[] order(Backend backend) {
        return OtcGridState.otcOrders(backend, OtcStandIn.userId).get(0);
    }

    /** buys this many USDT from the merchant's sell ad through its order sheet; returns the detail screen the app opens */
    private static OTCOrderDetailActivity buy(OTCActivity home, String merchant, String amount) throws Exception {
        // Reuses the sell-ad lookup from OtcTradeJobTest to find the merchant's row on the home
        // screen.
        View row = OtcTradeJobTest.row(OtcTradeJobTest.sellAds(home), merchant);
        // Capturing the latest dialog first lets dialogAfter return the sheet this click opens
        // rather than an older dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(row.findViewById(R.id.actionButton));
        Dialog sheet = OtcStandIn.dialogAfter(before);
        // Types into the first EditText found in the sheet's views, which is taken to be the
        // amount field.
        OtcStandIn.find(sheet.getWindow().getDecorView(), EditText.class).setText(amount);
        OtcStandIn.tapText(sheet, home.getString(R.string.otc_trade_buy));
        return OtcStandIn.open(OTCOrderDetailActivity.class);
    }

    /** marks the order paid: the pay button, then the dialog's confirm */
    private static void markPaid(OTCOrderDetailActivity screen) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(screen.findViewById(R.id.submit));
        Dialog paid = OtcStandIn.dialogAfter(before);
        // 4.5 is the usual minimum contrast ratio for normal text; both buttons must meet it.
        assertTrue(AppStandIn.contrast(paid.findViewById(R.id.cancel)) >= 4.5 && AppStandIn.contrast(paid.findViewById(R.id.ok)) >= 4.5); // both buttons' words read
        clickOn(paid.findViewById(R.id.ok));
    }

    /** the OTC home's orders button: the order list, its first tab (underway) once it shows n orders */
    private static RecyclerView ordersUnderway(OTCActivity home, int n) throws Exception {
        clickOn(home.findViewById(R.id.orders));
        OTCOrdersActivity screen = OtcStandIn.open(OTCOrdersActivity.class);
        // The list must open on page 0, the underway tab, without any tab tap.
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        // Layout is awaited before comparing positions, since unmeasured views report zero bounds.
        waitFor(() -> screen.findViewById(R.id.view_pager).getHeight() > 0);
        assertTrue(screen.findViewById(R.id.tab_layout).getBottom() <= screen.findViewById(R.id.view_pager).getTop()); // the tabs over their list
        OTCOrdersFragment[] tab = new OTCOrdersFragment[1];
        // Picks the tab fragment whose order_status argument is ORDER_PROCESS; the one-slot array
        // lets the lambda store the match.
        waitFor(() -> (tab[0] = OtcStandIn.fragment(screen, OTCOrdersFragment.class,
                f -> f.requireArguments().getSerializable("order_status") == Constants.OrderStatus.ORDER_PROCESS)) != null);
        RecyclerView rows = tab[0].requireView().findViewById(R.id.recycler_view);
        waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == n);
        return rows;
    }

    @Test
    public void buyerMarksTheOrderPaidAndTheHouseMerchantReleases() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-paid"));
        OTCOrderDetailActivity screen = buy(OtcStandIn.p2p(), OtcTradeJobTest.HOUSE, "50");
        // Takes the account field of the merchant's payment method of type "2", which the picker
        // shows as the method label followed by the account in brackets.
        String alipay = OtcGridState.otcPayments(backend, OtcGridState.otcMerchant(backend)).stream().filter(p -> p[1].equals("2")).findFirst().get()[2];
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(screen.findViewById(R.id.sPaymentSelectLayout)); // the merchant's Alipay account, and its QR code
        OtcStandIn.tapText(OtcStandIn.dialogAfter(before), screen.getString(R.string.otc_trade_pay_alipay) + " (" + alipay + ")");
        before = ShadowDialog.getLatestDialog();
        // Taps where the label is, checking that the tap reaches the control beside it.
        AppStandIn.tapReaches(AppStandIn.withText(screen.getWindow().getDecorView(), screen.getString(R.string.otc_pay_show_qr_code))); // the word by the QR control
        Bitmap qr = ((BitmapDrawable) OtcStandIn.find(OtcStandIn.dialogAfter(before).findViewById(android.R.id.custom), ImageView.class).getDrawable()).getBitmap();
        // Compares only the centre pixel of the QR picture with the expected colour.
        assertEquals(0xff1677ff, qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2)); // the picture the merchant's method names

        markPaid(screen);

        // Once the order is done, its pay-state column must still record that it was paid.
        waitFor(() -> Integer.parseInt(order(backend)[1]) == OtcGridState.DONE);
        assertEquals(OtcGridState.PAID, Integer.parseInt(order(backend)[2]));
        waitFor(() -> screen.getString(R.string.otc_trade_has_done).contentEquals(((TextView) screen.findViewById(R.id.statusTv)).getText()));
        assertFalse(screen.findViewById(R.id.cancel).isShown()); // a done order offers no Cancel
        assertFalse(screen.findViewById(R.id.submit).isShown()); // nor Confirm payment
        assertFalse(screen.findViewById(R.id.sPaymentNameTv).isShown()); // nor the seller's account
        // The first balance figure of the user's OTC USDT account equals the 50 bought, so the
        // release credited the buyer.
        assertEquals(0, new BigDecimal("50").compareTo(backend.exchange.balance(OtcStandIn.userId, "OTC", backend.exchange.asset("USDT").uuid)[0]));
    }

    @Test
    public void buyerCancelsAnUnpaidOrderOnlyAfterAgreeing() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-cancel"));
        OTCOrderDetailActivity screen = buy(OtcStandIn.p2p(), OtcTradeJobTest.HOUSE, "40");

        clickOn(screen.findViewById(R.id.cancel));
        // Confirm stays disabled until the agree box is ticked.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.otcConfirm).isEnabled()); // until the box is checked
        // The cancel word is checked against white, since its panel is white.
        assertTrue(ColorUtils.calculateContrast(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.otcCancel)).getCurrentTextColor(), Color.WHITE) >= 4.5); // on its white panel
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.otcAgreeCheck));
        assertTrue(AppStandIn.contrast(ShadowDialog.getLatestDialog().findViewById(R.id.otcConfirm)) >= 4.5); // on its blue, once enabled
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.otcConfirm));

        // The backend status is awaited first; the screen's status text is checked after.
        waitFor(() -> Integer.parseInt(order(backend)[1]) == OtcGridState.CANCEL);
        waitFor(() -> screen.getString(R.string.otc_trade_cancel).contentEquals(((TextView) screen.findViewById(R.id.statusTv)).getText()));
        assertFalse(screen.findViewById(R.id.cancel).isShown()); // a cancelled order offers no Cancel
        assertFalse(screen.findViewById(R.id.submit).isShown()); // nor Confirm payment
        assertFalse(screen.findViewById(R.id.sPaymentNameTv).isShown()); // nor the seller's account
    }

    @Test
    public void buyerAppealsAPaidOrderWithTheChosenReason() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-appeal")); // a new user each try: a failed try leaves its order
        String seller = AppStandIn.newEmail("otc-seller");
        // The order stays paid and unreleased, so the appeal button appears.
        OtcGridState.otcTraderSellAd(backend, seller); // a trader who does not release
        OTCActivity home = OtcStandIn.p2p();
        OTCOrderDetailActivity screen = buy(home, seller, "20");
        markPaid(screen);
        waitFor(() -> Integer.parseInt(order(backend)[2]) == OtcGridState.PAID);
        waitFor(() -> screen.findViewById(R.id.complain).isShown());

        clickOn(screen.findViewById(R.id.complain));
        OTCComplainActivity complaint = OtcStandIn.open(OTCComplainActivity.class);
        assertFalse(complaint.findViewById(R.id.submit).isEnabled()); // nothing to send yet
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(complaint.findViewById(R.id.complainReason));
        // The chosen reason is stored as 3, as checked after submit.
        OtcStandIn.tapText(OtcStandIn.dialogAfter(before), "Other reason"); // the stand-in's reason 3
        ((EditText) complaint.findViewById(R.id.complainContent)).setText("Paid by bank transfer, nothing released.");
        // Granting the image permission up front keeps a permission prompt from blocking the album
        // pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getImagePermission());
        before = ShadowDialog.getLatestDialog();
        clickOn(complaint.findViewById(R.id.addImage)); // a photo of the transfer, from the album
        OtcStandIn.tapText(OtcStandIn.dialogAfter(before), complaint.getString(R.string.bottom_dialog_album));
        OtcStandIn.pickPhoto(complaint);
        // With reason, text and photo given, submit still needs the agree box.
        assertFalse(complaint.findViewById(R.id.submit).isEnabled()); // until the box is checked
        clickOn(complaint.findViewById(R.id.agreeCheckBox));
        clickOn(complaint.findViewById(R.id.submit));

        // The complaint screen finishes once the appeal is sent; the order row is read only after
        // that.
        waitFor(complaint::isFinishing);
        String[] o = order(backend);
        assertEquals(OtcGridState.PROCESS, Integer.parseInt(o[1])); // underway, under appeal
        assertEquals(3, Integer.parseInt(o[4]));
        // The upload key in the order's sixth column must name stored files.
        assertTrue(backend.exchange.uploads.get(o[5]).size() > 0); // the photo, kept where the appeal names it
        waitFor(() -> screen.findViewById(R.id.complainLayout).isShown());
        assertEquals(screen.getString(R.string.otc_trade_complain_appealing), ((TextView) screen.findViewById(R.id.complainStatusTv)).getText().toString());
        assertFalse(screen.findViewById(R.id.cancel).isShown()); // a paid order offers no Cancel
        assertFalse(screen.findViewById(R.id.bottom).isShown()); // nor an empty bar
        // An order under appeal stays in the underway list, which must hold exactly this one.
        ordersUnderway(home, 1); // still listed
    }

    @Test
    public void sellerReleasesAPaidOrderWithTheAssetPin() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-release"));
        // Creates a paid order in which this user is the seller and returns its serial.
        String serial = OtcGridState.otcBoughtFromTheUser(backend, OtcStandIn.userId, AppStandIn.newEmail("otc-release-buyer"));
        RecyclerView rows = ordersUnderway(OtcStandIn.otcHome(), 1);

        clickOn(OtcStandIn.row(rows, IOTCOrder.class, o -> o.getOrderNumber().equals(serial)));
        Intent opened = OtcStandIn.started();
        // is_buy defaults to true here, so a missing extra also fails; the seller's order must
        // carry false.
        assertFalse(opened.getBooleanExtra("is_buy", true));
        // The detail screen is built by hand from the recorded intent, since Robolectric does not
        // launch it.
        OTCOrderDetailActivity screen = Robolectric.buildActivity(OTCOrderDetailActivity.class, opened).setup().get();
        clickOn(screen.findViewById(R.id.tradeInfoLayout)); // a merchant sees the buyer's profile
        OTCPersonalActivity profile = OtcStandIn.open(OTCPersonalActivity.class);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                ((TextView) profile.findViewById(R.id.register_date_view)).getText().toString()); // registered today
        // A wrong PIN must bring up a message and leave the order underway.
        OtcStandIn.messageAfter(screen, () -> OtcStandIn.release(screen, R.id.submit, "135790")); // a wrong PIN
        assertEquals(OtcGridState.PROCESS, Integer.parseInt(order(backend)[1]));
        OtcStandIn.release(screen, R.id.submit, OtcStandIn.PIN);

        waitFor(() -> Integer.parseInt(order(backend)[1]) == OtcGridState.DONE);
        assertEquals(serial, order(backend)[0]);
        // After release, the second balance figure of the user's OTC USDT account reads 280.
        assertEquals(0, new BigDecimal("280").compareTo(backend.exchange.balance(OtcStandIn.userId, "OTC", backend.exchange.asset("USDT").uuid)[1]));
    }

    @Test
    public void ordersUnderwayListEveryOpenOrderAndOpenTheChosenOne() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-list"));
        // One sale and the two buys below make the 3 open orders the list must show.
        String sold = OtcGridState.otcBoughtFromTheUser(backend, OtcStandIn.userId, AppStandIn.newEmail("otc-list-buyer")); // sold, paid
        OTCActivity home = OtcStandIn.p2p();
        buy(home, OtcTradeJobTest.HOUSE, "30");
        buy(home, OtcTradeJobTest.HOUSE, "40");

        RecyclerView rows = ordersUnderway(home, 3);
        View sale = OtcStandIn.row(rows, IOTCOrder.class, o -> o.getOrderNumber().equals(sold));
        // The action text has two spaces between "Sell" and the asset.
        assertEquals("Sell  USDT", ((TextView) sale.findViewById(R.id.action)).getText().toString());
        assertEquals("ot***rg", ((TextView) sale.findViewById(R.id.name)).getText().toString()); // the buyer, as the stand-in names him
        // Orders run newest first: the 40 buy, the 30 buy, then the sale, so index 1 is the 30
        // order.
        String second = OtcGridState.otcOrders(backend, OtcStandIn.userId).get(1)[0]; // newest first: the 30 USDT order
        clickOn(OtcStandIn.row(rows, IOTCOrder.class, o -> o.getOrderNumber().equals(second)));
        // Reads the order the row passed to the detail screen, without opening that screen.
        IOTCOrder opened = (IOTCOrder) OtcStandIn.started().getSerializableExtra("order");
        assertEquals(second, opened.getOrderNumber());
        assertEquals(0, new BigDecimal("30").compareTo(new BigDecimal(opened.getAmount())));
    }
}
