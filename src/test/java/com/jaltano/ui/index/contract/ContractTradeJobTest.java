package com.jaltano.ui.index.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.TextView;

import java.math.BigDecimal;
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

import com.jaltano.activity.BaseActivity;
import com.jaltano.basefex.OrderInput;
import com.jaltano.basefex.OrdersOpening;
import com.jaltano.model.Customer;
import com.jaltano.ui.ContractInputView;

import app.api.OtcAccountHelper;
import app.contract2.SymbolManager;
import app.res.ApiClient;
import app.res.AppConfig2;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

/** The contract tab's jobs, through MainActivity's contract page against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContractTradeJobTest {
    private static final String PASSWORD = "secret-pass-7";
    private static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = AppStandIn.start();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + ", last dialog: " + ShadowDialog.getLatestDialog());
            Thread.sleep(50);
        }
    }

    /** a user with 5000 USDT in the contract account, signed in; agreed to contract trading when asked */
    public static void signedInTrader(String email, boolean agreed) throws Exception {
        AppStandIn.signIn(email, PASSWORD);
        Backend backend = AppStandIn.start();
        String userId = backend.exchange.login(email, PASSWORD).id;
        backend.exchange.transfer(userId, backend.exchange.asset("USDT").uuid, "FUND", "CONTRACT", "5000");
        if (agreed) ApiClient.getInstance().openContractTrade();
        OtcAccountHelper.INSTANCE.fetchCtProfile().subscribe(); // as the login's customer profile fetch does
        await(() -> OtcAccountHelper.INSTANCE.isNationSupported2() && OtcAccountHelper.INSTANCE.isOtcReady() == agreed);
        SymbolManager.INSTANCE.refreshSymbols(null, null); // as the launcher's initAppData loads them
        await(SymbolManager.INSTANCE::isSymbolsLoaded);
    }

    /**
     * The contract tab as MainActivity shows it for ActivityLauncher.openContractPage (BTCUSDT):
     * the symbol set on the new fragment, which is then added to the container and shown.
     * MainActivity itself is not used: its home tab starts first and is another area's.
     */
    public static class Host extends BaseActivity {
        ContractTradeFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(null);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
        }
    }

    public static Host openContractPage() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.fragment = new ContractTradeFragment();
        host.fragment.setSymbol(SymbolManager.INSTANCE.getSymbol11("BTCUSDT"), true);
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, host.fragment).show(host.fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    static List<OrdersOpening> openOrders() {
        return AppConfig2.getBaseFexApi().getOrdersOpening("BTCUSDT", null, null, null, null, 20);
    }

    @Test
    public void limitOrderPlacedFromTheFormRestsOnTheServer() throws Exception {
        signedInTrader("ct-limit@example.org", true);
        Host act = openContractPage();
        ContractCreateOrderView form = act.findViewById(R.id.createOrderView);
        await(() -> form.getMPosition() != null);

        ((ContractInputView) form.findViewById(R.id.priceInput)).setText("59000");
        ((ContractAmountInputView) form.findViewById(R.id.amountInput)).setText("10"); // contracts, the unit a new user starts with
        form.findViewById(R.id.orderButton).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirmBtn).performClick();
        await(() -> !openOrders().isEmpty());

        OrdersOpening order = openOrders().get(0);
        assertEquals("BUY", order.getSide());
        assertEquals(0, new BigDecimal(order.getPrice()).compareTo(new BigDecimal("59000")));
        assertEquals(0, new BigDecimal(order.getSize()).compareTo(BigDecimal.TEN));
    }

    @Test
    public void openOrderListedOnTheTradePageIsCancelledThere() throws Exception {
        signedInTrader("ct-cancel@example.org", true);
        String id = (String) ((Map<?, ?>) AppConfig2.getBaseFexApi().createOrder(
                new OrderInput("3", "BTCUSDT", "LIMIT", "SELL", "61500", false, null, null, null))).get("id");
        Host act = openContractPage();
        ViewGroup rows = act.findViewById(R.id.layout_present_entrust);
        await(() -> rows.getChildCount() == 1);

        rows.getChildAt(0).findViewById(R.id.cancel_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        await(() -> "CANCELED".equals(AppConfig2.getBaseFexApi().getOrderDetail(id).getStatus()));
        await(() -> rows.getChildCount() == 0); // the list reloads on the change event
    }

    @Test
    public void orderingBeforeAgreeingOpensTheAgreementWhichOpensContractTrading() throws Exception {
        signedInTrader("ct-agree@example.org", false);
        Host act = openContractPage();
        ContractCreateOrderView form = act.findViewById(R.id.createOrderView);
        form.findViewById(R.id.orderButton).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.contractConfirmTv) != null);

        Dialog agreement = ShadowDialog.getLatestDialog();
        ((CheckBox) agreement.findViewById(R.id.contractAgreementCb)).setChecked(true);
        agreement.findViewById(R.id.contractConfirmTv).performClick();
        await(() -> !agreement.isShowing());
        await(OtcAccountHelper.INSTANCE::isOtcReady); // the profile is fetched again behind the dialog
        assertEquals(Customer.ContractAgreementStatus.AGREED, AppConfig2.getBaseFexApi().getCtProfile().getAgreementStatus());
    }
}
