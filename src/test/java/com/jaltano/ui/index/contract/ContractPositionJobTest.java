package com.jaltano.ui.index.contract;

import static com.jaltano.ui.index.contract.ContractTab.await;
import static com.jaltano.ui.index.contract.ContractTab.awaitDialog;
import static com.jaltano.ui.index.contract.ContractTab.says;
import static com.jaltano.ui.index.contract.ContractTradeJobTest.orders;
import static com.jaltano.ui.index.contract.ContractTradeJobTest.price;
import static com.jaltano.ui.index.contract.ContractTradeJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.ui.XNTradeOrderInputView;

import backend.AppStandIn;
import backend.Backend;
import backend.ContractState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** The contract tab's position: its leverage, take-profit and stop-loss, and closing it (limit, market, lightning). */
@RunWith(RobolectricTestRunner.class)
public class ContractPositionJobTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = AppStandIn.run();
    }

    /** an agreed user on the contract tab who holds a BTCUSDT long of 10 contracts */
    private ContractTab holding(String email) throws Exception {
        // Each caller passes a new email, so a position or order left by another test is never in
        // the way.
        String userId = ContractTab.trader(email, "5000");
        ContractState.hold(backend, userId, "BTCUSDT", "BUY", 10);
        // agree() goes through the agreement dialog, which the order button opens for a user who
        // has not yet agreed.
        ContractTab tab = ContractTab.open(userId).agree();
        // The card only shows once the seeded position has reached the tab.
        await(() -> tab.view(R.id.positionCardLayout).isShown());
        return tab;
    }

    /** the amount box of a close dialog, once it holds the whole position */
    private static XNTradeOrderInputView wholePosition(Dialog dialog) throws InterruptedException {
        XNTradeOrderInputView amount = dialog.findViewById(R.id.view_close_amount);
        // The dialog fills in the whole 10-contract position on its own; the callers then
        // overwrite that value with the amount they test.
        await(() -> amount.getInputValue().equals("10"));
        return amount;
    }

    private long size(ContractTab tab) {
        // Read from the server rather than from the screen, so a close counts only once the
        // backend has applied it.
        return ContractState.position(backend, tab.userId, "BTCUSDT").size;
    }

    @Test
    public void leverageAndMarginModeChangeOnTheServerAndTheTabShowsThem() throws Exception {
        // No position is seeded here, yet the server still reports a BTCUSDT leverage, which
        // starts at 20 as the refusal check below shows.
        ContractTab tab = ContractTab.agreed(AppStandIn.newEmail("ct-leverage"), "5000");
        Dialog dialog = tab.tap(R.id.leverageLayout, R.id.et_leverage);
        EditText leverage = dialog.findViewById(R.id.et_leverage);
        await(() -> leverage.getText().length() > 0); // the current leverage is filled in
        leverage.setText("150"); // above the symbol's 100x
        clickOn(dialog.findViewById(R.id.tv_confirm));
        // The message is the failure title with the symbol, then ": ", then the reason that the
        // leverage is too high.
        String refused = text(R.string.contract_leverage_update_failed, "BTCUSDT") + ": " + text(R.string.contract_leverage_update_failed_info_leverage_high);
        await(() -> says(tab.main, refused));
        // The refusal left the server's leverage at its starting 20.
        assertEquals(0, ContractState.position(backend, tab.userId, "BTCUSDT").leverage.compareTo(new BigDecimal("20")));

        leverage.setText("25");
        // Choosing the cross tab before confirming is what makes the title show the cross-margin
        // words checked at the end.
        clickOn(dialog.findViewById(R.id.tv_tab_cross));
        clickOn(dialog.findViewById(R.id.tv_confirm));
        // The dialog closes only when the change succeeds.
        await(() -> !dialog.isShowing());
        ContractState.Position p = ContractState.position(backend, tab.userId, "BTCUSDT");
        assertEquals(0, p.leverage.compareTo(new BigDecimal("25")));
        TextView shown = tab.view(R.id.leverageTv);
        await(() -> shown.getText().toString().equals("25X"));
        assertEquals(text(R.string.contract_trade_margin_all), ((TextView) tab.view(R.id.leverageTitleTv)).getText().toString());
    }

    @Test
    public void takeProfitSetFromThePositionCardBecomesThePositionsOnTheServer() throws Exception {
        ContractTab tab = holding(AppStandIn.newEmail("ct-takeprofit"));
        Dialog dialog = tab.tap(R.id.takeProfitTv, R.id.triggerInputView);
        EditText trigger = dialog.findViewById(R.id.triggerInputView);
        trigger.setText(price(backend, "-500")); // under the last price: no take-profit for a long
        ((EditText) dialog.findViewById(R.id.amountInputView)).setText("5");
        clickOn(dialog.findViewById(R.id.confirmTv));
        // The dialog checks the trigger against the last price before anything is sent.
        await(() -> says(tab.main, text(R.string.contract_stop_loss_error_stop_price_limit_should_high, text(R.string.contract_market_price_str))));
        // The dialog stays open after a refusal, so the same trigger box is reused for the valid
        // try.
        assertTrue(dialog.isShowing());

        // For a long, 1000 above the last price is a valid take-profit.
        String at = price(backend, "1000");
        trigger.setText(at);
        clickOn(dialog.findViewById(R.id.confirmTv));
        await(() -> !dialog.isShowing());
        ContractState.Position p = ContractState.position(backend, tab.userId, "BTCUSDT");
        assertEquals(0, p.takeProfit.compareTo(new BigDecimal(at)));
        // The take-profit is a sell of 5 of the 10 held contracts, waiting on the server as
        // UNTRIGGERED.
        ContractState.Order order = orders(backend, tab.userId, "UNTRIGGERED").get(0);
        assertEquals("TAKE_PROFIT", order.profitType);
        assertEquals("SELL", order.side);
        assertEquals(5, order.size);
        // the tab's take-profit and stop-loss list holds it
        clickOn(tab.view(R.id.switchCurrentOrderTv));
        // The take-profit and stop-loss list sits under the current-orders view, so that view must
        // be opened first.
        clickOn(tab.view(R.id.profitLossTab));
        ViewGroup rows = tab.view(R.id.layout_check_surplus);
        await(() -> rows.getChildCount() == 1);
        assertEquals(text(R.string.order_check_surplus), ((TextView) rows.getChildAt(0).findViewById(R.id.restriction)).getText().toString());
    }

    @Test
    public void limitCloseOfPartOfThePositionRestsOnTheServer() throws Exception {
        ContractTab tab = holding(AppStandIn.newEmail("ct-limitclose"));
        Dialog dialog = tab.tap(R.id.positionCloseLimitTv, R.id.ditto_close_position);
        XNTradeOrderInputView amount = wholePosition(dialog); // to start with
        // 12 is more than the 10 held, so the dialog refuses it and the size on the server stays
        // 10.
        amount.setText("12");
        clickOn(dialog.findViewById(R.id.ditto_close_position));
        await(() -> says(tab.main, text(R.string.contract_close_position_unavailable_amount)));
        assertEquals(10, size(tab));

        // A sell 800 above the last price stays in the book, which is why it is found as NEW
        // below.
        String at = price(backend, "800");
        ((XNTradeOrderInputView) dialog.findViewById(R.id.limitPriceInputView)).setText(at);
        amount.setText("4");
        clickOn(dialog.findViewById(R.id.ditto_close_position));
        await(() -> !dialog.isShowing());
        ContractState.Order close = orders(backend, tab.userId, "NEW").get(0);
        assertEquals("SELL", close.side);
        assertEquals(4, close.size);
        assertTrue(close.closePosition);
        assertEquals(0, close.price.compareTo(new BigDecimal(at)));
        ViewGroup rows = tab.view(R.id.layout_present_entrust);
        await(() -> rows.getChildCount() == 1);
        // what the resting close takes is no longer offered
        clickOn(tab.view(R.id.positionCloseLimitTv));
        // getLatestDialog would still return the old, closed dialog until the new one is created,
        // so this waits for a different dialog.
        await(() -> ContractTab.dialog() != dialog);
        XNTradeOrderInputView left = awaitDialog(R.id.ditto_close_position).findViewById(R.id.view_close_amount);
        // 10 held minus the 4 taken by the resting close leaves 6.
        await(() -> left.getInputValue().equals("6"));
    }

    @Test
    public void stopLossIsRefusedOverThePositionAboveThePriceOrPastLiquidation() throws Exception {
        ContractTab tab = holding(AppStandIn.newEmail("ct-stoploss"));
        Dialog dialog = tab.tap(R.id.stopLossTv, R.id.triggerInputView);
        EditText trigger = dialog.findViewById(R.id.triggerInputView);
        EditText amount = dialog.findViewById(R.id.amountInputView);
        String tooHigh = text(R.string.contract_stop_loss_error_loss_price_limit_should_low, text(R.string.contract_market_price_str));
        // Each row holds a trigger, an amount and the message expected. The first row has a valid
        // trigger 500 under the last price but 12 contracts, more than the 10 held. The second has
        // a trigger 500 over the last price. The third has the liquidation price minus 100, cut to
        // a whole number.
        String[][] refusals = {
                {price(backend, "-500"), "12", text(R.string.input_amount_greater_position_size)},
                {price(backend, "500"), "5", tooHigh},
                {new BigDecimal(tab.position().getLiquidatePrice()).subtract(new BigDecimal("100")).setScale(0, java.math.RoundingMode.DOWN).toPlainString(), "5", tooHigh},
        };
        for (String[] r : refusals) {
            // The second and third rows expect the same message, so the previous one must be gone
            // first; otherwise the wait below would match the old message.
            await(() -> !says(tab.main, r[2])); // the last message has gone
            trigger.setText(r[0]);
            amount.setText(r[1]);
            clickOn(dialog.findViewById(R.id.confirmTv));
            await(() -> says(tab.main, r[2]));
        }
        assertTrue(dialog.isShowing());
        // Nothing from the three tries reached the server: there is no waiting order and no
        // stop-loss on the position.
        assertTrue(orders(backend, tab.userId, "UNTRIGGERED").isEmpty());
        assertEquals(null, ContractState.position(backend, tab.userId, "BTCUSDT").stopLoss);
    }

    @Test
    public void marketCloseOfPartOfThePositionShowsWhatIsLeft() throws Exception {
        ContractTab tab = holding(AppStandIn.newEmail("ct-marketclose"));
        Dialog dialog = tab.tap(R.id.positionCloseMarketTv, R.id.ditto_close_position);
        XNTradeOrderInputView amount = wholePosition(dialog);
        amount.setText(""); // nothing to close: the button stays off
        assertFalse(dialog.findViewById(R.id.ditto_close_position).isEnabled());

        // Closing 6 of the 10 held leaves 4, first on the server and then on the card.
        amount.setText("6");
        clickOn(dialog.findViewById(R.id.ditto_close_position));
        await(() -> !dialog.isShowing());
        await(() -> size(tab) == 4);
        TextView held = tab.view(R.id.positionAmountTv);
        await(() -> held.getText().toString().equals("4"));
    }

    @Test
    public void lightningCloseClosesTheWholePositionOnceConfirmed() throws Exception {
        ContractTab tab = holding(AppStandIn.newEmail("ct-lightning"));
        clickOn(tab.tap(R.id.positionCloseLightningTv, R.id.tvCancel).findViewById(R.id.tvCancel)); // thought better of it
        // Cancelling the confirmation sent nothing, so all 10 are still held.
        assertEquals(10, size(tab));

        Dialog ask = tab.tap(R.id.positionCloseLightningTv, R.id.tvConfirm);
        clickOn(ask.findViewById(R.id.cbAgreement)); // don't ask again
        clickOn(ask.findViewById(R.id.tvConfirm));
        // The lightning close takes the whole position, so the size goes from 10 to 0 and the card
        // hides.
        await(() -> size(tab) == 0);
        View card = tab.view(R.id.positionCardLayout);
        await(() -> !card.isShown());
    }
}
