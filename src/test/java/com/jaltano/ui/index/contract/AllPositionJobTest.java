package com.jaltano.ui.index.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.jaltano.basefex.OrderInput;

import app.res.AppConfig2;
import backend.AppStandIn;
import bigone.api.R;

/** All positions: one card per open position, from the positions stream. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AllPositionJobTest {

    @BeforeClass
    public static void start() throws Exception {
        AppStandIn.start();
    }

    @Test
    public void everyOpenPositionGetsACardAndTheClosedNone() throws Exception {
        ContractTradeJobTest.signedInTrader("ct-positions@example.org", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllPositionActivity.class).putExtra("symbol_name", "BTCUSDT");
        AllPositionActivity act = Robolectric.buildActivity(AllPositionActivity.class, intent).setup().get();
        AppConfig2.getBaseFexApi().createOrder(new OrderInput("20", "ETHUSDT", "MARKET", "SELL", null, false, null, null, null));
        LinearLayout list = act.findViewById(R.id.positionList);
        ContractTradeJobTest.await(() -> list.getChildCount() > 0);

        // BTCUSDT has no position: only the ETHUSDT short has a card
        assertEquals(1, list.getChildCount());
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.positionNameTv)).getText().toString();
        assertTrue(name, name.contains("ETHUSDT"));
    }
}
