/*
 * Drives the contract tab's transfer flow end to end against the in-process backend that start()
 * launches. A trader opens the tab, taps the transfer entry in the "more" menu and lands on the
 * transfer screen. An amount that is too large is refused and nothing moves. Then 150 is moved and
 * checked both in the backend's contract account and in the screen's available figure. The same
 * account is then looked up on the wallet's contract page: its BTC total is recomputed from the
 * backend's BTC-USDT trades, and its row is laid out at screen width to check that no balance
 * wraps.
 */
package com.jaltano.ui.index.contract;

import static com.jaltano.ui.index.contract.ContractTab.await;
import static com.jaltano.ui.index.contract.ContractTab.says;
import static com.jaltano.ui.index.contract.ContractTradeJobTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.google.android.material.tabs.TabLayout;
import com.jaltano.MainActivity;
import com.jaltano.ui.transfer.TransferActivity;
import com.jaltano.ui.wallet.ContractAccountsFragment;
import com.jaltano.ui.wallet.SummaryFragment;
import com.jaltano.ui.wallet.WalletSteps;
import com.jaltano.ui.wallet.WalletTradeFragment;

import backend.AppStandIn;
import backend.Backend;
import backend.ContractState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Funding the contract account from the contract tab's "more" menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so a value that breaks over lines is seen
public class ContractTransferJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        // AppStandIn.run returns the backend the app talks to; keeping it lets the test read
        // account state straight from it rather than only through the screens.
        backend = AppStandIn.run();
    }

    @Test
    public void transferFromTheTabsMoreMenuFundsTheContractAccount() throws Exception {
        // A trader is created by email and the contract tab is opened for them; tab.main and
        // tab.userId are used throughout below.
        ContractTab tab = ContractTab.open(ContractTab.trader(AppStandIn.newEmail("ct-transfer"), null));
        clickOn(tab.tap(R.id.moreBtn, R.id.moreTransfer).findViewById(R.id.moreTransfer));
        TransferActivity transfer = ContractTab.started(tab.main, TransferActivity.class);
        TextView available = transfer.findViewById(R.id.availableTv);
        // The balance arrives asynchronously, so this waits for it; startsWith lets any decimals
        // follow the digits.
        await(() -> available.getText().toString().startsWith("10000")); // the welcome deposit in the funding account
        EditText amount = transfer.findViewById(R.id.amount);
        amount.setText("20000");
        clickOn(transfer.findViewById(R.id.submit));
        // 20000 is twice the 10000 available, so the screen must show the not-enough message.
        await(() -> says(transfer, text(R.string.otc_exchange_transfer_not_enough)));
        // A signum of 0 shows that the refused attempt left the contract account at exactly zero.
        assertEquals(0, ContractState.available(backend, tab.userId).signum());

        amount.setText("150");
        clickOn(transfer.findViewById(R.id.submit));
        // compareTo rather than equals, so 150 and 150.00 count as the same balance.
        await(() -> ContractState.available(backend, tab.userId).compareTo(new BigDecimal("150")) == 0);
        // 10000 minus the 150 moved leaves 9850 shown as available.
        await(() -> available.getText().toString().startsWith("9850"));

        // the wallet's contract page totals the account in BTC, at the last BTC price
        MainActivity main = WalletSteps.openWallet();
        clickOn(WalletSteps.page(main, SummaryFragment.class).requireView().findViewById(R.id.tradeLayout));
        TabLayout tabs = WalletSteps.page(main, WalletTradeFragment.class).requireView().findViewById(R.id.tabLayout);
        clickOn(tabs.getTabAt(2).view); // spot, margin, contract
        ContractAccountsFragment page = WalletSteps.page(main, ContractAccountsFragment.class);
        TextView total = AppStandIn.awaitValue(() -> WalletSteps.header(page, R.id.totalBTCTv));
        // Rebuilds the expected total: 150 divided by the price of the first trade the backend
        // lists for BTC-USDT, cut to 8 decimals rounding down. At a price of 60000 that gives
        // 0.00250000, which is matched against the text as shown, trailing zeros included.
        await(() -> new BigDecimal("150").divide(backend.exchange.trades(backend.exchange.pair("BTC-USDT")).get(0).price, 8, RoundingMode.DOWN)
                .toPlainString().equals(total.getText().toString()));
        View row = AppStandIn.awaitValue(() -> WalletSteps.row(page.requireView().findViewById(R.id.recyclerView), 1));
        int phone = main.getWindow().getDecorView().getWidth(); // the row laid out at the screen's own width
        // An exact width with an unspecified height lets the row grow as tall as its text needs;
        // layout then fixes the size, so getLineCount below reflects real wrapping.
        row.measure(View.MeasureSpec.makeMeasureSpec(phone, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, phone, row.getMeasuredHeight());
        for (int value : new int[]{R.id.totalBalanceTv, R.id.availableBalanceTv, R.id.positionMarginTv, R.id.orderMarginTv, R.id.unrealizedPNLTv, R.id.marginBalanceTv}) {
            assertEquals(1, row.<TextView>findViewById(value).getLineCount()); // each balance reads whole, on one line
        }
    }
}
