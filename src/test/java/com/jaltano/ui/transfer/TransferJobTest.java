package com.jaltano.ui.transfer;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.EditText;

import com.jaltano.model.AccTypes;
import com.jaltano.ui.asset.spot.SpotAssetDetailActivity;
import com.jaltano.ui.wallet.WalletSteps;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {
    private Backend backend;

    @Before
    public void runOnADevice() throws Exception {
        backend = AppStandIn.run();
    }

    @Test
    public void transferFromTheSpotAssetPageMovesFundBalanceToSpot() throws Exception {
        String user = AppStandIn.signIn("transfer-job@example.org", "secret-pass-1").getCustomer().getId();
        String btc = backend.exchange.asset("BTC").uuid;
        BigDecimal fund = backend.exchange.balance(user, "FUND", btc)[0];

        // the wallet's trading entry, its spot list, the BTC page
        SpotAssetDetailActivity detail = WalletSteps.assetPage(R.id.tradeLayout, AccTypes.SPOT, "BTC", SpotAssetDetailActivity.class);
        clickOn(detail.findViewById(R.id.tvTransfer));

        TransferActivity screen = WalletSteps.next(detail, TransferActivity.class);
        ((EditText) screen.findViewById(R.id.amount)).setText("0.1");
        clickOn(screen.findViewById(R.id.submit));

        AppStandIn.await(() -> backend.exchange.balance(user, "SPOT", btc)[0].signum() > 0);
        assertEquals(0, backend.exchange.balance(user, "SPOT", btc)[0].compareTo(new BigDecimal("0.1")));
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[0].compareTo(fund.subtract(new BigDecimal("0.1"))));
    }
}
