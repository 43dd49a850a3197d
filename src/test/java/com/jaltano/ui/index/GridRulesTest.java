package com.jaltano.ui.index;

import static com.jaltano.ui.index.GridScreens.backend;
import static com.jaltano.ui.index.GridScreens.dialog;
import static com.jaltano.ui.index.GridScreens.shown;
import static com.jaltano.ui.index.GridScreens.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.GridInvestDialog;
import app.dialog.GridRangeDialog;
import app.dialog.TpSlDialog;
import app.dialog2.CheckBoxDialog;
import backend.AppStandIn;
import backend.GridPoolEarnState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The rules of a running grid's dialogs: what they refuse, and a new range that needs more invested. */
@RunWith(RobolectricTestRunner.class)
public class GridRulesTest {
    @BeforeClass
    public static void standIn() throws Exception {
        AppStandIn.start();
    }

    /**
     * Screens opened through GridScreens.next stay in its shared list until closeAll tears them
     * down, so one test's activities cannot answer another test's waits.
     */
    @After
    public void close() {
        GridScreens.closeAll();
    }

    /**
     * Reads the first entry of the balance array the exchange gives for the user's SPOT holding of
     * that asset.
     */
    private static BigDecimal spot(String userId, String symbol) {
        return backend.exchange.balance(userId, "SPOT", backend.exchange.asset(symbol).uuid)[0];
    }

    @Test
    public void anInvestmentOverTheBalanceAndAStopLossInsideTheRangeAreRefused() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-refuse"));
        // 2000 USDT moved to SPOT minus the 500 the running grid holds.
        GridGroupActivity grids = GridScreens.runningGrid(userId); // 1500 USDT left in SPOT
        clickOn(shown(grids, R.id.grid_amount_add));
        AppStandIn.await(() -> dialog() instanceof GridInvestDialog && dialog().isShowing());
        GridInvestDialog invest = (GridInvestDialog) dialog();
        invest.<EditText>findViewById(R.id.gridInputQuoteAmount).setText("1600");
        // The wait needs both the tip shown and its exact balance-message text, because the tip
        // can show before its text is set.
        AppStandIn.await(() -> invest.findViewById(R.id.gridQuoteAmountTip).isShown()
                && invest.getContext().getString(R.string.str_liquidity_less_balance).contentEquals(invest.<TextView>findViewById(R.id.gridQuoteAmountTip).getText()));
        assertFalse(invest.findViewById(R.id.tv_invest_confirm).isEnabled());
        invest.dismiss();

        // In this array index 2 is the range's min, 3 its max, 5 the quote invested and 7 the
        // stop-loss, as the second test's checks show.
        String[] grid = GridPoolEarnState.grid(backend, userId, 0);
        clickOn(shown(grids, R.id.grid_tp_tv));
        AppStandIn.await(() -> dialog() instanceof TpSlDialog && dialog().isShowing());
        TpSlDialog stops = (TpSlDialog) dialog();
        // The max bound lies on the range, so a stop-loss there counts as inside it.
        stops.<EditText>findViewById(R.id.tp_loss_price).setText(grid[3]); // a stop-loss inside the range
        assertTrue(stops.findViewById(R.id.tp_loss_hint).isShown());
        assertFalse(stops.findViewById(R.id.tp_confirm).isEnabled());

        // Read again after both dialogs, to prove that neither refusal reached the backend.
        grid = GridPoolEarnState.grid(backend, userId, 0);
        assertEquals(0, new BigDecimal("500").compareTo(new BigDecimal(grid[5])));
        assertNull(grid[7]);
    }

    @Test
    public void aRangeBelowThePriceAsksForTheInvestmentItsBuysNeedAndTakesIt() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-range-add"));
        GridGroupActivity grids = GridScreens.grids(AppStandIn.main());
        BigDecimal price = backend.exchange.trades(backend.exchange.pair("BTC-USDT")).get(0).price;
        // 4 grids 20 apart around the price, with the least quote for its two buys
        GridPoolEarnState.ownGrid(backend, userId, price.subtract(new BigDecimal("40")).toPlainString(),
                price.add(new BigDecimal("40")).toPlainString(), 4, "2");
        clickOn(grids.findViewById(R.id.gridTabRecord1));
        AppStandIn.await(() -> shown(grids, R.id.grid_range_tv) != null);
        clickOn(shown(grids, R.id.grid_range_tv));
        AppStandIn.await(() -> dialog() instanceof GridRangeDialog && dialog().isShowing());
        GridRangeDialog range = (GridRangeDialog) dialog();
        String min = price.subtract(new BigDecimal("200")).toPlainString(), max = price.subtract(new BigDecimal("100")).toPlainString();
        range.<EditText>findViewById(R.id.gridInputMin).setText(min);
        range.<EditText>findViewById(R.id.gridInputMax).setText(max); // all five prices buy now
        AppStandIn.await(() -> range.<TextView>findViewById(R.id.gridEstRate).getText().toString().contains("%")
                && range.findViewById(R.id.confirmButton).isEnabled());
        clickOn(range.findViewById(R.id.confirmButton));

        AppStandIn.await(() -> dialog() instanceof CheckBoxDialog && dialog().isShowing());
        String asked = ((TextView) dialog().findViewById(R.id.tvMessage)).getText().toString(); // "+3 USDT"
        assertTrue(asked, asked.startsWith("+") && asked.endsWith(" USDT"));
        // Strips the leading "+" and the five characters of " USDT", so "+3 USDT" parses as 3.
        BigDecimal add = new BigDecimal(asked.substring(1, asked.length() - 5));
        assertTrue(add.signum() > 0);
        clickOn(dialog().findViewById(R.id.tvConfirm)); // the quote, not the base, is added

        AppStandIn.await(() -> !range.isShowing());
        String[] grid = GridPoolEarnState.grid(backend, userId, 0);
        assertEquals(0, new BigDecimal(min).compareTo(new BigDecimal(grid[2])));
        assertEquals(0, new BigDecimal(max).compareTo(new BigDecimal(grid[3])));
        // The stored investment is the starting 2 plus the asked amount.
        assertEquals(0, new BigDecimal("2").add(add).compareTo(new BigDecimal(grid[5])));
        // SPOT held 2000, minus the 2 first invested, minus the added quote.
        assertEquals(0, new BigDecimal("1998").subtract(add).compareTo(spot(userId, "USDT")));
    }
}
