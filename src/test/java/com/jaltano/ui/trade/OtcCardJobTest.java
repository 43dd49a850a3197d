package com.jaltano.ui.trade;

import static com.jaltano.ui.trade.OtcStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.view.EditTextPlushView;

import backend.AppStandIn;
import backend.Backend;
import backend.OtcGridState;
import bigone.api.R;

/** Buying crypto by bank card: the OTC home's card tab, its quote, the checkout page, the card orders */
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
        Backend backend = OtcStandIn.readyUser("otc-card@example.org");
        String usdt = backend.exchange.asset("USDT").uuid;
        BigDecimal before = backend.exchange.balance(OtcStandIn.userId, "FUND", usdt)[0];
        OTCActivity home = OtcStandIn.otcHome();
        OtcStandIn.tab(home, 2);
        OTCVisaCardTradeFragment[] buy = new OTCVisaCardTradeFragment[1];
        waitFor(() -> (buy[0] = OtcStandIn.fragment(home, OTCVisaCardTradeFragment.class,
                f -> "buy".equals(f.requireArguments().getString("visaSide")))) != null);
        android.view.View page = buy[0].requireView();
        waitFor(() -> "CNY".contentEquals(((TextView) page.findViewById(R.id.spendCurrencyText)).getText()));

        EditTextPlushView amount = page.findViewById(R.id.spendAmount);
        amount.setText("20"); // under the card's least of 50
        waitFor(() -> OtcStandIn.message(home) != null);
        assertEquals(home.getString(R.string.str_visa_card_error_code_buy_amount_is_too_little), OtcStandIn.message(home));
        amount.setText("207");
        ((CheckBox) page.findViewById(R.id.agreeCheckBox)).setChecked(true);
        OtcStandIn.idle(800); // the quote, asked 500 ms after the last key
        page.findViewById(R.id.confirmBtn).performClick();

        Intent checkout = OtcStandIn.started();
        assertEquals(WebViewPostUrlActivity.class.getName(), checkout.getComponent().getClassName());
        String form = new String(checkout.getByteArrayExtra("post_data"), StandardCharsets.UTF_8);
        List<String[]> orders = OtcGridState.visaOrders(backend, OtcStandIn.userId);
        assertEquals(1, orders.size());
        String[] o = orders.get(0); // {id, side, status, fiat, fiat amount, digital, digital amount}
        assertEquals("PROCESSING", o[2]);
        assertEquals(0, new BigDecimal("207").compareTo(new BigDecimal(o[4])));
        String paymentId = form.replaceAll(".*payment_id=([^&]*).*", "$1");
        assertTrue(form, !paymentId.isEmpty() && !paymentId.equals(form));

        OtcGridState.visaCheckoutPaid(backend, paymentId); // the card is charged on the checkout's page
        assertEquals(0, before.add(new BigDecimal(o[6])).compareTo(backend.exchange.balance(OtcStandIn.userId, "FUND", usdt)[0]));
        home.findViewById(R.id.visaCardOrders).performClick();
        OTCVisaCardOrdersActivity list = OtcStandIn.open(OTCVisaCardOrdersActivity.class);
        OTCVisaCardOrderListFragment[] buys = new OTCVisaCardOrderListFragment[1];
        waitFor(() -> (buys[0] = OtcStandIn.fragment(list, OTCVisaCardOrderListFragment.class, f -> f.isVisible())) != null);
        RecyclerView rows = buys[0].requireView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.statusTv) != null);
        assertEquals(list.getString(R.string.otc_trade_finish), ((TextView) rows.getChildAt(0).findViewById(R.id.statusTv)).getText().toString());
    }
}
