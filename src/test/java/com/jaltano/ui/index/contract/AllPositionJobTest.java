package com.jaltano.ui.index.contract;

import static com.jaltano.ui.index.contract.ContractTab.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.contract2.SymbolManager;
import backend.AppStandIn;
import backend.Backend;
import backend.ContractState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** All positions, from the contract tab's link: one card per open position. */
@RunWith(RobolectricTestRunner.class)
public class AllPositionJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        // A new backend for each test; the field is kept so positions can be seeded on it through
        // ContractState.
        backend = AppStandIn.run();
    }

    @Test
    public void everyOpenPositionGetsACardAndTheClosedNone() throws Exception {
        // A new email for each test, so no position from another test reaches this list; 5000 USDT
        // is moved into the contract account.
        String userId = ContractTab.trader(AppStandIn.newEmail("ct-positions"), "5000");
        ContractState.hold(backend, userId, "ETHUSDT", "SELL", 20);
        ContractTab tab = ContractTab.open(userId);
        await(() -> tab.view(R.id.allPositionLayout).isShown()); // a position in another contract than the tab's
        await(() -> SymbolManager.INSTANCE.findSymbol("ETHUSDT") != null); // the tab's load of the contracts' symbols
        clickOn(tab.view(R.id.allPositionLayout));
        AllPositionActivity all = ContractTab.started(tab.main, AllPositionActivity.class);
        LinearLayout list = all.findViewById(R.id.positionList);
        // This waits only for the first card; the next assertion then checks that no second card
        // has been added.
        await(() -> list.getChildCount() > 0);

        // BTCUSDT has no position: only the ETHUSDT short has a card
        assertEquals(1, list.getChildCount());
        // Reads the name view inside the first card, which must name the ETHUSDT symbol.
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.positionNameTv)).getText().toString();
        assertTrue(name, name.contains("ETHUSDT"));
    }

    @Test
    public void twoOpenPositionsShowOneCardUnderTheOther() throws Exception {
        String userId = ContractTab.trader(AppStandIn.newEmail("ct-positions-two"), "5000");
        ContractState.hold(backend, userId, "ETHUSDT", "SELL", 20);
        ContractState.hold(backend, userId, "BTCUSDT", "BUY", 1);
        ContractTab tab = ContractTab.open(userId);
        await(() -> tab.view(R.id.allPositionLayout).isShown());
        await(() -> SymbolManager.INSTANCE.findSymbol("ETHUSDT") != null);
        clickOn(tab.view(R.id.allPositionLayout));
        AllPositionActivity all = ContractTab.started(tab.main, AllPositionActivity.class);
        LinearLayout list = all.findViewById(R.id.positionList);
        // Both cards, BTCUSDT and ETHUSDT, must arrive before the layout is checked.
        await(() -> list.getChildCount() == 2);
        // A non-zero height means the list has been laid out, so the width and top below are real
        // values rather than zeros.
        await(() -> list.getChildAt(1).getHeight() > 0);
        assertEquals(list.getWidth(), list.getChildAt(1).getWidth()); // the second card full width, not squeezed off screen
        // Stacked vertically: the second card starts at or below the bottom of the first.
        assertTrue(list.getChildAt(1).getTop() >= list.getChildAt(0).getBottom());
    }
}
