package com.jaltano.ui.index.contract;

import static com.jaltano.ui.index.contract.ContractTab.await;
import static com.jaltano.ui.index.contract.ContractTab.says;
import static com.jaltano.ui.index.contract.ContractTradeJobTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.ui.transfer.TransferActivity;

import backend.AppStandIn;
import backend.Backend;
import backend.ContractState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Funding the contract account from the contract tab's "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class ContractTransferJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void transferFromTheTabsMoreMenuFundsTheContractAccount() throws Exception {
        ContractTab tab = ContractTab.open(ContractTab.trader("ct-transfer@example.org", null));
        clickOn(tab.tap(R.id.moreBtn, R.id.moreTransfer).findViewById(R.id.moreTransfer));
        TransferActivity transfer = ContractTab.started(tab.main, TransferActivity.class);
        TextView available = transfer.findViewById(R.id.availableTv);
        await(() -> available.getText().toString().startsWith("10000")); // the welcome deposit in the funding account
        EditText amount = transfer.findViewById(R.id.amount);
        amount.setText("20000");
        clickOn(transfer.findViewById(R.id.submit));
        await(() -> says(transfer, text(R.string.otc_exchange_transfer_not_enough)));
        assertEquals(0, ContractState.available(backend, tab.userId).signum());

        amount.setText("150");
        clickOn(transfer.findViewById(R.id.submit));
        await(() -> ContractState.available(backend, tab.userId).compareTo(new BigDecimal("150")) == 0);
        await(() -> available.getText().toString().startsWith("9850"));
    }
}
