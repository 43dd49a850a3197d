package com.jaltano.ui.index;

import static com.jaltano.ui.index.GridScreens.backend;
import static com.jaltano.ui.index.GridScreens.dialog;
import static com.jaltano.ui.index.GridScreens.next;
import static com.jaltano.ui.index.GridScreens.shown;
import static com.jaltano.ui.index.GridScreens.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.math.BigDecimal;

import android.widget.EditText;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.MainActivity;

import app.dialog.GridConfirmDialog;
import app.dialog.GridFollowDialog;
import backend.AppStandIn;
import backend.GridPoolEarnState;
import bigone.api.R;

/** Grid trading from the main screen: copy a trader's grid, create one, and work the running grids. */
@RunWith(RobolectricTestRunner.class)
public class GridJobTest {
    @BeforeClass
    public static void standIn() throws Exception {
        AppStandIn.start();
    }

    @After
    public void close() {
        GridScreens.closeAll();
    }

    @Test
    public void anotherTradersGridIsCopiedFromTheMarketsFollowPageOnceTheAgreementIsSigned() throws Exception {
        String userId = trader("grid-follow@example.org");
        MainActivity main = AppStandIn.main();
        GridFollowDialog follow = GridScreens.followDialog(main);
        ((EditText) follow.findViewById(R.id.gridInputQuoteAmount)).setText("5"); // below the least for 10 grids
        AppStandIn.await(() -> follow.findViewById(R.id.gridQuoteAmountTip).isShown());
        assertFalse(follow.findViewById(R.id.follow_confirm).isEnabled());

        GridScreens.confirmFollow(follow, "100");
        GridAgreementActivity agreement = next(main, GridAgreementActivity.class);
        agreement.findViewById(R.id.agreeCheckBox).performClick();
        agreement.findViewById(R.id.agreeBtn).performClick();
        next(agreement, GridGroupActivity.class); // the signed agreement opens the grid list
        follow.findViewById(R.id.follow_confirm).performClick();

        AppStandIn.await(() -> GridPoolEarnState.grids(backend, userId) == 1);
        String[] copy = GridPoolEarnState.grid(backend, userId, 0);
        assertEquals("RUNNING", copy[1]);
        assertEquals(0, new BigDecimal("100").compareTo(new BigDecimal(copy[5])));
        assertEquals(GridPoolEarnState.range(backend, copy[8])[0], copy[2]);
        AppStandIn.await(() -> dialog() != follow && AppStandIn.withText(dialog().getWindow().getDecorView(), "Create success") != null);
    }

    @Test
    public void gridCreatedFromTheGridListWithTheSuggestedRangeRunsAndIsListed() throws Exception {
        String userId = trader("grid-create@example.org");
        GridGroupActivity grids = GridScreens.grids(AppStandIn.main());
        AppStandIn.await(() -> shown(grids, R.id.item_market_ai) != null);
        shown(grids, R.id.item_market_ai).performClick();
        GridCreateActivity create = next(grids, GridCreateActivity.class);

        EditText quote = create.findViewById(R.id.gridInputQuoteAmount);
        quote.setText("1"); // below the least for the suggested 20 grids
        AppStandIn.await(() -> !create.findViewById(R.id.gridCreate).isEnabled());
        AppStandIn.await(() -> {
            quote.setText("500");
            return create.findViewById(R.id.gridCreate).isEnabled();
        });
        create.findViewById(R.id.gridCreate).performClick();
        AppStandIn.await(() -> dialog() instanceof GridConfirmDialog && dialog().isShowing());
        dialog().findViewById(R.id.createConfirm).performClick();

        AppStandIn.await(() -> GridPoolEarnState.grids(backend, userId) == 1);
        String[] grid = GridPoolEarnState.grid(backend, userId, 0);
        assertEquals("RUNNING", grid[1]);
        assertEquals(0, new BigDecimal("500").compareTo(new BigDecimal(grid[5])));
        AppStandIn.await(() -> AppStandIn.withText(create.getWindow().getDecorView(), "Create success") != null);
        GridGroupActivity running = next(create, GridGroupActivity.class); // the running grids, after the toast
        try {
            AppStandIn.await(() -> shown(running, R.id.grid_stop) != null);
        } catch (AssertionError e) {
            throw new AssertionError(GridScreens.texts(running.getWindow().getDecorView()));
        }
        assertNotNull(AppStandIn.withText(running.getWindow().getDecorView(), "BTC/USDT"));
    }
}
