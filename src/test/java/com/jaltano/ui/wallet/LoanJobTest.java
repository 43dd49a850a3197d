package com.jaltano.ui.wallet;

import static org.junit.Assert.assertEquals;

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
import bigone.api.R;

/** Borrowing and repaying in a margin account, reached from the wallet's margin list. */
@RunWith(RobolectricTestRunner.class)
public class LoanJobTest {
    @Before
    public void device() throws Exception {
        AppStandIn.run();
    }

    private static boolean shows(Activity activity, String text) {
        return AppStandIn.withText(activity.getWindow().getDecorView(), text) != null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMarginAccountBorrowsAndRepaysFromTheWalletsMarginList() throws Exception {
        Backend backend = AppStandIn.start();
        String userId = AppStandIn.signIn("loan@example.org", "secret-pass-loan").getUserId();
        String account = "MARGIN:" + Exchange.MARGIN_DEFAULT_PAIR, usdt = backend.exchange.asset("USDT").uuid;
        backend.exchange.transfer(userId, usdt, "FUND", account, "1000");

        MainActivity main = WalletSteps.openWallet();
        WalletSteps.page(main, SummaryFragment.class).requireView().findViewById(R.id.tradeLayout).performClick();
        View trading = WalletSteps.page(main, WalletTradeFragment.class).requireView();
        ((TabLayout) trading.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick(); // margin
        RecyclerView list = WalletSteps.page(main, MarginAccountListFragment.class).requireView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<AcctMarginAccount, ?> rows = (BaseQuickAdapter<AcctMarginAccount, ?>) list.getAdapter();
        int[] at = {-1};
        AppStandIn.await(() -> {
            for (int i = 0; i < rows.getData().size(); i++) if (Exchange.MARGIN_DEFAULT_PAIR.equals(rows.getData().get(i).getMarketUuid())) at[0] = i;
            return at[0] >= 0;
        });
        rows.getOnItemClickListener().onItemClick(rows, list, at[0]);
        LoanAccountDetailActivity detail = WalletSteps.next(main, LoanAccountDetailActivity.class);

        detail.findViewById(R.id.loanTv).performClick();
        LoanAndPaybackActivity borrow = WalletSteps.next(detail, LoanAndPaybackActivity.class);
        borrow.findViewById(R.id.layout_loan_usdt).performClick(); // borrow USDT
        EditText amount = borrow.findViewById(R.id.et_value);
        amount.setText("5000"); // more than the account may borrow
        borrow.findViewById(R.id.tv_confirm).performClick();
        AppStandIn.await(() -> shows(borrow, borrow.getString(R.string.str_loan_max_error)));
        amount.setText("500");
        borrow.findViewById(R.id.tv_confirm).performClick();
        AppStandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppStandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), borrow.getString(R.string.str_loan_success_tip)) != null);
        TextView loaned = borrow.findViewById(R.id.tv_asset_amount);
        AppStandIn.await(() -> loaned.getText().toString().matches("500(\\.0+)? USDT"));
        assertEquals(0, new BigDecimal("1500").compareTo(backend.exchange.balance(userId, account, usdt)[0]));

        detail.findViewById(R.id.paybackTv).performClick();
        LoanAndPaybackActivity repay = WalletSteps.next(detail, LoanAndPaybackActivity.class);
        repay.findViewById(R.id.layout_loan_usdt).performClick();
        AppStandIn.await(() -> repay.<TextView>findViewById(R.id.tv_asset_amount).getText().toString().startsWith("500"));
        repay.<EditText>findViewById(R.id.et_value).setText("200");
        repay.findViewById(R.id.tv_confirm).performClick();
        AppStandIn.await(() -> shows(repay, repay.getString(R.string.str_margin_repay_success)));
        assertEquals(0, new BigDecimal("1300").compareTo(backend.exchange.balance(userId, account, usdt)[0]));
        AppStandIn.await(() -> new BigDecimal(repay.<TextView>findViewById(R.id.tv_asset_amount).getText().toString().split(" ")[0]).compareTo(new BigDecimal("500")) < 0);
    }
}
