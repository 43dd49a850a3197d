package com.jaltano.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.jaltano.MainActivity;
import com.jaltano.model.AcctMarginAccount;
import com.jaltano.ui.loan.LoanAccountDetailActivity;
import com.jaltano.ui.loan.LoanAndPaybackActivity;

import backend.AppStandIn;
import backend.Backend;
import backend.Exchange;
import backend.GridPoolEarnState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Borrowing and repaying in a margin account, reached from the wallet's margin list. */
@RunWith(RobolectricTestRunner.class)
public class LoanJobTest {
    @Before
    public void device() throws Exception {
        AppStandIn.run();
    }

    /**
     * Searches the whole window, so the text counts wherever it appears on the screen.
     */
    private static boolean shows(Activity activity, String text) {
        return AppStandIn.withText(activity.getWindow().getDecorView(), text) != null;
    }

    /** the wallet's margin list, from its trading page */
    private static RecyclerView marginList(MainActivity main) throws Exception {
        // The overview's trading entry turns the wallet's pager to the trading page, whose tabs
        // hold the margin list.
        clickOn(WalletSteps.page(main, SummaryFragment.class).requireView().findViewById(R.id.tradeLayout));
        View trading = WalletSteps.page(main, WalletTradeFragment.class).requireView();
        clickOn(((TabLayout) trading.findViewById(R.id.tabLayout)).getTabAt(1).view); // margin
        return WalletSteps.page(main, MarginAccountListFragment.class).requireView().findViewById(R.id.recyclerView);
    }

    /** the list's row of the pair's margin account, or -1 */
    @SuppressWarnings("unchecked")
    private static int rowOf(RecyclerView list, String pairUuid) {
        BaseQuickAdapter<AcctMarginAccount, ?> rows = (BaseQuickAdapter<AcctMarginAccount, ?>) list.getAdapter();
        // Matches on the market uuid and returns the first data index that matches. The index
        // leaves out header rows.
        for (int i = 0; i < rows.getData().size(); i++) if (pairUuid.equals(rows.getData().get(i).getMarketUuid())) return i;
        return -1;
    }

    /** the margin account's screen, from its row in the wallet's margin list */
    @SuppressWarnings("unchecked")
    private static LoanAccountDetailActivity marginAccount() throws Exception {
        MainActivity main = WalletSteps.openWallet();
        RecyclerView list = marginList(main);
        BaseQuickAdapter<AcctMarginAccount, ?> rows = (BaseQuickAdapter<AcctMarginAccount, ?>) list.getAdapter();
        // The rows load after the list is shown, so the test waits until the default pair's
        // account is listed.
        AppStandIn.await(() -> rowOf(list, Exchange.MARGIN_DEFAULT_PAIR) >= 0);
        // Adapter positions count the header views first, so the data index is shifted by the
        // header count.
        clickOn(WalletSteps.row(list, rows.getHeaderLayoutCount() + rowOf(list, Exchange.MARGIN_DEFAULT_PAIR)));
        return WalletSteps.next(main, LoanAccountDetailActivity.class);
    }

    private static int y(Activity screen, int id) {
        // getLocationOnScreen fills x then y, and index 1 is the top edge used to compare the
        // order of views.
        int[] at = new int[2];
        screen.findViewById(id).getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void aMarginAccountBorrowsAndRepaysFromTheWalletsMarginList() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = AppStandIn.signIn(AppStandIn.newEmail("loan"), "secret-pass-loan").getUserId();
        String account = "MARGIN:" + Exchange.MARGIN_DEFAULT_PAIR, usdt = backend.exchange.asset("USDT").uuid;
        backend.exchange.transfer(userId, usdt, "FUND", account, "1000");

        LoanAccountDetailActivity detail = marginAccount();

        clickOn(detail.findViewById(R.id.loanTv));
        LoanAndPaybackActivity borrow = WalletSteps.next(detail, LoanAndPaybackActivity.class);
        clickOn(borrow.findViewById(R.id.layout_loan_usdt)); // borrow USDT
        assertFalse(borrow.findViewById(R.id.tv_payback_value).isShown()); // the total owed is for a repayment
        // the amount's title, then the field with Max beside it, then Confirm
        assertTrue(y(borrow, R.id.actionAmountTitle) < y(borrow, R.id.et_value) && y(borrow, R.id.et_value) < y(borrow, R.id.tv_confirm));
        // Sharing a parent puts Max in the same container as the amount field.
        assertEquals(borrow.findViewById(R.id.et_value).getParent(), borrow.findViewById(R.id.tv_max).getParent());
        EditText amount = borrow.findViewById(R.id.et_value);
        // 5000 is beyond what 1000 USDT of collateral may borrow here, so the max-error text must
        // appear before a valid amount is tried.
        amount.setText("5000"); // more than the account may borrow
        clickOn(borrow.findViewById(R.id.tv_confirm));
        AppStandIn.await(() -> shows(borrow, borrow.getString(R.string.str_loan_max_error)));
        amount.setText("500");
        clickOn(borrow.findViewById(R.id.tv_confirm));
        AppStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppStandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), borrow.getString(R.string.str_loan_success_tip)) != null);
        TextView loaned = borrow.findViewById(R.id.tv_asset_amount);
        // Accepts "500 USDT" or "500" with any run of zero decimals, because the scale of the
        // shown amount is not fixed.
        AppStandIn.await(() -> loaned.getText().toString().matches("500(\\.0+)? USDT"));
        // 1000 transferred plus 500 borrowed leaves 1500 in the account. compareTo ignores scale,
        // so "1500.00" also passes.
        assertEquals(0, new BigDecimal("1500").compareTo(backend.exchange.balance(userId, account, usdt)[0]));

        clickOn(detail.findViewById(R.id.paybackTv));
        LoanAndPaybackActivity repay = WalletSteps.next(detail, LoanAndPaybackActivity.class);
        clickOn(repay.findViewById(R.id.layout_loan_usdt));
        // Waits until the debt of 500 is loaded before typing, so the form checks the amount
        // against it.
        AppStandIn.await(() -> repay.<TextView>findViewById(R.id.tv_asset_amount).getText().toString().startsWith("500"));
        repay.<EditText>findViewById(R.id.et_value).setText("200");
        clickOn(repay.findViewById(R.id.tv_confirm));
        AppStandIn.await(() -> shows(repay, repay.getString(R.string.str_margin_repay_success)));
        // 1500 less the 200 repaid leaves 1300.
        assertEquals(0, new BigDecimal("1300").compareTo(backend.exchange.balance(userId, account, usdt)[0]));
        // The part before the space is the number. The debt shown must fall below the 500
        // borrowed.
        AppStandIn.await(() -> new BigDecimal(repay.<TextView>findViewById(R.id.tv_asset_amount).getText().toString().split(" ")[0]).compareTo(new BigDecimal("500")) < 0);
    }

    @Test
    public void aRepaymentOverTheDebtOrOverTheBalanceIsRefusedAndMaxFillsWhatCanBeRepaid() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = AppStandIn.signIn(AppStandIn.newEmail("loan-rules"), "secret-pass-loan").getUserId();
        String account = "MARGIN:" + Exchange.MARGIN_DEFAULT_PAIR, usdt = backend.exchange.asset("USDT").uuid;
        backend.exchange.transfer(userId, usdt, "FUND", account, "1000");
        GridPoolEarnState.borrowed(backend, userId, "USDT", "500");
        // 1000 funded plus 500 borrowed, less 1300 spent, leaves 200.
        GridPoolEarnState.marginBought(backend, userId, "1300"); // 200 USDT left against a debt of 500

        LoanAccountDetailActivity detail = marginAccount();
        clickOn(detail.findViewById(R.id.paybackTv));
        LoanAndPaybackActivity repay = WalletSteps.next(detail, LoanAndPaybackActivity.class);
        clickOn(repay.findViewById(R.id.layout_loan_usdt));
        AppStandIn.await(() -> repay.<TextView>findViewById(R.id.tv_asset_amount).getText().toString().startsWith("500"));
        EditText amount = repay.findViewById(R.id.et_value);
        amount.setText("600");
        clickOn(repay.findViewById(R.id.tv_confirm));
        // 600 is over the debt of 500, so the debt check refuses it.
        AppStandIn.await(() -> shows(repay, repay.getString(R.string.str_more_than_should_repay)));
        amount.setText("300");
        clickOn(repay.findViewById(R.id.tv_confirm));
        // 300 is within the debt of 500 but over the 200 held, so the balance check refuses it.
        AppStandIn.await(() -> shows(repay, repay.getString(R.string.str_account_not_enough)));
        clickOn(repay.findViewById(R.id.tv_max));
        // Max fills 200 here: the balance, not the debt of 500.
        assertEquals(0, new BigDecimal("200").compareTo(new BigDecimal(amount.getText().toString())));
        // Neither refused attempt changed the debt on the exchange.
        assertEquals(0, new BigDecimal("500").compareTo(GridPoolEarnState.debt(backend, userId, "USDT")));
    }

    @Test
    public void hidingEmptyMarginAccountsKeepsTheFundedOne() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = AppStandIn.signIn(AppStandIn.newEmail("loan-hide"), "secret-pass-loan").getUserId();
        backend.exchange.transfer(userId, backend.exchange.asset("USDT").uuid, "FUND", "MARGIN:" + Exchange.MARGIN_DEFAULT_PAIR, "1000");
        // No funds are moved to ETH-USDT, so its margin account stays empty and should be hidden.
        String empty = backend.exchange.pair("ETH-USDT").uuid;
        RecyclerView list = marginList(WalletSteps.openWallet());
        // Both rows must be listed before hiding, or the later check that the empty row is gone
        // would pass without a tap.
        AppStandIn.await(() -> rowOf(list, Exchange.MARGIN_DEFAULT_PAIR) >= 0 && rowOf(list, empty) >= 0);

        View hide = list.findViewById(R.id.ckb_header_hide);
        assertTrue(!list.findViewById(R.id.hideZeroCb).isShown() && !list.findViewById(R.id.cb_hide_zero_assets).isShown()); // the one box it uses
        clickOn(hide);
        AppStandIn.await(() -> rowOf(list, empty) < 0);
        assertTrue(rowOf(list, Exchange.MARGIN_DEFAULT_PAIR) >= 0);
        // A second tap turns hiding off, and the empty account's row must come back.
        clickOn(hide); // all shown again
        AppStandIn.await(() -> rowOf(list, empty) >= 0);
    }
}
