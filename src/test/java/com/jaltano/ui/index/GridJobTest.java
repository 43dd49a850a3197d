/*
 * Robolectric tests that drive the app's grid-trading screens against the backend that AppStandIn
 * starts, and check both what the screens show and what that backend records. Each test signs up a
 * new user through trader with its own email prefix, reaches a screen through GridScreens helpers,
 * then types into views and clicks them. AppStandIn.await polls until the UI or the backend state
 * matches, since both update asynchronously. GridPoolEarnState reads a grid back as a String array
 * by index: 0 is the id, 1 the status, 2 and 3 the range's foot and top, 5 the amount invested, 6
 * and 7 take-profit and stop-loss, and 8 the key passed to GridPoolEarnState.range. The backend is
 * started once for the class, so tests share it and depend on separate users rather than on order.
 */
package com.jaltano.ui.index;

import static com.jaltano.ui.index.GridScreens.backend;
import static com.jaltano.ui.index.GridScreens.dialog;
import static com.jaltano.ui.index.GridScreens.next;
import static com.jaltano.ui.index.GridScreens.shown;
import static com.jaltano.ui.index.GridScreens.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.MainActivity;
import com.jaltano.model.StrategyTrades;

import app.dialog.GridFollowDialog;
import app.dialog.GridInvestDialog;
import app.dialog.GridRangeDialog;
import app.dialog.GridTradeDetailDialog;
import app.dialog.StopGridDialog;
import app.dialog.TpSlDialog;
import app.grid.share.GridShareDialog;
import backend.AppStandIn;
import backend.GridPoolEarnState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Grid trading from the main screen: copy a trader's grid, create one, and work the running grids. */
@RunWith(RobolectricTestRunner.class)
public class GridJobTest {
    /**
     * Runs once before any test of the class, so every test shares one backend and its state.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        // Must finish before any test, because each test signs in and reads this backend's state.
        AppStandIn.start();
    }

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void close() {
        // Keeps the screens and dialogs of one test from being found by next or dialog in the next
        // test.
        GridScreens.closeAll();
    }

    /**
     * Checks three things: the follow page does not ask for leaders' details more than once each,
     * a copy below the least is refused, and a copy is made only after the agreement is signed. It
     * then checks that the copy's detail shows the leader's copy reward.
     */
    @Test
    public void anotherTradersGridIsCopiedFromTheMarketsFollowPageOnceTheAgreementIsSigned() throws Exception {
        // trader gives the new user's id, which later reads of the backend's grids and balances
        // are keyed by.
        String userId = trader(AppStandIn.newEmail("grid-follow"));
        MainActivity main = AppStandIn.main();
        // The path is counted in backend.served, a map from request path to the number of times it
        // was served.
        String details = "api/stg/v2/follow_strategies/details";
        // getOrDefault gives 0 when the path has not been served yet, and this baseline makes the
        // check below count only the requests this page makes.
        int asked = backend.served.getOrDefault(details, 0);
        RecyclerView leaders = GridScreens.followPage(main);
        // each leader's details are asked for once while the page shows, those of the new leader (no arbitrage yet) at its end too
        leaders.scrollToPosition(leaders.getAdapter().getItemCount() - 1);
        // This waits a fixed two seconds of wall time rather than for a condition, so that any
        // repeated detail requests have time to arrive before they are counted.
        long later = System.currentTimeMillis() + 2000;
        AppStandIn.await(() -> System.currentTimeMillis() > later);
        // There is at most one request per row shown. For example, 6 leaders allow at most 6 more,
        // and asking again on each rebind would go past that.
        assertTrue(backend.served.get(details) - asked <= leaders.getAdapter().getItemCount());
        leaders.scrollToPosition(0);
        // The scroll back to the top is applied at the next layout, so this waits until row 0 is
        // bound before GridScreens.follow works on the list.
        AppStandIn.await(() -> leaders.findViewHolderForAdapterPosition(0) != null);
        GridFollowDialog follow = GridScreens.follow(main, leaders);
        ((EditText) follow.findViewById(R.id.gridInputQuoteAmount)).setText("1"); // below the least, a minimum order at each grid
        // The tip about the least amount appears only after validation runs, hence the wait, and
        // the disabled confirm is then checked directly.
        AppStandIn.await(() -> follow.findViewById(R.id.gridQuoteAmountTip).isShown());
        assertFalse(follow.findViewById(R.id.follow_confirm).isEnabled());

        // confirmFollow enters 100 as the amount; with the agreement not yet signed, it leads to
        // the agreement screen instead of placing the copy.
        GridScreens.confirmFollow(follow, "100");
        // next gives the activity of the given class started from main, here the agreement screen.
        GridAgreementActivity agreement = next(main, GridAgreementActivity.class);
        assertFalse(agreement.findViewById(R.id.agreeBtn).isEnabled()); // until the box is ticked
        clickOn(agreement.findViewById(R.id.agreeCheckBox));
        clickOn(agreement.findViewById(R.id.agreeBtn));
        GridGroupActivity grids = next(agreement, GridGroupActivity.class); // the signed agreement opens the grid list
        // The follow dialog is still open behind the screens that opened on top of it. Confirming
        // it again now that the agreement is signed places the copy.
        clickOn(follow.findViewById(R.id.follow_confirm));

        // The copy is placed asynchronously, so this waits until the backend lists exactly one
        // grid for this user.
        AppStandIn.await(() -> GridPoolEarnState.grids(backend, userId) == 1);
        String[] copy = GridPoolEarnState.grid(backend, userId, 0);
        assertEquals("RUNNING", copy[1]);
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 100 and 100.00 would differ.
        assertEquals(0, new BigDecimal("100").compareTo(new BigDecimal(copy[5])));
        // The copy starts from the leader's range: its foot equals the first value that range
        // gives for the copied leader's key.
        assertEquals(GridPoolEarnState.range(backend, copy[8])[0], copy[2]);
        // This waits for a dialog other than the follow dialog that shows the success text.
        // Closing it at the next line lets later clicks reach the grid list.
        AppStandIn.await(() -> dialog() != follow && AppStandIn.withText(dialog().getWindow().getDecorView(), main.getString(R.string.grid_create_suc)) != null);
        clickOn(AppStandIn.withText(dialog().getWindow().getDecorView(), main.getString(R.string.str_close)));

        // the copy's detail, from the grid list's running tab: its profit label's tip reads the share the leader takes, the leader's copy reward
        clickOn(grids.findViewById(R.id.gridTabRecord1));
        // shown gives the view only while it is on screen, and null otherwise; the tests rely on
        // this wherever they assert null.
        AppStandIn.await(() -> shown(grids, R.id.grid_detail) != null);
        clickOn(shown(grids, R.id.grid_detail));
        GridDetailActivity detail = next(grids, GridDetailActivity.class);
        // The label is matched in full, including the quote in brackets, so the tap waits until
        // the detail has bound its data.
        String label = detail.getString(R.string.grid_going_total_profit) + " (USDT)"; // once the detail is bound, and the label taps
        AppStandIn.await(() -> shown(detail, R.id.tv_grid_going_rate_label) != null
                && label.contentEquals(((TextView) shown(detail, R.id.tv_grid_going_rate_label)).getText()));
        clickOn(shown(detail, R.id.tv_grid_going_rate_label));
        // The tip is a PopupWindow; Robolectric's application shadow gives the last one shown,
        // which here is the one this tap opened.
        android.widget.PopupWindow tip = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The range's third value is a fraction turned into a percent. For example, 0.125 gives
        // 12.5%, and toPlainString keeps 10 from printing as 1E+1 after stripTrailingZeros.
        String reward = new BigDecimal(GridPoolEarnState.range(backend, copy[8])[2]).movePointRight(2).stripTrailingZeros().toPlainString() + "%";
        assertEquals(reward, ((TextView) tip.getContentView().findViewById(R.id.tv_profit_tip_rate)).getText().toString());
    }

    /**
     * An AI grid takes the suggested range and grid count, so only the amount is typed. An amount
     * below the least disables creating, and 500 creates a running grid that then shows in the
     * running list.
     */
    @Test
    public void gridCreatedFromTheGridListWithTheSuggestedRangeRunsAndIsListed() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-create"));
        GridCreateActivity create = GridScreens.create(R.id.item_market_ai);
        assertNull(shown(create, R.id.gridInputMax)); // the AI grid's own range and coin: no range to type, no coin tabs
        assertNull(shown(create, R.id.gridBaseCoin));
        // The least is the pair's minimum order value times the suggested 20 grids. For example, a
        // minimum of 5 gives 100 USDT.
        BigDecimal least = backend.exchange.pair("BTC-USDT").minQuoteValue.multiply(new BigDecimal("20")); // the suggested 20 grids' least
        // Waiting for this text also proves the pair's limits have loaded before the amounts are
        // typed.
        AppStandIn.await(() -> AppStandIn.withText(create.getWindow().getDecorView(), create.getString(R.string.grid_invest_total, least.toPlainString(), "USDT")) != null);

        EditText quote = (EditText) shown(create, R.id.gridInputQuoteAmount);
        quote.setText("1"); // below the least for the suggested 20 grids
        // This waits until the form has checked the amount of 1 and turned the create button off.
        AppStandIn.await(() -> !create.findViewById(R.id.gridCreate).isEnabled());
        // The amount is typed again on each poll, so a text set before the form is ready to check
        // it is set once more.
        AppStandIn.await(() -> {
            quote.setText("500");
            return create.findViewById(R.id.gridCreate).isEnabled();
        });
        // confirmCreate finishes the creation for this user, so the grid is in the backend when
        // the next line reads it.
        GridScreens.confirmCreate(create, userId);
        // Index 0 is this user's only grid, because each test signs up a new user.
        String[] grid = GridPoolEarnState.grid(backend, userId, 0);
        assertEquals("RUNNING", grid[1]);
        assertEquals(0, new BigDecimal("500").compareTo(new BigDecimal(grid[5])));
        AppStandIn.await(() -> AppStandIn.withText(create.getWindow().getDecorView(), create.getString(R.string.grid_create_suc)) != null);
        GridGroupActivity running = next(create, GridGroupActivity.class); // the running grids, after the toast
        AppStandIn.await(() -> shown(running, R.id.grid_stop) != null);
        assertNotNull(AppStandIn.withText(running.getWindow().getDecorView(), "BTC/USDT"));
    }

    /**
     * Custom grid using the AI's range. Take-profit and stop-loss are typed under Advanced, and
     * the backend must store both as typed.
     */
    @Test
    public void customGridsTypedTakeProfitAndStopLossReachTheGrid() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-custom"));
        GridCreateActivity create = GridScreens.create(R.id.item_market_custom);
        AppStandIn.await(() -> shown(create, R.id.gridUseAiParams) != null);
        assertNull(shown(create, R.id.gridAiCount)); // the AI's values, and the copy reward until copying is allowed
        assertNull(shown(create, R.id.gridInputRatio));
        clickOn(shown(create, R.id.gridUseAiParams)); // the suggested range and count
        EditText max = create.findViewById(R.id.gridInputMax), min = create.findViewById(R.id.gridInputMin);
        // The suggested range fills in asynchronously after the tap, so both bounds are awaited
        // before they are read.
        AppStandIn.await(() -> max.getText().length() > 0 && min.getText().length() > 0);
        assertNull(shown(create, R.id.gridInputProfit)); // the stop prices show, and are sent, once Advanced is open
        clickOn(shown(create, R.id.gridAdv));
        // Take-profit is 100 above the top and stop-loss 100 below the foot. For example, a range
        // of 90000 to 110000 gives 110100 and 89900.
        String tp = new BigDecimal(max.getText().toString()).add(new BigDecimal("100")).toPlainString();
        String sl = new BigDecimal(min.getText().toString()).subtract(new BigDecimal("100")).toPlainString();
        ((EditText) shown(create, R.id.gridInputProfit)).setText(tp); // typed where the user sees them
        ((EditText) shown(create, R.id.gridInputLoss)).setText(sl);
        // invest500 puts 500 into the grid and places it, the way the other tests place their
        // custom grids.
        GridScreens.invest500(create, userId);
        String[] grid = GridPoolEarnState.grid(backend, userId, 0);
        // Index 6 holds take-profit and index 7 stop-loss, compared by value with compareTo.
        assertEquals(0, new BigDecimal(tp).compareTo(new BigDecimal(grid[6])));
        assertEquals(0, new BigDecimal(sl).compareTo(new BigDecimal(grid[7])));
        // made with "Let others copy this grid" off: not offered on the Follow page
        assertFalse(GridScreens.ids(GridScreens.offered(AppStandIn.main())).contains(grid[0]));
    }

    /**
     * With a trigger price under the market price, the grid is stored but not started, and its
     * detail shows the trigger as its start price along with the range's profit per grid.
     */
    @Test
    public void customGridWithATriggerPriceFarBelowThePriceWaitsForIt() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-trigger"));
        GridCreateActivity create = GridScreens.customWithAiRange();
        clickOn(shown(create, R.id.gridAdv));
        String trigger = create.<EditText>findViewById(R.id.gridInputMin).getText().toString(); // the range's foot, a tenth below the price
        ((EditText) shown(create, R.id.gridInputTrigger)).setText(trigger);
        GridScreens.invest500(create, userId);
        // Checked at once after placing: the status must be anything but RUNNING.
        assertNotEquals("RUNNING", GridPoolEarnState.grid(backend, userId, 0)[1]); // no grid laid out until the price comes down to it
        // resting gives the amounts of the grid's open orders; it is empty because no order is
        // laid out yet.
        assertTrue(GridPoolEarnState.resting(backend, userId).isEmpty());

        GridGroupActivity running = next(create, GridGroupActivity.class);
        AppStandIn.await(() -> shown(running, R.id.grid_detail) != null); // among the user's grids that are not stopped
        clickOn(shown(running, R.id.grid_detail));
        GridDetailActivity detail = next(running, GridDetailActivity.class);
        // The detail's four tabs are built after its data loads, and the test clicks tabs 1 and 3,
        // so it waits for all four.
        AppStandIn.await(() -> detail.<TabLayout>findViewById(R.id.tabLayout).getTabCount() == 4);
        clickOn(detail.<TabLayout>findViewById(R.id.tabLayout).getTabAt(1).view); // its parameters: it starts at the trigger price
        AppStandIn.await(() -> {
            View start = shown(detail, R.id.gridDetailStartPrice);
            // The start price is the first word of the text. When the view is not shown, the empty
            // string fails the pattern at the next line and the poll goes on.
            String price = start == null ? "" : ((TextView) start).getText().toString().split(" ")[0];
            // The pattern check keeps new BigDecimal from throwing on text that is not yet a
            // number.
            return price.matches("[0-9.]+") && new BigDecimal(trigger).compareTo(new BigDecimal(price)) == 0;
        });
        // The running status view is missing, which is how the detail shows a grid waiting on its
        // trigger.
        assertNull(shown(detail, R.id.tv_status)); // not shown as running
        // rates holds the lowest and highest profit per grid as fractions, and the detail joins
        // them as low - high.
        BigDecimal[] rates = GridPoolEarnState.profitRates(backend, userId); // the profit per grid in percent, as the form showed it
        assertEquals(percent(rates[0]) + " - " + percent(rates[1]), ((TextView) shown(detail, R.id.gridDetailRate)).getText().toString());
    }

    /** a fraction as the app shows a percent: 0.003312 reads 0.33% */
    private static String percent(BigDecimal fraction) {
        // movePointRight makes the percent and setScale truncates it. RoundingMode.DOWN goes
        // toward zero, so 0.003399 reads 0.33%, not 0.34%.
        return fraction.movePointRight(2).setScale(2, RoundingMode.DOWN).toPlainString() + "%";
    }

    /**
     * A grid created with copying allowed and a copy reward of 12 shows on the Follow page with
     * 12% on its row.
     */
    @Test
    public void gridOthersMayCopyIsOfferedOnTheFollowPageWithItsCopyRewardAsTyped() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-reward"));
        GridCreateActivity create = GridScreens.customWithAiRange();
        clickOn(shown(create, R.id.followSwitch)); // Let others copy this grid, for 12 % of a copy's profit
        ((EditText) shown(create, R.id.gridInputRatio)).setText("12");
        GridScreens.invest500(create, userId);
        // The id at index 0 is what the Follow page's rows are matched against.
        String id = GridPoolEarnState.grid(backend, userId, 0)[0];

        RecyclerView leaders = GridScreens.offered(AppStandIn.main());
        // indexOf gives this grid's row position in the offered list, which may not be on screen
        // yet.
        int at = GridScreens.indexOf(leaders, id);
        leaders.scrollToPosition(at);
        // scrollToPosition lays out on the next pass, so the row's holder is awaited before its
        // text is read.
        AppStandIn.await(() -> leaders.findViewHolderForAdapterPosition(at) != null);
        assertEquals("12%", ((TextView) leaders.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.grid_cut_ratio)).getText().toString());
    }

    /**
     * Stopping a grid that holds BTC with the preselected choice sells the BTC. The grid leaves
     * the running list, and its stopped detail shows its return less the amount put in.
     */
    @Test
    public void runningGridIsStoppedFromItsRowAndTheCoinItBoughtIsSold() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-stop"));
        // runningGrid gives the grid list with one running grid of 500 for this user.
        GridGroupActivity grids = GridScreens.runningGrid(userId);
        GridPoolEarnState.buyFilled(backend, userId); // the grid now holds BTC
        // The Stop button must be fully inside the list, or the click would not count as being on
        // screen.
        assertTrue(GridScreens.wholeInList(shown(grids, R.id.grid_stop))); // the row's Stop is not cut off
        clickOn(shown(grids, R.id.grid_stop));
        AppStandIn.await(() -> dialog() instanceof StopGridDialog && dialog().isShowing());
        clickOn(dialog().findViewById(R.id.stop_confirm)); // selling the coin is the preselected way

        // Stopping goes through the backend asynchronously, so this waits for the status to become
        // MANUAL_STOP.
        AppStandIn.await(() -> "MANUAL_STOP".equals(GridPoolEarnState.grid(backend, userId, 0)[1]));
        // signum of zero means all the BTC the grid bought was sold.
        assertEquals(0, backend.exchange.balance(userId, "SPOT", backend.exchange.asset("BTC").uuid)[0].signum());
        AppStandIn.await(() -> shown(grids, R.id.grid_stop) == null); // gone from the running grids
        // its detail among the stopped grids: what it gave back less the 500 in, its grid profit none
        BigDecimal gain = backend.exchange.balance(userId, "SPOT", backend.exchange.asset("USDT").uuid)[0].subtract(new BigDecimal("2000"));
        clickOn(grids.findViewById(R.id.gridTabRecord2));
        AppStandIn.await(() -> shown(grids, R.id.grid_history_item) != null);
        clickOn(shown(grids, R.id.grid_history_item));
        GridDetailActivity detail = next(grids, GridDetailActivity.class);
        // The detail shows the float profit truncated to two decimals toward zero. For example,
        // -1.237 reads -1.23.
        AppStandIn.await(() -> gain.setScale(2, RoundingMode.DOWN).toPlainString().equals(
                ((TextView) detail.findViewById(R.id.tv_going_float_profit)).getText().toString()));
    }

    /**
     * After one arbitrage, the parameters tab shows the mean base per resting order, and the
     * arbitrage record opens with its buy and sell averages.
     */
    @Test
    public void gridDetailShowsAnArbitrageWithItsBuyAndItsSell() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-detail"));
        GridGroupActivity grids = GridScreens.runningGrid(userId);
        // arbitrage records one buy and its matching sell on the user's grid.
        GridPoolEarnState.arbitrage(backend, userId);
        String[] grid = GridPoolEarnState.grid(backend, userId, 0);
        clickOn(shown(grids, R.id.grid_detail));
        GridDetailActivity detail = next(grids, GridDetailActivity.class);

        AppStandIn.await(() -> detail.<TabLayout>findViewById(R.id.tabLayout).getTabCount() == 4);
        clickOn(detail.<TabLayout>findViewById(R.id.tabLayout).getTabAt(1).view); // its parameters: the base each resting order trades
        // The expected amount per grid is the mean of the resting orders' amounts, cut to 6
        // decimals. For example, 0.003, 0.003 and 0.0031 give 0.003033 BTC.
        BigDecimal placed = BigDecimal.ZERO;
        for (BigDecimal a : GridPoolEarnState.resting(backend, userId)) placed = placed.add(a);
        String each = placed.divide(BigDecimal.valueOf(GridPoolEarnState.resting(backend, userId).size()), 6, RoundingMode.DOWN) + " BTC";
        AppStandIn.await(() -> shown(detail, R.id.gridDetailAmountPer) != null && each.equals(((TextView) shown(detail, R.id.gridDetailAmountPer)).getText().toString()));
        clickOn(detail.<TabLayout>findViewById(R.id.tabLayout).getTabAt(3).view); // the arbitrage records
        AppStandIn.await(() -> shown(detail, R.id.item_grid_detail) != null);
        clickOn(shown(detail, R.id.item_grid_detail));
        AppStandIn.await(() -> dialog() instanceof GridTradeDetailDialog && dialog().isShowing());
        // The recorded buy is 20 above the range's foot and the sell 20 above the buy. startsWith
        // lets the views carry more text after the number.
        BigDecimal buy = new BigDecimal(grid[2]).add(new BigDecimal("20")), sell = buy.add(new BigDecimal("20"));
        assertTrue(((TextView) dialog().findViewById(R.id.tradeBuyAvg)).getText().toString().startsWith(buy.toPlainString()));
        assertTrue(((TextView) dialog().findViewById(R.id.tradeSellAvg)).getText().toString().startsWith(sell.toPlainString()));
    }

    /**
     * Adding to a grid from its detail reloads the detail, and the records tab must start again
     * from page one, replacing the list instead of adding to it.
     */
    @Test
    public void gridRecordsLoadAgainFromTheirFirstPageWhenMoreIsInvestedFromTheDetail() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-records"));
        GridGroupActivity grids = GridScreens.runningGrid(userId);
        // With 21 records there is a second page, so a list that was appended to instead of
        // replaced would show more than 20 rows.
        for (int i = 0; i < 21; i++) GridPoolEarnState.arbitrage(backend, userId); // more than the first page of 20
        clickOn(shown(grids, R.id.grid_detail));
        GridDetailActivity detail = next(grids, GridDetailActivity.class);
        AppStandIn.await(() -> detail.<TabLayout>findViewById(R.id.tabLayout).getTabCount() == 4);
        clickOn(detail.<TabLayout>findViewById(R.id.tabLayout).getTabAt(3).view);
        AppStandIn.await(() -> shown(detail, R.id.item_grid_detail) != null);
        GridPoolEarnState.arbitrage(backend, userId); // a newer record, listed first once the records load again

        // 100 USDT more from the parameters tab: the detail, its records with it, loads again
        clickOn(detail.<TabLayout>findViewById(R.id.tabLayout).getTabAt(1).view);
        // the amount put in carries the add button: the base's if it is shown, else the quote's
        View add = AppStandIn.awaitValue(() -> shown(detail, R.id.gridDetailInitBase) != null ? shown(detail, R.id.gridDetailInitBase) : shown(detail, R.id.gridDetailInitQuote));
        // The add button sits on whichever amount, base or quote, the parameters tab shows.
        clickOn(add);
        AppStandIn.await(() -> dialog() instanceof GridInvestDialog && dialog().isShowing());
        GridInvestDialog invest = (GridInvestDialog) dialog();
        invest.<EditText>findViewById(R.id.gridInputQuoteAmount).setText("100");
        AppStandIn.await(() -> invest.findViewById(R.id.tv_invest_confirm).isEnabled());
        clickOn(invest.findViewById(R.id.tv_invest_confirm));
        // 500 in at creation plus the 100 added makes 600.
        AppStandIn.await(() -> new BigDecimal("600").compareTo(new BigDecimal(GridPoolEarnState.grid(backend, userId, 0)[5])) == 0);

        clickOn(detail.<TabLayout>findViewById(R.id.tabLayout).getTabAt(3).view);
        // Record ids are the grid id and a count: the 21 earlier arbitrages plus the newer one
        // make 22.
        String newest = GridPoolEarnState.grid(backend, userId, 0)[0] + "-22";
        // The adapter is a BaseQuickAdapter so that getData gives the bound list itself.
        BaseQuickAdapter<?, ?> records = (BaseQuickAdapter<?, ?>) detail.<RecyclerView>findViewById(R.id.rv_record).getAdapter();
        // The newest record being first shows the list was loaded again from page one.
        AppStandIn.await(() -> newest.equals(((StrategyTrades) records.getData().get(0)).getId())); // the first page again, replacing the list
        Set<String> ids = new HashSet<>();
        // Set.add returns false on a duplicate, so an id listed twice fails here.
        for (Object r : records.getData()) assertTrue("listed twice", ids.add(((StrategyTrades) r).getId()));
        // Exactly one page of 20: appending would have left more rows.
        assertEquals(20, ids.size());
    }

    /**
     * More is invested into a running grid from its row. USDT moved in from funding through the
     * dialog shows in the open dialog, and the row then shows the new total.
     */
    @Test
    public void investmentIsAddedToARunningGridFromItsRow() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-invest"));
        GridGroupActivity grids = GridScreens.runningGrid(userId);
        clickOn(shown(grids, R.id.grid_amount_add));
        AppStandIn.await(() -> dialog() instanceof GridInvestDialog && dialog().isShowing());
        GridInvestDialog invest = (GridInvestDialog) dialog();
        // 100 USDT more moved in from funding through the dialog's balance: the open dialog shows it
        TextView available = invest.findViewById(R.id.tv_available_b_xn);
        // The text gets its label and ": " only once the balance has loaded, so the tap waits for
        // it.
        AppStandIn.await(() -> available.getText().toString().contains(": "));
        clickOn(available);
        com.jaltano.ui.transfer.TransferActivity transfer = next(grids, com.jaltano.ui.transfer.TransferActivity.class);
        ((EditText) transfer.findViewById(R.id.amount)).setText("100");
        clickOn(transfer.findViewById(R.id.submit));
        // The 1500 left after the grid's 500 plus the 100 moved in gives 1600. The pattern accepts
        // 1600 with or without trailing zero decimals.
        AppStandIn.await(() -> available.getText().toString().matches(".*: 1600(\\.0*)?"));
        EditText quote = invest.findViewById(R.id.gridInputQuoteAmount);
        quote.setText("2"); // below the least addition, a minimum order at each of the 4 grids
        // Like the follow dialog, the tip appears only after validation and the confirm is then
        // checked as off.
        AppStandIn.await(() -> invest.findViewById(R.id.gridQuoteAmountTip).isShown());
        assertFalse(invest.findViewById(R.id.tv_invest_confirm).isEnabled());
        quote.setText("100");
        AppStandIn.await(() -> invest.findViewById(R.id.tv_invest_confirm).isEnabled());
        clickOn(invest.findViewById(R.id.tv_invest_confirm));

        AppStandIn.await(() -> new BigDecimal("600").compareTo(new BigDecimal(GridPoolEarnState.grid(backend, userId, 0)[5])) == 0);
        // 1600 less the 100 just invested leaves 1500 in spot.
        assertEquals(0, new BigDecimal("1500").compareTo(backend.exchange.balance(userId, "SPOT", backend.exchange.asset("USDT").uuid)[0]));
        // The row shows the grid's total of 600 with two decimals.
        AppStandIn.await(() -> AppStandIn.withText(grids.getWindow().getDecorView(), "600.00") != null);
    }

    /**
     * Changing the range and take-profit from the row: a take-profit under the new top is refused,
     * and a higher one is accepted with the range's profit per grid shown.
     */
    @Test
    public void priceRangeAndTakeProfitAreChangedFromTheRow() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-range"));
        GridGroupActivity grids = GridScreens.runningGrid(userId);
        // Price is the foot plus 40, so the new range is that price plus or minus 60.
        BigDecimal price = new BigDecimal(GridPoolEarnState.grid(backend, userId, 0)[2]).add(new BigDecimal("40"));
        clickOn(shown(grids, R.id.grid_range_tv));
        AppStandIn.await(() -> dialog() instanceof GridRangeDialog && dialog().isShowing());
        GridRangeDialog range = (GridRangeDialog) dialog();
        range.<EditText>findViewById(R.id.gridInputMin).setText(price.subtract(new BigDecimal("60")).toPlainString());
        range.<EditText>findViewById(R.id.gridInputMax).setText(price.add(new BigDecimal("60")).toPlainString());
        clickOn(range.findViewById(R.id.gridTpToggle));
        range.<EditText>findViewById(R.id.gridInputProfit).setText(price.add(new BigDecimal("50")).toPlainString()); // not above the new top
        // The tip and the disabled confirm are awaited together, since validation runs after the
        // text changes.
        AppStandIn.await(() -> range.findViewById(R.id.gridTPTip).isShown() && !range.findViewById(R.id.confirmButton).isEnabled());
        // Take-profit becomes price plus 100, which is 40 above the new top of price plus 60.
        range.<EditText>findViewById(R.id.gridInputProfit).setText(price.add(new BigDecimal("100")).toPlainString());
        // the new range's profit per grid, checked with the stand-in, is shown before confirming
        AppStandIn.await(() -> range.<TextView>findViewById(R.id.gridEstRate).getText().toString().contains("%")
                && range.findViewById(R.id.confirmButton).isEnabled());
        clickOn(range.findViewById(R.id.confirmButton));

        // The dialog closes once the backend accepts the change, so the grid is read only after
        // that.
        AppStandIn.await(() -> !range.isShowing());
        String[] grid = GridPoolEarnState.grid(backend, userId, 0);
        assertEquals(0, price.subtract(new BigDecimal("60")).compareTo(new BigDecimal(grid[2])));
        assertEquals(0, price.add(new BigDecimal("60")).compareTo(new BigDecimal(grid[3])));
        assertEquals(0, price.add(new BigDecimal("100")).compareTo(new BigDecimal(grid[6])));
    }

    /**
     * The lowest price the range tip names must itself be accepted; typing it makes the tip go
     * away.
     */
    @Test
    public void theLowestPriceTheRangeTipNamesIsTaken() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-range-least"));
        GridGroupActivity grids = GridScreens.runningGrid(userId);
        // a last price whose fifth has a third decimal, past the quote's two
        BigDecimal price = backend.exchange.trades(backend.exchange.pair("BTC-USDT")).get(0).price.setScale(0, RoundingMode.DOWN).add(new BigDecimal("1.03"));
        // tradeAt records a trade at this price, which makes it the pair's last price.
        GridPoolEarnState.tradeAt(backend, "BTC-USDT", price);
        clickOn(shown(grids, R.id.grid_range_tv));
        AppStandIn.await(() -> dialog() instanceof GridRangeDialog && dialog().isShowing());
        GridRangeDialog range = (GridRangeDialog) dialog();
        // A foot of 1 is far under any lower limit, so the tip shows and names the least allowed
        // value.
        range.<EditText>findViewById(R.id.gridInputMin).setText("1");
        AppStandIn.await(() -> range.findViewById(R.id.gridRangeMinTip).isShown());
        String tip = range.<TextView>findViewById(R.id.gridRangeMinTip).getText().toString();
        // The least is the tip's last word, taken exactly as written.
        String least = tip.substring(tip.lastIndexOf(' ') + 1);
        range.<EditText>findViewById(R.id.gridInputMin).setText(least);
        // The tip's text is the message, so a failure shows which value was refused.
        assertFalse(tip, range.findViewById(R.id.gridRangeMinTip).isShown());
    }

    /**
     * Take-profit and stop-loss set from the row: a take-profit inside the range keeps the confirm
     * off, and values outside the range are saved to the grid.
     */
    @Test
    public void stopPricesAreSetFromTheRow() throws Exception {
        String userId = trader(AppStandIn.newEmail("grid-tpsl"));
        GridGroupActivity grids = GridScreens.runningGrid(userId);
        String[] grid = GridPoolEarnState.grid(backend, userId, 0);
        clickOn(shown(grids, R.id.grid_tp_tv));
        AppStandIn.await(() -> dialog() instanceof TpSlDialog && dialog().isShowing());
        TpSlDialog stops = (TpSlDialog) dialog();
        // Take-profit is 100 above the top and stop-loss 100 below the foot, both outside the
        // range.
        String tp = new BigDecimal(grid[3]).add(new BigDecimal("100")).toPlainString();
        String sl = new BigDecimal(grid[2]).subtract(new BigDecimal("100")).toPlainString();
        stops.<EditText>findViewById(R.id.tp_profit_price).setText(grid[2]); // a take-profit inside the range
        // This is asserted without waiting, so the dialog checks the value as it is typed.
        assertFalse(stops.findViewById(R.id.tp_confirm).isEnabled());
        stops.<EditText>findViewById(R.id.tp_profit_price).setText(tp);
        stops.<EditText>findViewById(R.id.tp_loss_price).setText(sl);
        assertTrue(stops.findViewById(R.id.tp_confirm).isEnabled());
        clickOn(stops.findViewById(R.id.tp_confirm));

        // The dialog closes once the stops are saved, and only then is the grid read again.
        AppStandIn.await(() -> !stops.isShowing());
        grid = GridPoolEarnState.grid(backend, userId, 0);
        assertEquals(0, new BigDecimal(tp).compareTo(new BigDecimal(grid[6])));
        assertEquals(0, new BigDecimal(sl).compareTo(new BigDecimal(grid[7])));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // drawn as a phone draws, so the poster's picture holds what the dialog shows
    public void gridIsSharedAsAPosterCarryingTheInvitationCode() throws Exception {
        // Sharing a grid opens a poster with the pair name and a background picture that is not
        // black.
        String userId = trader(AppStandIn.newEmail("grid-share"));
        GridGroupActivity grids = GridScreens.runningGrid(userId);
        clickOn(shown(grids, R.id.grid_share));
        AppStandIn.await(() -> dialog() instanceof GridShareDialog && dialog().isShowing());
        // The user must have an invitation code for the poster to carry.
        assertNotNull(backend.exchange.user(userId).invitationCode);
        assertNotNull(AppStandIn.withText(dialog().getWindow().getDecorView(), "BTC-USDT"));
        // The background picture is drawn asynchronously, so the test waits for the drawable
        // before taking its bitmap.
        AppStandIn.await(() -> ((android.widget.ImageView) dialog().findViewById(R.id.shareBackground)).getDrawable() != null);
        android.graphics.Bitmap poster = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) dialog().findViewById(R.id.shareBackground)).getDrawable()).getBitmap();
        // This samples a pixel on the right edge at half height, away from the poster's text.
        assertNotEquals(android.graphics.Color.BLACK, poster.getPixel(poster.getWidth() - 1, poster.getHeight() / 2)); // the theme's background, not black (the light theme's dark words on it)
    }

    @Test
    public void rankingListsTheBestGridsOfTheWeek() throws Exception {
        // The user is signed in only so the grid screens open; the ranking does not depend on this
        // user's own grids.
        trader(AppStandIn.newEmail("grid-rank"));
        GridGroupActivity grids = GridScreens.grids(AppStandIn.main());
        clickOn(grids.findViewById(R.id.gridRank));
        GridRankActivity rank = next(grids, GridRankActivity.class);
        clickOn(rank.findViewById(R.id.gridRank7Days));
        // The pair can be written with a slash or a dash, and either form counts.
        AppStandIn.await(() -> AppStandIn.withText(rank.getWindow().getDecorView(), "BTC/USDT") != null
                || AppStandIn.withText(rank.getWindow().getDecorView(), "BTC-USDT") != null);
    }
}
