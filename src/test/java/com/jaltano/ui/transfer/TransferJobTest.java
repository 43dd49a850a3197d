package com.jaltano.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jaltano.activity.DepositJobTest;
import com.jaltano.ui.asset.spot.SpotAssetDetailActivity;

import app.util.AppUtils;
import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TransferJobTest {

    @Test
    public void transferFromTheSpotAssetPageMovesFundBalanceToSpot() throws Exception {
        Backend backend = AppStandIn.start();
        String user = AppStandIn.signIn("transfer-job@example.org", "secret-pass-1").getCustomer().getId();
        String btc = backend.exchange.asset("BTC").uuid;
        BigDecimal fund = backend.exchange.balance(user, "FUND", btc)[0];

        // the spot asset page of the wallet, opened as the asset list opens it
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SpotAssetDetailActivity.class)
                .putExtra("asset_pair_json", new Gson().toJson(AppUtils.getDataManager().getSpotAccount("BTC")));
        SpotAssetDetailActivity detail = Robolectric.buildActivity(SpotAssetDetailActivity.class, page).setup().get();
        detail.findViewById(R.id.tvTransfer).performClick();
        Intent transfer = DepositJobTest.await(() -> shadowOf(detail).getNextStartedActivity());
        assertNotNull(transfer);

        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        ((EditText) screen.findViewById(R.id.amount)).setText("0.1");
        screen.findViewById(R.id.submit).performClick();

        assertNotNull(DepositJobTest.await(() -> backend.exchange.balance(user, "SPOT", btc)[0].signum() > 0));
        assertEquals(0, backend.exchange.balance(user, "SPOT", btc)[0].compareTo(new BigDecimal("0.1")));
        assertEquals(0, backend.exchange.balance(user, "FUND", btc)[0].compareTo(fund.subtract(new BigDecimal("0.1"))));
    }
}
