package com.jaltano.ui.index

import android.view.View
import backend.AppStandIn
import app.dialog2.TradePinDialog
import bigone.api.R
import com.jaltano.dialog.PwdEditText
import com.jaltano.ui.index.TradeScreens.backend
import com.jaltano.ui.index.TradeScreens.dialog
import com.jaltano.ui.index.TradeScreens.idleUntil
import com.jaltano.ui.index.TradeScreens.input
import com.jaltano.ui.index.TradeScreens.placeOrder
import com.jaltano.ui.index.TradeScreens.openSpotForm
import com.jaltano.ui.index.TradeScreens.pick
import com.jaltano.ui.index.TradeScreens.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.math.BigDecimal

/** Spot trading on the trade tab's order form, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SpotTradeJobTest {
    @Before
    fun start() {
        backend
    }

    private fun usdt(userId: String) = backend.exchange.balance(userId, "SPOT", backend.exchange.asset("USDT").uuid)
    private fun btc(userId: String) = backend.exchange.balance(userId, "SPOT", backend.exchange.asset("BTC").uuid)

    @Test
    fun limitBuyIsPlacedOnTheBookAndLocksItsQuote() {
        val userId = signIn("spot-limit@example.org", "SPOT", "USDT" to "1000")
        val form = openSpotForm()
        input(form, R.id.limitPriceInputView).setText("59000")
        input(form, R.id.amountInputView).setText("0.01")
        placeOrder(form)

        idleUntil { backend.exchange.orders(userId).isNotEmpty() }
        val order = backend.exchange.orders(userId)[0]
        assertEquals("BID" to "LIMIT", order.side to order.type)
        assertEquals("PENDING", order.state)
        assertEquals(0, BigDecimal("590").compareTo(usdt(userId)[1]))
    }

    @Test
    fun marketSellFillsAgainstTheBidsAndPaysTheQuote() {
        val userId = signIn("spot-market@example.org", "SPOT", "BTC" to "0.1")
        val form = openSpotForm()
        form.findViewById<View>(R.id.askButton).performClick()
        form.findViewById<View>(R.id.priceModeTv).performClick()
        pick(form.context.getString(R.string.order_market_price))
        idleUntil { BigDecimal(form.latestPrice).signum() > 0 } // the market sell is valued at the last price
        input(form, R.id.amountInputView).setText("0.01")
        placeOrder(form)

        idleUntil { backend.exchange.orders(userId).isNotEmpty() }
        val order = backend.exchange.orders(userId)[0]
        assertEquals("ASK" to "MARKET", order.side to order.type)
        assertEquals("FILLED", order.state)
        assertEquals(0, BigDecimal("0.09").compareTo(btc(userId)[0]))
        assertTrue(usdt(userId)[0] > BigDecimal("500"))
    }

    @Test
    fun ordersBeyondTheBalanceOrBelowTheMinimumNeverReachTheServer() {
        val userId = signIn("spot-checks@example.org", "SPOT", "USDT" to "100")
        val form = openSpotForm()
        input(form, R.id.limitPriceInputView).setText("59000")
        input(form, R.id.amountInputView).setText("0.01") // 590 USDT, more than the 100 held
        form.findViewById<View>(R.id.orderButton).performClick()
        idleUntil { dialog().isShowing }
        dialog().dismiss()
        input(form, R.id.amountInputView).setText("0.00001") // 0.59 USDT, under the pair's minimum of 1
        form.findViewById<View>(R.id.orderButton).performClick()
        Thread.sleep(300)
        idleUntil { true }

        assertTrue(backend.exchange.orders(userId).isEmpty())
        assertEquals(0, BigDecimal("100").compareTo(usdt(userId)[0]))
    }

    @Test
    fun aUserWithATradePinIsAskedForItAndTheOrderGoesThroughWithIt() {
        val userId = signIn("spot-pin@example.org", "SPOT", "USDT" to "1000")
        AppStandIn.setAssetPin(userId, "246810")
        val form = openSpotForm()
        input(form, R.id.limitPriceInputView).setText("59000")
        input(form, R.id.amountInputView).setText("0.01")
        placeOrder(form)

        idleUntil { dialog() is TradePinDialog && dialog().isShowing }
        assertTrue(backend.exchange.orders(userId).isEmpty())
        dialog().findViewById<PwdEditText>(R.id.tradePin).setText("246810")
        idleUntil { backend.exchange.orders(userId).isNotEmpty() && !dialog().isShowing }
        assertEquals("PENDING", backend.exchange.orders(userId)[0].state)
    }
}
