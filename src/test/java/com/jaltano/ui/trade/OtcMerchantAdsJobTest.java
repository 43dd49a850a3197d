/*
 * Drives the app's merchant screens end to end under Robolectric, then checks what the backend
 * stored through OtcGridState. merchantCentre opens the drawer's entry and returns the merchant
 * screen. submit waits out the ad form's loading dialog, taps submit and the confirm dialog's OK,
 * and returns the ads list the app opens. buyAd finds one ad's row in the visible buy tab of that
 * list. The first test publishes a fixed-price buy ad with two receiving accounts, switches it
 * off, edits its price and then makes it floating; the second turns order notices off and saves a
 * contact phone.
 */
package com.jaltano.ui.trade;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.dialog.LoadingDialog;
import com.jaltano.ui.merchants.InputView;
import com.jaltano.ui.merchants.MerchantsSelectGatherTypeActivity;
import com.jaltano.ui.merchants.MyAdsActivity;
import com.jaltano.ui.merchants.OTCMerchantsActivity;
import com.jaltano.ui.merchants.OTCMerchantsAdsDetail;
import com.jaltano.ui.merchants.OTCMerchantsAdsListFragment;
import com.jaltano.ui.merchants.OTCNotifyActivity;
import com.jaltano.ui.merchants.PublishAndEditAdsActivity;

import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The merchant centre (the drawer's merchants entry): publishing, switching and editing an ad; new-order notices */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtcMerchantAdsJobTest {

    /**
     * Runs before each test, so every test starts from whatever state AppStandIn.run() sets up.
     */
    @Before
    public void onADevice() throws Exception {
        AppStandIn.run();
    }

    /**
     * Returns the merchant screen only after its drawer entry has been clicked; the user must
     * already be a merchant, or the wait on the entry never passes.
     */
    private static OTCMerchantsActivity merchantCentre() throws Exception {
        MainActivity main = AppStandIn.main();
        AppStandIn.openDrawer(main);
        View entry = main.findViewById(R.id.merchants);
        // Waits for the entry to show before the click, because a click on a hidden view would not
        // open the screen.
        waitFor(entry::isShown); // shown to a merchant
        clickOn(entry);
        return OtcStandIn.open(OTCMerchantsActivity.class);
    }

    /**
     * Sets text through the InputView wrapper rather than its inner EditText, so the wrapper's own
     * input handling (such as the 8-decimal cut checked below) runs.
     */
    private static void type(Activity form, int input, String text) {
        ((InputView) form.findViewById(input)).setText(text);
    }

    /** the ad form's submit, then the confirm dialog's OK; returns the list of ads the app opens */
    private static MyAdsActivity submit(PublishAndEditAdsActivity form) throws Exception {
        // A LoadingDialog that was already dismissed also passes, so the check waits only while
        // one is still on screen.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing())); // the form's accounts loaded: it skips a submit while they load
        clickOn(form.findViewById(R.id.dynamic_combo_text));
        // Assumes the submit click opened an AlertDialog as the latest dialog; its positive button
        // is the confirm.
        clickOn(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        return OtcStandIn.open(MyAdsActivity.class);
    }

    /** the row of the ad in the shown list of the user's buy ads */
    private static View buyAd(MyAdsActivity ads, String id) throws Exception {
        // A one-slot array holds the fragment because the lambda below may only capture
        // effectively final locals, yet must store what it finds.
        OTCMerchantsAdsListFragment[] list = new OTCMerchantsAdsListFragment[1];
        // Several ad list fragments can exist at once, so the match needs both the "buy" type
        // argument and visibility; the wait repeats until such a fragment is attached.
        waitFor(() -> (list[0] = OtcStandIn.fragment(ads, OTCMerchantsAdsListFragment.class,
                f -> "buy".equals(f.requireArguments().getString("type")) && f.isVisible())) != null);
        RecyclerView rows = list[0].requireView().findViewById(R.id.rv);
        // Picks the row whose bound IOTCMerchantsAds item has the given id, so the test does not
        // depend on where the ad sits in the list.
        return OtcStandIn.row(rows, com.jaltano.otc.IOTCMerchantsAds.class, ad -> ad.getId().equals(id));
    }

    @Test
    public void merchantPublishesABuyAdSwitchesItOffAndEditsItsPrice() throws Exception {
        Backend backend = OtcStandIn.readyMerchant(AppStandIn.newEmail("otc-ads")); // a new user each try: a failed try leaves its ad
        // Two bank accounts are created for the user here; both are later switched on as receiving
        // accounts.
        String account = OtcGridState.otcBankAccount(backend, OtcStandIn.userId, "6222020200117788");
        String second = OtcGridState.otcBankAccount(backend, OtcStandIn.userId, "6222020200119900");
        OTCMerchantsActivity centre = merchantCentre();
        RecyclerView assets = centre.findViewById(R.id.rv_list); // the OTC account's assets, whose logos the form shows
        // The publish button is tapped only once the asset list has data, since the form shows
        // those assets' logos.
        waitFor(() -> !((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) assets.getAdapter()).getData().isEmpty());
        clickOn(centre.findViewById(R.id.publishAdsTv));
        PublishAndEditAdsActivity form = OtcStandIn.open(PublishAndEditAdsActivity.class);
        clickOn(form.findViewById(R.id.iden1_avatar));
        OtcStandIn.tapText(ShadowDialog.getLatestDialog(), "BTC");
        assertEquals("BTC", ((TextView) form.findViewById(R.id.totalAmountInput).findViewById(R.id.rightUnit)).getText().toString()); // the total in the picked asset
        // Nine decimals typed; the next check expects 0.12345678, which is the value cut after 8
        // places, not rounded (rounding would give 0.12345679).
        type(form, R.id.totalAmountInput, "0.123456789");
        assertEquals("0.12345678", ((InputView) form.findViewById(R.id.totalAmountInput)).getText()); // to its 8 decimals
        clickOn(form.findViewById(R.id.iden1_avatar));
        OtcStandIn.tapText(ShadowDialog.getLatestDialog(), "USDT");
        clickOn(form.findViewById(R.id.fragmen_record_entrust));
        // The source to tap is read from the form's own label, so the test stays correct whatever
        // name that label shows.
        OtcStandIn.tapText(ShadowDialog.getLatestDialog(), ((TextView) form.findViewById(R.id.fragmen_record_entrust).findViewById(R.id.standardPriceTextView)).getText().toString()); // the picker names the sources as the form does

        assertFalse(form.findViewById(R.id.sell_order_all).isShown()); // no side picked yet
        clickOn(form.findViewById(R.id.iden1_word));
        OtcStandIn.tapText(ShadowDialog.getLatestDialog(), form.getString(R.string.asset_detail_sell_order));
        for (int part : new int[]{R.id.sell_order_all, R.id.submit_logo, R.id.contract_liquidation_risk}) assertTrue(form.findViewById(part).isShown()); // Sell all, the balance, the transfer
        clickOn(form.findViewById(R.id.iden1_word));
        OtcStandIn.tapText(ShadowDialog.getLatestDialog(), form.getString(R.string.asset_detail_buy_order));
        for (int part : new int[]{R.id.sell_order_all, R.id.submit_logo, R.id.contract_liquidation_risk}) assertFalse(form.findViewById(part).isShown()); // a buy ad sells nothing
        assertFalse(form.findViewById(R.id.premiumRateInput).isShown()); // a fixed price, so no floating rate
        assertFalse(form.findViewById(R.id.maxPriceInput).isShown()); // nor a limit
        // The minimum-amount hint is the formatted string resource with "CNY" filled in.
        assertEquals(form.getString(R.string.otc_merchants_default_one_hundred, "CNY"),
                ((EditText) form.findViewById(R.id.minAmountInput).findViewById(R.id.inputView)).getHint().toString());
        type(form, R.id.priceInput, "7.05");
        type(form, R.id.minAmountInput, "100");
        type(form, R.id.totalAmountInput, "300");
        // With price, minimum and total filled in, submit stays disabled only for want of a
        // receiving account.
        assertFalse(form.findViewById(R.id.dynamic_combo_text).isEnabled()); // no receiving account picked yet
        clickOn(form.findViewById(R.id.lay_payment_way));
        // Robolectric records the started activity without launching it, so the picker is built by
        // hand from this intent on the next lines.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(pick.getComponent(), OtcStandIn.started().getComponent()); // the same start, in the app's list
        MerchantsSelectGatherTypeActivity accounts = Robolectric.buildActivity(MerchantsSelectGatherTypeActivity.class, pick).setup().get();
        RecyclerView rows = accounts.findViewById(R.id.recyclerView);
        // Waits for both account rows and for the second row's switch to be bound before clicking.
        waitFor(() -> rows.getChildCount() == 2 && rows.getChildAt(1).findViewById(R.id.switchGatherType) != null);
        clickOn(rows.getChildAt(0).findViewById(R.id.switchGatherType));
        clickOn(rows.getChildAt(1).findViewById(R.id.switchGatherType));
        accounts.finish();
        // Hands the picker's result intent back to the form as an OK result, as the system would
        // do when a screen started for result finishes.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(accounts).getResultIntent());
        assertTrue(form.findViewById(R.id.dynamic_combo_text).isEnabled());
        View taken = ((android.view.ViewGroup) form.findViewById(R.id.gatherTypeContainer)).getChildAt(1);
        // A width above zero shows the second account view has been laid out, not only added.
        waitFor(() -> taken.isShown() && taken.getWidth() > 0); // the second account, under the first
        clickOn(AppStandIn.withText(form.getWindow().getDecorView(), form.getString(R.string.otc_merchants_show_refer)));
        MyAdsActivity ads = submit(form);

        // Exactly one ad must exist for this fresh user; a second would mean the submit ran twice.
        List<String[]> mine = OtcGridState.otcAds(backend, OtcStandIn.userId);
        assertEquals(1, mine.size());
        String[] ad = mine.get(0); // {id, type, token, price, total, status}
        assertEquals("2", ad[1]); // a buy ad
        assertEquals(0, new BigDecimal("7.05").compareTo(new BigDecimal(ad[3])));
        assertEquals(0, new BigDecimal("300").compareTo(new BigDecimal(ad[4])));
        // The stored payment string joins the accounts with "%", each prefixed "1-", in the order
        // they were switched on.
        assertEquals("1-" + account + "%1-" + second, OtcGridState.otcAdPayment(backend, ad[0]));

        clickOn(buyAd(ads, ad[0]).findViewById(R.id.switchAds));
        waitFor(() -> "2".equals(OtcGridState.otcAds(backend, OtcStandIn.userId).get(0)[5])); // off

        // Tapping the row itself, not its switch, opens the ad's detail screen.
        clickOn(buyAd(ads, ad[0]));
        OTCMerchantsAdsDetail detail = OtcStandIn.open(OTCMerchantsAdsDetail.class);
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.gatherTypeContainer)).getChildCount()); // the accounts it takes
        assertEquals(detail.getString(R.string.otc_merchants_accept_max_price), ((TextView) detail.findViewById(R.id.tv_order_limit_text)).getText().toString());
        assertEquals(detail.getString(R.string.otc_merchants_show), ((TextView) detail.findViewById(R.id.tv_agency)).getText().toString()); // the box ticked
        clickOn(detail.findViewById(R.id.tv_btn_edit));
        PublishAndEditAdsActivity edit = OtcStandIn.open(PublishAndEditAdsActivity.class);
        type(edit, R.id.priceInput, "6.95");
        MyAdsActivity edited = submit(edit);
        // The edit is confirmed by polling the stored price until it reads 6.95 rather than by
        // reading it once.
        waitFor(() -> new BigDecimal("6.95").compareTo(new BigDecimal(OtcGridState.otcAds(backend, OtcStandIn.userId).get(0)[3])) == 0);
        assertEquals("1-" + account + "%1-" + second, OtcGridState.otcAdPayment(backend, ad[0])); // the accounts it takes are kept

        clickOn(buyAd(edited, ad[0])); // floating from now on: +1.5 %, at most 7.50
        clickOn(OtcStandIn.open(OTCMerchantsAdsDetail.class).findViewById(R.id.tv_btn_edit));
        PublishAndEditAdsActivity floating = OtcStandIn.open(PublishAndEditAdsActivity.class);
        // The float/fixed control switches the form to a floating price, which shows the limit
        // field.
        clickOn(floating.findViewById(R.id.merchants_edit_float_fixed_price));
        assertTrue(floating.findViewById(R.id.maxPriceInput).isShown()); // the limit, for a floating price
        type(floating, R.id.premiumRateInput, "1.5");
        // 1.5 % becomes the factor 1.015 in the formula text, after the 7.20 CNY reference.
        assertEquals(floating.getString(R.string.otc_merchants_valuation_formula) + "7.20 CNY*1.015", ((TextView) floating.findViewById(R.id.warehouse_main_scroll_view)).getText().toString()); // the formula follows the premium
        type(floating, R.id.maxPriceInput, "7.50");
        MyAdsActivity listed = submit(floating);
        // 7.20 × 1.015 = 7.308, which the list shows as "7.31", below the 7.50 limit.
        waitFor(() -> "7.31".equals(((TextView) buyAd(listed, ad[0]).findViewById(R.id.price)).getText().toString())); // the reference 7.20 plus 1.5 %
        // For a floating ad, the stored price column holds the limit, 7.50, not the computed 7.31.
        assertEquals(0, new BigDecimal("7.50").compareTo(new BigDecimal(OtcGridState.otcAds(backend, OtcStandIn.userId).get(0)[3]))); // its limit kept
    }

    /**
     * Starts from a merchant whose new-order notices are on, as the first assertion after opening
     * the screen checks.
     */
    @Test
    public void merchantTurnsNewOrderNoticesOffAndSavesAContactPhone() throws Exception {
        Backend backend = OtcStandIn.readyMerchant(AppStandIn.newEmail("otc-notify"));
        OTCMerchantsActivity centre = merchantCentre();
        TextView name = centre.findViewById(R.id.nameTv);
        // The notices screen is opened only after the name has loaded, because it receives the
        // merchant's summary.
        waitFor(() -> name.getText().length() > 0); // the merchant's summary, which the notices screen is handed
        clickOn(centre.findViewById(R.id.merchantInfoView));
        OTCNotifyActivity screen = OtcStandIn.open(OTCNotifyActivity.class);
        androidx.appcompat.widget.SwitchCompat notices = screen.findViewById(R.id.notifySwitch);
        assertTrue(notices.isChecked());

        clickOn(notices);
        // The notices setting is stored as the text "false" in the first column of the user's
        // notify row.
        waitFor(() -> "false".equals(OtcGridState.otcNotify(backend, OtcStandIn.userId)[0]));

        clickOn(screen.findViewById(R.id.contactSwitch));
        assertEquals(screen.getString(R.string.account_input_phone), ((EditText) screen.findViewById(R.id.inputNumET)).getHint().toString());
        ((EditText) screen.findViewById(R.id.inputNumET)).setText("12345");
        // "12345" has five digits, so save stays disabled; the eleven-digit number below enables
        // it.
        assertFalse(screen.findViewById(R.id.saveTV).isEnabled()); // six digits at least
        ((EditText) screen.findViewById(R.id.inputNumET)).setText("13800138000");
        clickOn(screen.findViewById(R.id.saveTV));
        // The saved phone gets a "+86-" prefix in front of the typed digits.
        waitFor(() -> "+86-13800138000".equals(OtcGridState.otcNotify(backend, OtcStandIn.userId)[1]));
    }
}
