package com.jaltano.ui.index.contract;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.basefex.Position;

import app.api.OtcAccountHelper;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/**
 * What the contract tests share: a user signed in and funded on the stand-in, the main screen's
 * contract tab as the bottom bar opens it, the dialogs and screens its buttons open, and the
 * messages the app shows.
 */
public final class ContractTab {
    static final String PASSWORD = "secret-pass-7";

    public final MainActivity main;
    public final ContractTradeFragment page;
    public final String userId;

    private ContractTab(MainActivity main, ContractTradeFragment page, String userId) {
        this.main = main;
        this.page = page;
        this.userId = userId;
    }

    public static Backend backend() throws Exception {
        return AppStandIn.start();
    }

    /** a new user signed in, with usdt moved from its funding account to its contract account on the stand-in (none when null) */
    public static String trader(String email, String usdt) throws Exception {
        String userId = AppStandIn.signIn(email, PASSWORD).getUserId();
        Backend b = backend();
        if (usdt != null) b.exchange.transfer(userId, b.exchange.asset("USDT").uuid, "FUND", "CONTRACT", usdt);
        return userId;
    }

    /** the main screen's contract tab (the last symbol shown, BTCUSDT at first), once the user's position has come */
    public static ContractTab open(String userId) throws Exception {
        ContractTab tab = guest();
        ContractTab signedIn = new ContractTab(tab.main, tab.page, userId);
        ContractCreateOrderView form = tab.view(R.id.createOrderView);
        await(() -> form.getMPosition() != null && !form.getMPosition().getId().isEmpty() && OtcAccountHelper.INSTANCE.isNationSupported());
        return signedIn;
    }

    /** the main screen's contract tab as whoever is signed in (or a guest) sees it, once its contract's prices have come */
    public static ContractTab guest() throws Exception {
        MainActivity main = AppStandIn.main();
        clickOn(main.findViewById(R.id.tab_contract));
        await(() -> page(main) != null && page(main).getView() != null);
        ContractTab tab = new ContractTab(main, page(main), null);
        TextView markPrice = tab.view(R.id.markPrice);
        await(() -> markPrice.getText().length() > 0);
        return tab;
    }

    /** a funded user on the contract tab who has agreed to contract trading through the tab */
    public static ContractTab agreed(String email, String usdt) throws Exception {
        return open(trader(email, usdt)).agree();
    }

    private static ContractTradeFragment page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContractTradeFragment) return (ContractTradeFragment) f;
        }
        return null;
    }

    /** agrees as a new user does: the order button opens the agreement, which is ticked and confirmed */
    public ContractTab agree() throws Exception {
        Dialog agreement = tap(R.id.orderButton, R.id.contractConfirmTv);
        clickOn(agreement.findViewById(R.id.contractAgreementCb));
        clickOn(agreement.findViewById(R.id.contractConfirmTv));
        await(() -> !agreement.isShowing() && OtcAccountHelper.INSTANCE.isOtcReady());
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) page.requireView().findViewById(id);
    }

    /** the user's position as the tab holds it */
    public Position position() {
        return ((ContractCreateOrderView) view(R.id.createOrderView)).getMPosition();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        AppStandIn.await(done);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** the latest dialog, once it shows the view with this id */
    public static Dialog awaitDialog(int id) throws InterruptedException {
        await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null);
        return dialog();
    }

    /** taps the tab's view with this id and waits for the dialog it opens, once that shows the view with the other id */
    public Dialog tap(int id, int inDialog) throws InterruptedException {
        clickOn(view(id));
        return awaitDialog(inDialog);
    }

    /** taps the option with this text in the latest dialog (an option picker) */
    public static void pick(String text) {
        View option = withText(dialog().getWindow().getDecorView(), text);
        if (option == null) throw new AssertionError("no option \"" + text + "\"");
        clickOn(option);
    }

    /** the screen of that type the app started (past any others it started), built with the intent it started it with */
    public static <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = AppStandIn.awaitValue(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** whether the activity shows a message (a snackbar over its content) holding this text */
    public static boolean says(Activity activity, String text) {
        return holding(activity.getWindow().getDecorView(), text) != null;
    }

    /** the shown text view under root whose text holds this text */
    static TextView holding(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = holding(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
