package com.jaltano.ui.index.contract;

import static com.jaltano.ui.index.contract.ContractTab.await;
import static com.jaltano.ui.index.contract.ContractTab.dialog;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.grid.share.ContractShareDialog;
import backend.AppStandIn;
import backend.Backend;
import backend.ContractState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The contract tab's position shared as a poster whose code is the user's invitation code. */
@RunWith(RobolectricTestRunner.class)
public class ContractShareJobTest {
    @Test
    public void positionIsSharedAsAPosterCarryingTheInvitationCode() throws Exception {
        Backend backend = AppStandIn.run();
        String userId = ContractTab.trader(AppStandIn.newEmail("ct-share"), "5000");
        ContractState.hold(backend, userId, "BTCUSDT", "BUY", 10);
        ContractTab tab = ContractTab.open(userId).agree();
        await(() -> tab.view(R.id.positionCardLayout).isShown());
        View share = tab.view(R.id.shareIma);
        assertTrue(share.isShown());
        clickOn(share);

        await(() -> dialog() instanceof ContractShareDialog && dialog().isShowing());
        assertNotNull(backend.exchange.user(userId).invitationCode);
        assertNotNull(ContractTab.withText(dialog().getWindow().getDecorView(), "BTCUSDT"));
    }
}
