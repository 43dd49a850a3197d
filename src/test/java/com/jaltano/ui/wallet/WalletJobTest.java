package com.jaltano.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltano.activity.DepositJobTest;

import backend.AppStandIn;
import backend.Backend;
import bigone.api.R;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WalletJobTest {

    @Test
    public void walletTabShowsTheAssetsHeldAndTheirTotalInBtc() throws Exception {
        Backend backend = AppStandIn.start();
        AppStandIn.signIn("wallet-job@example.org", "secret-pass-1");

        // the wallet tab's fragment, in a plain host: MainActivity does not start under Robolectric yet (IndexFragment)
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WalletFragment()).commitNow();

        TextView fund = DepositJobTest.await(() -> {
            TextView v = main.findViewById(R.id.fundBtcTv);
            return v != null && v.getText().length() > 0 ? v : null;
        });
        assertNotNull(fund);
        TextView total = main.findViewById(R.id.totalBTCTv);
        // the overview lists one row per asset of the welcome deposit, all of it in the funding account
        RecyclerView list = main.findViewById(R.id.assetList);
        assertEquals(backend.exchange.welcomeDeposit.size(), list.getAdapter().getItemCount());
        assertEquals(total.getText().toString() + " BTC", fund.getText().toString());
    }
}
