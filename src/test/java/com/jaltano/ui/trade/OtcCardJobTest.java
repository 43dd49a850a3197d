/*
 * Covers buying and selling crypto by bank card from the OTC home's third tab, against the
 * in-process backend. Each test starts from OtcStandIn.readyUser, and the user id is then read
 * through OtcStandIn.userId. Pages are found by their visaSide or is_buy argument, through
 * one-element arrays that waitFor's lambdas fill. The buy test goes from the currency pick and
 * amount checks to the checkout form, whose payment_id is then marked paid on the backend. The
 * sell test passes the two-factor dialog through twoFactor, code and enter, refusing a wrong pin
 * before taking 30 USDT.
 */
package com.jaltano.ui.trade;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.activity.WebViewActivity;
import com.jaltano.ui.account.AccountInputView;
import com.jaltano.view.EditTextPlushView;

import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Buying and selling crypto by bank card: the OTC home's card tab, its quote, the two-factor step of a sale, the checkout page, the card orders */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcCardJobTest {

    @Before
    public void onADevice() throws Exception {
        AppStandIn.run();
        // the card tab shows on a phone that installed the app from the store
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
    }

    @Test
    public void cardPurchaseConfirmsTheQuoteOpensTheCheckoutAndIsPaidIntoTheFundAccount() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-card"));
        String usdt = backend.exchange.asset("USDT").uuid;
        // The fund account's USDT balance before trading; element 0 of the returned array is the
        // figure the final check compares.
        BigDecimal before = backend.exchange.balance(OtcStandIn.userId, "FUND", usdt)[0];
        OTCActivity home = OtcStandIn.otcHome();
        // Index 2 is the card tab.
        OtcStandIn.tab(home, 2);
        // A one-element array so the waitFor lambda can store the fragment it finds.
        OTCVisaCardTradeFragment[] buy = new OTCVisaCardTradeFragment[1];
        waitFor(() -> (buy[0] = OtcStandIn.fragment(home, OTCVisaCardTradeFragment.class,
                f -> "buy".equals(f.requireArguments().getString("visaSide")))) != null);
        android.view.View page = buy[0].requireView();
        // CNY is the default spend currency, and the page must have loaded it before the change.
        waitFor(() -> "CNY".contentEquals(((TextView) page.findViewById(R.id.spendCurrencyText)).getText()));
        // The latest dialog before the tap, so dialogAfter can tell the currency picker apart from
        // it.
        Dialog shown = ShadowDialog.getLatestDialog();
        clickOn(page.findViewById(R.id.spendCurrencyLayout)); // paid in USD: the pick shows at once
        OtcStandIn.tapText(OtcStandIn.dialogAfter(shown), "USD");
        assertEquals("USD", ((TextView) page.findViewById(R.id.spendCurrencyText)).getText().toString());

        EditTextPlushView amount = page.findViewById(R.id.spendAmount);
        amount.setText("20"); // under the card's least of 50
        // Waits for the home screen's message, which must be the too-little error.
        waitFor(() -> OtcStandIn.message(home) != null);
        assertEquals(home.getString(R.string.str_visa_card_error_code_buy_amount_is_too_little), OtcStandIn.message(home));
        // 207 is above the minimum of 50, so a quote is asked.
        amount.setText("207");
        clickOn(page.findViewById(R.id.agreeCheckBox));
        OtcStandIn.idle(800); // the quote, asked 500 ms after the last key
        clickOn(page.findViewById(R.id.confirmBtn));

        Intent checkout = OtcStandIn.started();
        assertEquals(WebViewPostUrlActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout is a POST whose body travels as the post_data bytes.
        String form = new String(checkout.getByteArrayExtra("post_data"), StandardCharsets.UTF_8);
        List<String[]> orders = OtcGridState.visaOrders(backend, OtcStandIn.userId);
        // Exactly one card order exists: the one just confirmed.
        assertEquals(1, orders.size());
        String[] o = orders.get(0); // {id, side, status, fiat, fiat amount, digital, digital amount}
        assertEquals("PROCESSING", o[2]);
        assertEquals("USD", o[3]);
        // The receive figure on the page must match the order's crypto amount, o[6].
        waitFor(() -> o[6].contentEquals(((TextView) page.findViewById(R.id.trade_number_receive_view)).getText())); // the quote's crypto
        // compareTo, so 207 matches the stored fiat amount at any scale.
        assertEquals(0, new BigDecimal("207").compareTo(new BigDecimal(o[4])));
        // Keeps only the payment_id value; if the form has no such field, replaceAll returns the
        // whole form, which the next check rejects.
        String paymentId = form.replaceAll(".*payment_id=([^&]*).*", "$1");
        assertTrue(form, !paymentId.isEmpty() && !paymentId.equals(form));

        OtcGridState.visaCheckoutPaid(backend, paymentId); // the card is charged on the checkout's page
        // The balance rises by exactly the order's crypto amount.
        assertEquals(0, before.add(new BigDecimal(o[6])).compareTo(backend.exchange.balance(OtcStandIn.userId, "FUND", usdt)[0]));
        clickOn(home.findViewById(R.id.visaCardOrders));
        OTCVisaCardOrdersActivity list = OtcStandIn.open(OTCVisaCardOrdersActivity.class);
        OTCVisaCardOrderListFragment[] buys = new OTCVisaCardOrderListFragment[1];
        // The visible list fragment is the buy orders tab.
        waitFor(() -> (buys[0] = OtcStandIn.fragment(list, OTCVisaCardOrderListFragment.class, f -> f.isVisible())) != null);
        RecyclerView rows = buys[0].requireView().findViewById(R.id.recyclerView);
        // Waits until the first row is bound with its status view.
        waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.statusTv) != null);
        // A paid order shows as finished.
        assertEquals(list.getString(R.string.otc_trade_finish), ((TextView) rows.getChildAt(0).findViewById(R.id.statusTv)).getText().toString());
    }

    @Test
    public void cardSaleAsksTheAssetPinAndSmsCodeRefusesAWrongPinThenTakesTheCryptoFromTheFundAccount() throws Exception {
        Backend backend = OtcStandIn.readyUser(AppStandIn.newEmail("otc-card-sell"));
        String phone = AppStandIn.newPhone("139"); // a new number each try: an earlier try's codes went to its number
        OtcGridState.boundPhone(backend, OtcStandIn.userId, phone); // the sale's code goes by SMS
        String usdt = backend.exchange.asset("USDT").uuid;
        BigDecimal before = backend.exchange.balance(OtcStandIn.userId, "FUND", usdt)[0];
        OTCActivity home = OtcStandIn.otcHome();
        OtcStandIn.tab(home, 2);
        // The sell switch exists only once the card tab's view is built.
        waitFor(() -> home.findViewById(R.id.trade_sell_view) != null);
        clickOn(home.findViewById(R.id.trade_sell_view));
        OTCVisaCardTradeFragment[] sell = new OTCVisaCardTradeFragment[1];
        waitFor(() -> (sell[0] = OtcStandIn.fragment(home, OTCVisaCardTradeFragment.class, f -> "sell".equals(f.requireArguments().getString("visaSide")))) != null);
        android.view.View page = sell[0].requireView();
        // A sale spends USDT, so the page must have switched currency before the amount is typed.
        waitFor(() -> "USDT".contentEquals(((TextView) page.findViewById(R.id.spendCurrencyText)).getText()));
        ((EditTextPlushView) page.findViewById(R.id.spendAmount)).setText("30");
        clickOn(page.findViewById(R.id.agreeCheckBox));
        OtcStandIn.idle(800);

        // With null, the latest dialog at the time of the tap marks where the two-factor dialog
        // should follow.
        Dialog check = twoFactor(page, null);
        String first = code(backend, phone, check, null);
        // 135799 is not the user's pin, so the message is the incorrect-pin error and no order is
        // made.
        assertEquals(home.getString(R.string.account_asset_pin_incorrect), OtcStandIn.messageAfter(home, () -> enter(check, "135799", first)));
        assertTrue(OtcGridState.visaOrders(backend, OtcStandIn.userId).isEmpty());
        clickOn(check.findViewById(R.id.buttonCancel));

        // The first dialog is passed so that the dialog found is a new one.
        Dialog again = twoFactor(page, check); // the code is spent: a new one for the second try
        // The last code sent is passed so that code() waits for a fresh one.
        enter(again, OtcStandIn.PIN, code(backend, phone, again, backend.exchange.lastCode(phone)));
        Intent payout = OtcStandIn.started();
        assertEquals(WebViewActivity.class.getName(), payout.getComponent().getClassName());
        // The sale's payout opens a plain web page on the card checkout path.
        assertTrue(payout.getStringExtra("web_url"), payout.getStringExtra("web_url").contains("/card/checkout/"));
        List<String[]> orders = OtcGridState.visaOrders(backend, OtcStandIn.userId);
        assertEquals(1, orders.size());
        String[] o = orders.get(0); // {id, side, status, fiat, fiat amount, digital, digital amount}
        assertEquals("SELL", o[1]);
        assertEquals(0, new BigDecimal("30").compareTo(new BigDecimal(o[6])));
        // o[4] is the fiat amount.
        assertEquals(o[4], ((TextView) page.findViewById(R.id.trade_number_receive_view)).getText().toString()); // the amount to receive is what the sale pays
        // The fund account loses exactly the 30 USDT sold.
        assertEquals(0, before.subtract(new BigDecimal("30")).compareTo(backend.exchange.balance(OtcStandIn.userId, "FUND", usdt)[0]));
    }

    @Test
    public void cardAmountTakesALoneDotAsZeroAndOffersNoConfirmForIt() throws Exception {
        OtcStandIn.readyUser(AppStandIn.newEmail("otc-card-dot"));
        OTCActivity home = OtcStandIn.otcHome();
        OtcStandIn.tab(home, 2);
        OTCVisaCardTradeFragment[] buy = new OTCVisaCardTradeFragment[1];
        waitFor(() -> (buy[0] = OtcStandIn.fragment(home, OTCVisaCardTradeFragment.class,
                f -> "buy".equals(f.requireArguments().getString("visaSide")))) != null);
        android.view.View page = buy[0].requireView();
        waitFor(() -> "CNY".contentEquals(((TextView) page.findViewById(R.id.spendCurrencyText)).getText()));
        EditTextPlushView amount = page.findViewById(R.id.spendAmount);
        amount.setText(".");
        clickOn(page.findViewById(R.id.agreeCheckBox));
        // The field turns the lone dot into 0., a zero amount.
        assertEquals("0.", amount.getText().toString());
        assertFalse(page.findViewById(R.id.confirmBtn).isEnabled()); // nothing to buy
    }

    @Test
    public void cardTabComesBackOnTheSellPageItWasLeftOn() throws Exception {
        OtcStandIn.readyUser(AppStandIn.newEmail("otc-card-back"));
        OTCActivity home = OtcStandIn.otcHome();
        OtcStandIn.tab(home, 2);
        waitFor(() -> home.findViewById(R.id.trade_sell_view) != null);
        clickOn(home.findViewById(R.id.trade_sell_view));
        // Leaves for tab 0, then returns to the card tab.
        OtcStandIn.tab(home, 0);
        OtcStandIn.tab(home, 2);

        waitFor(() -> OtcStandIn.fragment(home, OTCVisaCardTradeFragment.class, f -> f.isVisible()) != null);
        // The visible page must be the sell page chosen before leaving.
        assertEquals("sell", OtcStandIn.fragment(home, OTCVisaCardTradeFragment.class, f -> f.isVisible()).requireArguments().getString("visaSide"));
    }

    @Test
    public void cardSellOrdersShowTheSimplexTabAlone() throws Exception {
        OtcStandIn.readyUser(AppStandIn.newEmail("otc-card-sells"));
        OTCActivity home = OtcStandIn.otcHome();
        OtcStandIn.tab(home, 2);
        clickOn(home.findViewById(R.id.visaCardOrders));
        OTCVisaCardOrdersActivity list = OtcStandIn.open(OTCVisaCardOrdersActivity.class);
        clickOn(list.<TabLayout>findViewById(R.id.tab_layout).getTabAt(1).view); // sell
        OTCVisaCardTradeOrdersFragment[] sells = new OTCVisaCardTradeOrdersFragment[1];
        // The sell orders page is the one whose is_buy argument is false.
        waitFor(() -> (sells[0] = OtcStandIn.fragment(list, OTCVisaCardTradeOrdersFragment.class, f -> !f.requireArguments().getBoolean("is_buy"))) != null);
        TabLayout tabs = sells[0].requireView().findViewById(R.id.tabLayout);
        assertEquals(1, tabs.getTabCount()); // ADVcash takes buys only
        // The single tab is labelled Simplex.
        assertTrue(AppStandIn.withText(tabs.getTabAt(0).view, "Simplex") != null);
    }

    /** the confirm button of the sell page: its quote, then the two-factor dialog */
    private static Dialog twoFactor(android.view.View page, Dialog before) throws Exception {
        // Tapping confirm first brings the quote; the dialog returned is the next one shown after
        // before, or after the latest dialog when before is null.
        clickOn(page.findViewById(R.id.confirmBtn));
        return OtcStandIn.dialogAfter(before != null ? before : ShadowDialog.getLatestDialog());
    }

    /** the dialog's send button for the SMS code; the code the phone got (another than the last) */
    private static String code(Backend backend, String phone, Dialog dialog, String last) throws Exception {
        // Taps the send-code text inside the phone input, found by its label.
        clickOn(AppStandIn.withText(dialog.findViewById(R.id.phoneInput), dialog.getContext().getString(R.string.account_send_verification_code)));
        String[] code = new String[1];
        // Polls until the backend holds a code for the phone that differs from last; with last
        // null, any code will do.
        waitFor(() -> (code[0] = backend.exchange.lastCode(phone)) != null && !code[0].equals(last));
        return code[0];
    }

    /**
     * Puts the pin into the accountInputView_otp field and the code into phoneInput, then taps
     * confirm.
     */
    private static void enter(Dialog dialog, String pin, String code) {
        ((AccountInputView) dialog.findViewById(R.id.accountInputView_otp)).getET().setText(pin);
        ((AccountInputView) dialog.findViewById(R.id.phoneInput)).getET().setText(code);
        clickOn(dialog.findViewById(R.id.buttonConfirm));
    }
}
