package com.jaltano.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.Predicate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.activity.WithdrawActivity;
import com.jaltano.model.AccTypes;

import backend.AppStandIn;
import backend.Exchange;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The steps the wallet area's job tests take, as a user taps them. */
public final class WalletSteps {
    private WalletSteps() {
    }

    /** the main screen with its wallet tab open (the user signed in already) */
    public static MainActivity openWallet() throws Exception {
        MainActivity main = AppStandIn.main();
        clickOn(main.findViewById(R.id.tab_wallet));
        AppStandIn.await(() -> find(main.getSupportFragmentManager().getFragments(), WalletFragment.class::isInstance) != null);
        return main;
    }

    public static WalletFragment wallet(MainActivity main) {
        return (WalletFragment) find(main.getSupportFragmentManager().getFragments(), WalletFragment.class::isInstance);
    }

    /** the wallet's page (or a page within one) of the class, once the wallet's pagers made it */
    public static <T extends Fragment> T page(MainActivity main, Class<T> cls) throws Exception {
        return page(main, cls, f -> true);
    }

    /** the asset list of the account type */
    public static AssetListFragment assetList(MainActivity main, AccTypes type) throws Exception {
        return page(main, AssetListFragment.class, f -> type == f.getArguments().getSerializable("type"));
    }

    private static <T extends Fragment> T page(MainActivity main, Class<T> cls, Predicate<T> which) throws Exception {
        Object[] found = new Object[1];
        AppStandIn.await(() -> {
            found[0] = find(wallet(main).getChildFragmentManager().getFragments(), f -> cls.isInstance(f) && which.test(cls.cast(f)) && f.getView() != null);
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    private static Fragment find(java.util.List<Fragment> fragments, Predicate<Fragment> test) {
        for (Fragment f : fragments) {
            if (test.test(f)) return f;
            if (f.isAdded()) {
                Fragment inner = find(f.getChildFragmentManager().getFragments(), test);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** the asset's page, reached from the overview's entry of an account and the list of its assets that opens */
    public static <T extends Activity> T assetPage(int entry, AccTypes type, String symbol, Class<T> cls) throws Exception {
        MainActivity main = openWallet();
        clickOn(page(main, SummaryFragment.class).requireView().findViewById(entry));
        tapRow(assetList(main, type).requireView(), symbol);
        return next(main, cls);
    }

    /** the withdrawal form of the asset, reached from the overview's Withdraw and the list of assets it opens */
    public static WithdrawActivity openWithdraw(String symbol) throws Exception {
        MainActivity main = openWallet();
        clickOn(page(main, SummaryFragment.class).requireView().findViewById(R.id.secondaryActionTv));
        AssetListWithdrawActivity list = next(main, AssetListWithdrawActivity.class);
        tapRow(list.findViewById(R.id.rv), symbol);
        return next(list, WithdrawActivity.class);
    }

    /** the address and amount typed into the form */
    public static void fillWithdraw(WithdrawActivity form, String address, String amount) {
        type(form.getWindow().getDecorView(), R.id.et_address_value, address);
        form.findViewById(R.id.et_amount_value).requestFocus(); // on to the amount: the address is checked
        type(form.getWindow().getDecorView(), R.id.et_amount_value, amount);
    }

    /** the address and amount typed into the form and sent, once the form allows it */
    public static void requestWithdraw(WithdrawActivity form, String address, String amount) throws Exception {
        fillWithdraw(form, address, amount);
        View submit = form.findViewById(R.id.tv_request_withdrawal);
        AppStandIn.await(submit::isEnabled);
        clickOn(submit);
    }

    /** the address and amount typed into the form, sent and confirmed: the checks a user with an asset PIN is asked */
    public static Dialog confirmWithdraw(WithdrawActivity form, String address, String amount) throws Exception {
        requestWithdraw(form, address, amount);
        AppStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.withdrawConfirmButton) != null);
        clickOn(ShadowDialog.getLatestDialog().findViewById(R.id.withdrawConfirmButton));
        AppStandIn.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pinCodeView) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** ... and the checks passed with the asset PIN and the code sent to the user's phone: the result page */
    public static WithDrawResultActivity withdraw(WithdrawActivity form, String address, String amount, String pin, String mobile) throws Exception {
        Dialog checks = confirmWithdraw(form, address, amount);
        check(checks, R.id.pinCodeView, pin);
        AppStandIn.await(() -> checks.findViewById(R.id.smsVerifyView).isShown());
        Exchange ex = AppStandIn.start().exchange;
        String before = ex.lastCode(mobile);
        clickOn(checks.findViewById(R.id.smsVerifyView).findViewById(R.id.verifyAction));
        AppStandIn.await(() -> ex.lastCode(mobile) != null && !ex.lastCode(mobile).equals(before));
        check(checks, R.id.smsVerifyView, ex.lastCode(mobile));
        return next(form, WithDrawResultActivity.class);
    }

    /** the PIN or code typed into the check's field and its button tapped */
    public static void check(Dialog checks, int field, String code) {
        ((EditText) checks.findViewById(field).findViewById(R.id.verifyCodeET)).setText(code);
        clickOn(checks.findViewById(R.id.verifyNextLayout));
    }

    /** the screen the app started from `from`, built with the intent the app made */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, nextIntent(from, cls)).setup().get();
    }

    /** the intent of the next screen of the class the app started from `from` (the permission and guide screens it starts besides are passed by) */
    public static Intent nextIntent(Activity from, Class<? extends Activity> cls) throws Exception {
        Intent[] intent = new Intent[1];
        AppStandIn.await(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    intent[0] = i;
                    return true;
                }
            }
            return false;
        });
        return intent[0];
    }

    /** waits until the list shows n rows (views holding idOfRowText) */
    public static void awaitRows(RecyclerView list, int idOfRowText, int n) throws Exception {
        try {
            AppStandIn.await(() -> rows(list, idOfRowText) == n);
        } catch (AssertionError e) {
            dump(list.getRootView(), "");
            throw e;
        }
    }

    /** waits until the view under root shows the text, rows of its lists included, and returns it */
    public static View shown(View root, String text) throws Exception {
        View[] found = new View[1];
        try {
            AppStandIn.await(() -> (found[0] = find(root, v -> AppStandIn.withText(v, text))) != null);
        } catch (AssertionError e) {
            dump(root, "");
            throw e;
        }
        return found[0];
    }

    static void dump(View v, String indent) {
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-")
                + " vis=" + v.getVisibility() + " shown=" + v.isShown() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")
                + (v instanceof RecyclerView ? " items=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount()) : ""));
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** taps the row of a list that shows the text */
    public static void tapRow(View root, String text) throws Exception {
        View v = shown(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        clickOn(v);
    }

    /**
     * The list's row at the adapter position, scrolled to and laid out at a phone screen's size:
     * the stand-in layouts stack every view the code looks up, which leaves a list no height of its
     * own under Robolectric, and each row takes the list's height.
     */
    public static View row(RecyclerView list, int position) {
        if (!list.isShown() || list.getAdapter() == null || position >= list.getAdapter().getItemCount()) return null;
        list.scrollToPosition(position);
        int width = Math.max(list.getWidth(), 1080);
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + 2400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** the first view that test finds under root: on the screen, then in each row of each list */
    private static <T> T find(View root, java.util.function.Function<View, T> test) {
        T found = test.apply(root);
        if (found != null) return found;
        java.util.List<RecyclerView> lists = new java.util.ArrayList<>();
        collectLists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View row = row(list, i);
                if (row != null && (found = test.apply(row)) != null) return found;
            }
        }
        return null;
    }

    private static void collectLists(View v, java.util.List<RecyclerView> lists) {
        if (v instanceof RecyclerView) lists.add((RecyclerView) v);
        else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectLists(((android.view.ViewGroup) v).getChildAt(i), lists);
        }
    }

    /** the rows of a list that hold a view of the id (its header and footers left out) */
    public static int rows(RecyclerView list, int idOfRowText) {
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && row.findViewById(idOfRowText) != null) n++;
        }
        return n;
    }

    /** the view of the id in the list's header (a list's header repeats ids of the page around it) */
    public static <T extends View> T header(Fragment page, int id) {
        java.util.List<RecyclerView> lists = new java.util.ArrayList<>();
        collectLists(page.requireView(), lists);
        for (RecyclerView list : lists) {
            View first = row(list, 0);
            if (first != null && first.findViewById(id) != null) return first.findViewById(id);
        }
        return null;
    }

    /** the view of the id on the screen around the lists (their rows repeat ids of the screen) */
    public static <T extends View> T outsideLists(View root, int id) {
        if (root.getId() == id) return (T) root;
        if (root instanceof android.view.ViewGroup && !(root instanceof RecyclerView)) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = outsideLists(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** taps the option of the sheet or dialog shown last */
    public static void choose(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickOn(shown(dialog.getWindow().getDecorView(), text));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
