package com.jaltano.ui.index

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.dialog.MarketSelectorDialog
import app.dialog2.TradePinDialog
import backend.AppStandIn
import bigone.api.R
import com.jaltano.dialog.PwdEditText
import com.jaltano.ui.XNTradeCreateOrderView
import com.jaltano.ui.index.TradeScreens.backend
import com.jaltano.ui.index.TradeScreens.dialog
import com.jaltano.ui.index.TradeScreens.idleUntil
import com.jaltano.ui.index.TradeScreens.input
import com.jaltano.ui.index.TradeScreens.openSpotForm
import com.jaltano.ui.index.TradeScreens.pick
import com.jaltano.ui.index.TradeScreens.placeOrder
import com.jaltano.ui.index.TradeScreens.signIn
import com.jaltano.ui.index.TradeScreens.shows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import org.robolectric.shadows.ShadowView.clickOn

/** Spot trading on the main screen's trade tab, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpotTradeJobTest : StandInTest() {
    /**
     * The tests read index 0 of a balance as the free amount and index 1 as the amount held by
     * open orders.
     */
    private fun usdt(userId: String) = backend.exchange.balance(userId, "SPOT", backend.exchange.asset("USDT").uuid)
    private fun btc(userId: String) = backend.exchange.balance(userId, "SPOT", backend.exchange.asset("BTC").uuid)
    /**
     * The text reads "- -" until the balance has loaded, and several waits key on that.
     */
    private fun available(form: XNTradeCreateOrderView) = form.findViewById<TextView>(R.id.pairAvailableTextView).text.toString()

    /** switches the form's price mode through its picker to the option showing [mode] */
    private fun priceMode(form: XNTradeCreateOrderView, mode: Int) {
        clickOn(form.findViewById<View>(R.id.priceModeTv))
        pick(form.context.getString(mode))
    }

    @Test
    fun limitBuyIsPlacedOnTheBookAndLocksItsQuote() {
        val userId = signIn(AppStandIn.newEmail("spot-limit"), "SPOT", "USDT" to "1000")
        val form = openSpotForm()
        input(form, R.id.limitPriceInputView).setText("59000")
        // The order button stops this order with a dialog, which is dismissed before the amount is
        // cut to 0.01.
        input(form, R.id.amountInputView).setText("0.02") // 1180 USDT, more than the 1000 held
        clickOn(form.findViewById<View>(R.id.orderButton))
        idleUntil { dialog().isShowing }
        dialog().dismiss()
        input(form, R.id.amountInputView).setText("0.01")
        placeOrder(form)

        idleUntil { backend.exchange.orders(userId).isNotEmpty() }
        val order = backend.exchange.orders(userId)[0]
        assertEquals("BID" to "LIMIT", order.side to order.type)
        assertEquals("PENDING", order.state)
        assertEquals(1, backend.exchange.orders(userId).size) // the one over the balance never reached it
        // 0.01 × 59000 = 590 USDT locked by the pending bid.
        assertEquals(0, BigDecimal("590").compareTo(usdt(userId)[1]))
        // 1000 − 590 = 410 is left to spend.
        idleUntil { available(form).contains("410") } // what is left to spend
    }

    @Test
    fun aLimitBuyOnAnEtfPairNearItsPriceIsPlaced() {
        val userId = signIn(AppStandIn.newEmail("spot-etf"), "SPOT", "USDT" to "100")
        val form = openSpotForm()
        // the ETF pair, picked from the pair selector (the home's Margin ETF entry opens the same page)
        clickOn(form.rootView.findViewById<View>(R.id.assetPairSelector))
        idleUntil { dialog() is MarketSelectorDialog && dialog().isShowing }
        dialog().findViewById<EditText>(R.id.searchEt).setText("BTC3L")
        val rows = dialog().findViewById<View>(R.id.recyclerView)
        // find returns the matching TextView itself, so the loop below climbs to the ancestor that
        // holds the row's click listener.
        idleUntil { TradeScreens.find(rows, "BTC3L") != null }
        var row = TradeScreens.find(rows, "BTC3L")!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        clickOn(row)
        // The wait covers three conditions: the form has switched pair, it has a positive last
        // price to work from, and its balance has loaded.
        idleUntil { form.assetPair.name == "BTC3L-USDT" && BigDecimal(form.latestPrice).signum() > 0 && !available(form).contains("- -") }
        // For example, a last price of 12.34 gives a limit of 12.33.
        val price = BigDecimal(form.latestPrice).subtract(BigDecimal("0.01")) // a tick under the last price
        input(form, R.id.limitPriceInputView).setText(price.toPlainString())
        input(form, R.id.amountInputView).setText("10")
        placeOrder(form)

        idleUntil { backend.exchange.orders(userId).isNotEmpty() }
        val order = backend.exchange.orders(userId)[0]
        assertEquals(listOf("BTC3L-USDT", "BID", "LIMIT", "PENDING"), listOf(order.pair.name(), order.side, order.type, order.state))
        // compareTo ignores scale, so 12.330 and 12.33 count as equal.
        assertEquals(0, price.compareTo(order.price))
    }

    @Test
    fun longPressingABookRowFillsTheTotalUpToThatRow() {
        signIn(AppStandIn.newEmail("spot-book"), "SPOT", "USDT" to "1000")
        val form = openSpotForm()
        var page: View = form
        // The climb from the form stops at the first ancestor that contains the order book.
        while (page.findViewById<View>(R.id.orderBookView) == null) page = page.parent as View
        val second = page.findViewById<ViewGroup>(R.id.bidContainer).getChildAt(1) // the second best bid
        // levels gives price to amount for the two best bids; summing the amounts, for example 0.5
        // and 0.3, gives 0.8, the figure the second row should show.
        val total = backend.exchange.levels(backend.exchange.pair("BTC-USDT"), "BID", 2).values.reduce(BigDecimal::add)
        // the book sums by default: the row shows the amount of the two best bids together
        idleUntil { second.isShown && second.findViewById<TextView>(R.id.rightText).text.toString().toBigDecimalOrNull()?.compareTo(total) == 0 }
        second.performLongClick()

        assertEquals(0, total.compareTo(BigDecimal(input(form, R.id.amountInputView).text.toString())))
    }

    @Test
    fun marketSellFillsAgainstTheBidsAndPaysTheQuote() {
        val userId = signIn(AppStandIn.newEmail("spot-market"), "SPOT", "BTC" to "0.1")
        val form = openSpotForm()
        // The ask button turns the form to selling before the market price mode is chosen.
        clickOn(form.findViewById<View>(R.id.askButton))
        priceMode(form, R.string.order_market_price)
        idleUntil { BigDecimal(form.latestPrice).signum() > 0 } // the market sell is valued at the last price
        input(form, R.id.amountInputView).setText("0.01")
        placeOrder(form)

        idleUntil { backend.exchange.orders(userId).isNotEmpty() }
        val order = backend.exchange.orders(userId)[0]
        assertEquals("ASK" to "MARKET", order.side to order.type)
        assertEquals("FILLED", order.state)
        // 0.1 − 0.01 = 0.09 BTC is free, with nothing held back once the market order has filled.
        assertEquals(0, BigDecimal("0.09").compareTo(btc(userId)[0]))
        // More than 500 USDT for 0.01 BTC means it sold above 50000 per BTC.
        assertTrue(usdt(userId)[0] > BigDecimal("500"))
    }

    @Test
    fun aMarketBuySpendsTheQuoteAmountItIsGiven() {
        val userId = signIn(AppStandIn.newEmail("spot-market-buy"), "SPOT", "USDT" to "1000")
        val form = openSpotForm()
        priceMode(form, R.string.order_market_price)
        // In market buy mode the amount input is read in the quote asset.
        input(form, R.id.amountInputView).setText("300") // USDT to spend
        placeOrder(form)

        idleUntil { backend.exchange.orders(userId).isNotEmpty() && backend.exchange.orders(userId)[0].state == "FILLED" }
        val order = backend.exchange.orders(userId)[0]
        assertTrue(order.filledValue <= BigDecimal("300") && order.filledValue > BigDecimal("299"))
        // What was not spent is free again: 1000 minus the filled value.
        assertEquals(0, BigDecimal("1000").subtract(order.filledValue).compareTo(usdt(userId)[0])) // the quote left is given back
        assertEquals(0, order.filled.compareTo(btc(userId)[0]))
        // For about 300 USDT, 0.004 to 0.005 BTC puts the average fill between 60000 and 75000.
        assertTrue(order.filled > BigDecimal("0.004") && order.filled < BigDecimal("0.005"))
    }

    @Test
    fun anOrderBelowThePairsMinimumNeverReachesTheServer() {
        val userId = signIn(AppStandIn.newEmail("spot-checks"), "SPOT", "USDT" to "100")
        val form = openSpotForm()
        input(form, R.id.limitPriceInputView).setText("59000")
        // 0.00001 × 59000 = 0.59 USDT.
        input(form, R.id.amountInputView).setText("0.00001") // 0.59 USDT, under the pair's minimum of 1
        clickOn(form.findViewById<View>(R.id.orderButton))
        // The expected message is built from the same resource the form uses, with "1" and "USDT".
        val min = form.context.getString(R.string.str_order_form_min_quote_value_tip, "1", "USDT")
        idleUntil { shows(form.act, min) }

        assertTrue(backend.exchange.orders(userId).isEmpty())
        // All 100 USDT is still free, because nothing was locked.
        assertEquals(0, BigDecimal("100").compareTo(usdt(userId)[0]))
    }

    @Test
    fun aStopLimitOrderWaitsUntilTheLastPriceReachesItsTrigger() {
        val userId = signIn(AppStandIn.newEmail("spot-stop"), "SPOT", "USDT" to "2000")
        val form = openSpotForm()
        priceMode(form, R.string.contract_trade_trigger_limit)
        idleUntil { dialog().isShowing } // the trigger orders' readme
        clickOn(dialog().findViewById<View>(R.id.ok))
        idleUntil { BigDecimal(form.latestPrice).signum() > 0 }
        // a trigger at the second ask: a buy of the two best asks brings the last price to it
        val asks = backend.exchange.levels(backend.exchange.pair("BTC-USDT"), "ASK", 2)
        // The last key is taken as the second ask, so the map is assumed to run from the best ask
        // outwards.
        val trigger = asks.keys.last()
        // A trigger equal to the last price is refused with the trigger_equal_close message.
        input(form, R.id.triggerPriceInputView).setText(BigDecimal(form.latestPrice).toPlainString()) // the last price: refused by the form
        input(form, R.id.limitPriceInputView).setText(trigger.toPlainString())
        input(form, R.id.amountInputView).setText("0.01")
        clickOn(form.findViewById<View>(R.id.orderButton))
        idleUntil { shows(form.act, form.context.getString(R.string.xn_create_order_trigger_equal_close)) }
        input(form, R.id.triggerPriceInputView).setText(trigger.toPlainString())
        placeOrder(form)

        idleUntil { backend.exchange.orders(userId).isNotEmpty() }
        val stop = backend.exchange.orders(userId)[0]
        assertEquals("STOP_LIMIT" to "FIRED", stop.type to stop.state) // held: the app's word for not triggered
        assertEquals("GTE", stop.operator)
        // The locked quote is the limit price times the amount; a trigger of 60010 would lock
        // 600.10.
        assertEquals(0, trigger.multiply(BigDecimal("0.01")).compareTo(usdt(userId)[1]))
        val buyer = TradeScreens.counterparty(AppStandIn.newEmail("spot-stop-buyer"))
        backend.exchange.transfer(buyer, "USDT", "FUND", "SPOT", "10000")
        // The counterparty bids at the trigger for the amount of both asks together, so the buy
        // takes both levels and the last price reaches the trigger.
        backend.exchange.placeOrder(buyer, "BTC-USDT", "BID", "LIMIT", trigger.toPlainString(), asks.values.reduce(BigDecimal::add).toPlainString())
        assertEquals("PENDING", stop.state) // placed at its limit, on the book now
        // The fired order now sits in the best bid level at its own limit price.
        assertTrue(backend.exchange.levels(stop.pair, "BID", 1).containsKey(stop.price))
    }

    @Test
    fun aWrongTradePinCountsItsTriesAndTheRightOnePlacesTheOrder() {
        val userId = signIn(AppStandIn.newEmail("spot-pin"), "SPOT", "USDT" to "1000")
        // The asset PIN is set on the server, so placeOrder leads to the PIN dialog.
        AppStandIn.setAssetPin(userId, "246810")
        val form = openSpotForm()
        input(form, R.id.limitPriceInputView).setText("59000")
        input(form, R.id.amountInputView).setText("0.01")
        placeOrder(form)

        idleUntil { dialog() is TradePinDialog && dialog().isShowing }
        val pin = dialog()
        assertEquals(form.context.getString(R.string.input_asset_pin_to_confirm), pin.findViewById<TextView>(R.id.subTitleTv).text.toString()) // it asks for the PIN
        pin.findViewById<PwdEditText>(R.id.tradePin).setText("135790")
        // The first wrong PIN shows only the incorrect-PIN message over the activity.
        idleUntil { shows(form.act, form.context.getString(R.string.account_asset_pin_incorrect)) } // 4 tries left
        pin.findViewById<PwdEditText>(R.id.tradePin).setText("135791")
        val chances = form.context.getString(R.string.asset_pin_error_you_have_x_chance, "3")
        // The second wrong PIN opens a new dialog naming 3 chances left; the server has counted 2
        // wrong tries.
        idleUntil { dialog() !== pin && TradeScreens.find(dialog().window!!.decorView, chances) != null }
        assertEquals(2, backend.exchange.user(userId).wrongPins)
        // After "ok", the same PIN dialog takes the next entry.
        clickOn(dialog().findViewById<View>(R.id.ok)) // try again
        pin.findViewById<PwdEditText>(R.id.tradePin).setText("246810")

        // The right PIN places the order and closes the dialog, and the server's wrong-try count
        // returns to 0.
        idleUntil { backend.exchange.orders(userId).isNotEmpty() && !pin.isShowing }
        assertEquals("PENDING", backend.exchange.orders(userId)[0].state)
        assertEquals(0, backend.exchange.user(userId).wrongPins)
    }
}
