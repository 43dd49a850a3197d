package com.jaltano.ui.index

import android.view.View
import android.widget.TextView
import app.dialog2.ComplianceDialog
import app.res.ApiClient
import bigone.api.R
import com.jaltano.ui.XNTradeCreateOrderView
import com.jaltano.ui.index.TradeScreens.backend
import com.jaltano.ui.index.TradeScreens.dialog
import com.jaltano.ui.index.TradeScreens.idleUntil
import com.jaltano.ui.index.TradeScreens.input
import com.jaltano.ui.index.TradeScreens.placeOrder
import com.jaltano.ui.index.TradeScreens.myPair
import com.jaltano.ui.index.TradeScreens.openTradeTab
import com.jaltano.ui.index.TradeScreens.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.math.BigDecimal

/** Margin trading on the trade tab's margin page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MarginTradeJobTest {
    @Test
    fun marginLimitBuyTradesFromThePairsMarginAccountNotFromSpot() {
        val pair = backend.exchange.pair("BTC-USDT").uuid
        val marginAccount = "MARGIN:$pair"
        val userId = signIn("margin-order@example.org", marginAccount, "USDT" to "1000")
        val trade = openTradeTab(myPair("BTC-USDT"))
        // the pair as the markets hand it over (MainActivity.openMarginOrder)
        trade.marginFragment.setMarginAssetPair(ApiClient.getInstance().getMarginAssetPair(pair), true)
        trade.requireView().findViewById<View>(R.id.marginTitleTv).performClick()
        idleUntil { trade.marginFragment.view != null }
        // a user who has not agreed to margin trading is shown the agreement first; this one closes it
        idleUntil { dialog() is ComplianceDialog }
        dialog().findViewById<View>(R.id.cancelTv).performClick()
        val form = trade.marginFragment.requireView().findViewById<XNTradeCreateOrderView>(R.id.createOrderView)
        idleUntil { form.findViewById<TextView>(R.id.pairAvailableTextView).text.contains("1000") }

        input(form, R.id.limitPriceInputView).setText("59000")
        input(form, R.id.amountInputView).setText("0.01")
        placeOrder(form)

        idleUntil { backend.exchange.orders(userId).isNotEmpty() }
        assertEquals(marginAccount, backend.exchange.orders(userId)[0].account)
        val usdt = backend.exchange.asset("USDT").uuid
        assertEquals(0, BigDecimal("590").compareTo(backend.exchange.balance(userId, marginAccount, usdt)[1]))
        assertEquals(0, backend.exchange.balance(userId, "SPOT", usdt)[1].signum())
    }
}
