package com.jaltano.ui.trade;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.activity.MagnifyImageActivity;
import com.jaltano.otc.IOTCOrder;

import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Quick buy and sell (the OTC home's first tab): the app picks the ad, a sale is released with the asset PIN */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcQuickTradeJobTest {

    /**
     * Runs before each test, so each one starts from the state AppStandIn.run sets up.
     */
    @Before
    public void onADevice() throws Exception {
        AppStandIn.run();
    }

    /** the quick trade form of the shown token (USDT in CNY) on the OTC home: its buy or sell button's screen */
    private static ONETradeExchangeActivity quick(OTCActivity home, int button) throws Exception {
        // A one-element array lets the lambda store the fragment it finds, since a lambda can only
        // capture effectively final locals.
        OTCOneTradeTypeFragment[] page = new OTCOneTradeTypeFragment[1];
        // Polls until the OTC home has added the quick trade page whose assetSymbol argument is
        // USDT and whose view exists; the other tokens' pages are passed over.
        waitFor(() -> (page[0] = OtcStandIn.fragment(home, OTCOneTradeTypeFragment.class,
                f -> "USDT".equals(f.requireArguments().getString("assetSymbol")))) != null);
        // The tap starts ONETradeExchangeActivity, and open builds it from that intent; open
        // throws if a different activity was started.
        clickOn(page[0].requireView().findViewById(button));
        return OtcStandIn.open(ONETradeExchangeActivity.class);
    }

    /** types the amount and submits; returns the message the form showed */
    private static String refused(ONETradeExchangeActivity form, String amount) throws Exception {
        ((EditText) form.findViewById(R.id.inputEt)).setText(amount);
        // messageAfter notes the message bar shown before the tap, so only a bar that appears
        // after it counts.
        return OtcStandIn.messageAfter(form, () -> clickOn(form.findViewById(R.id.submitTv)));
    }

    /** types the amount and submits; returns the sheet the form opened */
    private static Dialog submit(ONETradeExchangeActivity form, String amount) throws Exception {
        ((EditText) form.findViewById(R.id.inputEt)).setText(amount);
        // The latest dialog is kept from before the tap so that dialogAfter returns only a
        // different one, with the loading spinner passed over.
        Dialog before = ShadowDialog.getLatestDialog();
        clickOn(form.findViewById(R.id.submitTv));
        return OtcStandIn.dialogAfter(before);
    }

    @Test
    public void quickBuyPicksTheAdByItsPaymentMethodAndOpensTheQuickOrder() throws Exception {
        // readyUser also sets OtcStandIn.userId, which the backend lookups below use.
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-quick-buy"));
        ONETradeExchangeActivity form = quick(OtcStandIn.otcHome(), R.id.buy);
        // The hint shows a "~" range only once the ads have loaded, and the minimum check below
        // depends on their limits.
        waitFor(() -> ((EditText) form.findViewById(R.id.inputEt)).getHint().toString().contains("~")); // the range the ads allow
        assertTrue(form.findViewById(R.id.submitTv).getTop() > form.findViewById(R.id.amountLayout).getBottom()); // Confirm under the amount

        // 50 CNY is below the least of 100 CNY, so the form shows a message and opens no sheet.
        String least = refused(form, "50"); // under the ads' least of 100 CNY
        assertEquals(form.getString(R.string.str_one_trade_exchange_buy_fiat_min_tip, "100.00 CNY"), least);
        assertTrue(least, least.contains("100.00 CNY"));
        // 730 CNY is within range, so the form opens the payment method sheet.
        Dialog methods = submit(form, "730");
        OtcStandIn.tapText(methods, form.getString(R.string.otc_trade_pay_alipay));
        Dialog confirm = OtcStandIn.dialogAfter(methods);
        OtcStandIn.tapText(confirm, form.getString(R.string.otc_trade_buy));

        Intent detail = OtcStandIn.started();
        assertEquals(ONETradeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        IOTCOrder order = (IOTCOrder) detail.getSerializableExtra("order");
        // In the order info, index 0 holds the order type and index 1 holds the payment account
        // that the order uses.
        String[] info = OtcGridState.otcOrderInfo(backend, OtcStandIn.userId, order.getOrderNumber());
        assertEquals("2", info[0]); // a quick (lightning) order
        // The merchant's payment whose type column p[1] is "2" is its Alipay account, and p[0] is
        // that account's id.
        String alipay = OtcGridState.otcPayments(backend, OtcGridState.otcMerchant(backend)).stream()
                .filter(p -> p[1].equals("2")).findFirst().get()[0];
        assertEquals(alipay, info[1]); // the merchant's Alipay account, the method picked
        // 730 CNY at 7.30 gives 100 USDT; compareTo ignores scale, so an amount such as "100.00"
        // still matches.
        assertEquals(0, new BigDecimal("100").compareTo(new BigDecimal(order.getAmount()))); // 730 CNY at 7.30
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger on the screen: nothing holds focus, so scrolling stays put
        // The detail screen is built from the intent exactly as the app started it.
        ONETradeOrderDetailActivity screen = Robolectric.buildActivity(ONETradeOrderDetailActivity.class, detail).setup().get();
        assertEquals(screen.findViewById(R.id.tv_pay), AppStandIn.withText(screen.getWindow().getDecorView(), screen.getString(R.string.otc_order_i_have_paid)));
        android.view.View qrWord = AppStandIn.withText(screen.getWindow().getDecorView(), screen.getString(R.string.otc_pay_show_qr_code));
        qrWord.requestRectangleOnScreen(new android.graphics.Rect(0, 0, qrWord.getWidth(), qrWord.getHeight()), true); // scrolled to
        AppStandIn.tapReaches(qrWord); // the merchant's Alipay QR code, the picture its method names
        ImageView qr = OtcStandIn.open(MagnifyImageActivity.class).findViewById(R.id.magnifyImage);
        // The magnified image loads asynchronously, and its drawable becomes a BitmapDrawable only
        // once the picture has arrived.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap picture = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertEquals(picture.getWidth(), picture.getHeight()); // square, as it is
        clickOn(screen.findViewById(R.id.tv_cancel_order)); // cancelled, the order offers no payment
        // In the cancel dialog shown last, the agreement box is ticked first and then the confirm
        // button is tapped.
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.otcAgreeCheck));
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.otcConfirm));
        // The check waits until the status text reads the cancelled string, because the backend
        // answers asynchronously.
        waitFor(() -> screen.getString(R.string.otc_trade_cancel).contentEquals(((TextView) screen.findViewById(R.id.statusTv)).getText()));
        // withText returns null when no shown view carries the text, so the pay button is gone.
        assertNull(AppStandIn.withText(screen.getWindow().getDecorView(), screen.getString(R.string.otc_order_i_have_paid)));
        assertFalse(screen.findViewById(R.id.tv_account_id).isShown()); // nor the account to pay to
    }

    @Test
    public void quickSellToTheReceivingAccountPickedIsReleasedWithTheAssetPin() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-quick-sell"));
        // The user gets 200 USDT in the OTC account, the balance the sale draws on.
        OtcGridState.creditOtc(backend, OtcStandIn.userId, "USDT", "200");
        // The bank account ending in 4455 later shows in the account sheet masked as "*4455".
        String account = OtcGridState.otcBankAccount(backend, OtcStandIn.userId, "6222020200114455");
        OTCActivity home = OtcStandIn.otcHome();
        ONETradeExchangeActivity form = quick(home, R.id.sell);
        waitFor(() -> ((EditText) form.findViewById(R.id.inputEt)).getHint().toString().contains("~"));

        // 100 CNY at 7.10 is 14.0845070… USDT, which the tip shows rounded up at the sixth decimal
        // to 14.084508.
        assertEquals(form.getString(R.string.str_one_trade_exchange_sell_amount_min_tip, "14.084508 USDT"), refused(form, "1")); // under 100 CNY at 7.10
        // 20 USDT is above the minimum, so the form opens the sheet of receiving accounts.
        Dialog accounts = submit(form, "20"); // the receiving accounts the buy ads take
        OtcStandIn.tapText(accounts, "*4455");
        Dialog confirm = OtcStandIn.dialogAfter(accounts);
        OtcStandIn.tapText(confirm, form.getString(R.string.otc_trade_sell));
        // The PIN dialog follows the confirmation, and typing six digits sends the PIN.
        OtcStandIn.pin(OtcStandIn.dialogAfter(confirm), OtcStandIn.PIN);

        ONETradeOrderDetailActivity screen = OtcStandIn.open(ONETradeOrderDetailActivity.class);
        List<String[]> orders = OtcGridState.otcOrders(backend, OtcStandIn.userId);
        // In an order row, index 0 is the serial, index 1 the order status and index 2 the payment
        // status.
        String serial = orders.get(0)[0];
        assertEquals(OtcGridState.PAID, Integer.parseInt(orders.get(0)[2])); // the house merchant paid at once
        assertEquals(account, OtcGridState.otcOrderInfo(backend, OtcStandIn.userId, serial)[1]);

        // A wrong PIN yields the incorrect-PIN message, and the order stays in PROCESS, as checked
        // on the next line.
        assertEquals(screen.getString(R.string.account_asset_pin_incorrect), OtcStandIn.messageAfter(screen, () -> OtcStandIn.release(screen, R.id.btn_confirm_release_coin, "135790"))); // a wrong PIN
        assertEquals(OtcGridState.PROCESS, Integer.parseInt(OtcGridState.otcOrders(backend, OtcStandIn.userId).get(0)[1]));
        OtcStandIn.release(screen, R.id.btn_confirm_release_coin, OtcStandIn.PIN);
        assertEquals(ONETradeSellDoneActivity.class.getName(), OtcStandIn.started().getComponent().getClassName());
        assertEquals(OtcGridState.DONE, Integer.parseInt(OtcGridState.otcOrders(backend, OtcStandIn.userId).get(0)[1]));
        // After the release, 200 − 20 leaves 180 USDT in the user's OTC balance.
        assertEquals(0, new BigDecimal("180").compareTo(backend.exchange.balance(OtcStandIn.userId, "OTC", backend.exchange.asset("USDT").uuid)[0]));
    }

    @Test
    public void aSaleIsRefusedWhenItsReceivingAccountWasSwitchedOffMeanwhile() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-quick-off"));
        OtcGridState.creditOtc(backend, OtcStandIn.userId, "USDT", "200");
        OtcGridState.otcBankAccount(backend, OtcStandIn.userId, "6222020200116677");
        ONETradeExchangeActivity form = quick(OtcStandIn.otcHome(), R.id.sell);
        waitFor(() -> ((EditText) form.findViewById(R.id.inputEt)).getHint().toString().contains("~"));
        Dialog accounts = submit(form, "20");
        // The accounts are switched off after the sheet has listed them but before one is picked,
        // so the sheet still offers the stale account.
        OtcGridState.otcPaymentsOff(backend, OtcStandIn.userId); // on another device

        OtcStandIn.tapText(accounts, "*6677");
        Dialog confirm = OtcStandIn.dialogAfter(accounts);
        OtcStandIn.tapText(confirm, form.getString(R.string.otc_trade_sell));
        Dialog pin = OtcStandIn.dialogAfter(confirm);
        // The refusal appears as a message over the form, because no order screen opened.
        String refused = OtcStandIn.messageAfter(form, () -> OtcStandIn.pin(pin, OtcStandIn.PIN));
        assertTrue(refused, refused.endsWith(" 400016")); // the stand-in's "add a receiving account this ad takes first"
        assertTrue(OtcGridState.otcOrders(backend, OtcStandIn.userId).isEmpty());
        // The balance is still the full 200 USDT, since no order took any of it.
        assertEquals(0, new BigDecimal("200").compareTo(backend.exchange.balance(OtcStandIn.userId, "OTC", backend.exchange.asset("USDT").uuid)[0]));
        // nextStarted does not wait; it returns null when no activity other than a permission
        // request was started.
        assertNull(OtcStandIn.nextStarted()); // no order detail opens
    }

}
