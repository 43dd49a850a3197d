package com.jaltano.ui.index

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import app.dialog2.ComplianceDialog
import app.util.AppUtils
import backend.AppStandIn
import backend.Exchange
import backend.Trading
import bigone.api.R
import com.jaltano.ui.XNTradeCreateOrderView
import com.jaltano.ui.index.TradeScreens.backend
import com.jaltano.ui.index.TradeScreens.dialog
import com.jaltano.ui.index.TradeScreens.idleUntil
import com.jaltano.ui.index.TradeScreens.input
import com.jaltano.ui.index.TradeScreens.openTradeTab
import com.jaltano.ui.index.TradeScreens.placeOrder
import com.jaltano.ui.index.TradeScreens.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import org.robolectric.shadows.ShadowView.clickOn

/** Margin trading on the trade tab's margin page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MarginTradeJobTest : StandInTest() {
    /**
     * The same account name is the destination of the sign-in funds and the account the placed
     * order must carry, so both sides of the check come from this one value.
     */
    private val marginAccount = "MARGIN:" + Exchange.MARGIN_DEFAULT_PAIR

    /** the trade tab's margin page, once its view is there */
    private fun openMarginPage(): MarginTradeFragment {
        val trade = openTradeTab()
        // Tapping the margin title switches pages, but the fragment only becomes visible after the
        // looper runs, hence the wait before it is returned.
        clickOn(trade.requireView().findViewById<View>(R.id.marginTitleTv))
        idleUntil { trade.marginFragment.isVisible }
        return trade.marginFragment
    }

    @Test
    fun marginLimitBuyTradesFromThePairsMarginAccountAfterTheAgreement() {
        // 1000 USDT goes straight into the margin account, and the form's available figure is
        // awaited on that same number further down.
        val userId = signIn(AppStandIn.newEmail("margin-order"), marginAccount, "USDT" to "1000")
        backend.exchange.user(userId).kycSubmitted(false) // basic KYC passed on the server
        // The ETH order sets up a known open position: 1 at 10, so 10 USDT out of the 100 moved to
        // that pair's margin account. It is the single row expected in the open list.
        val eth = backend.exchange.pair("ETH-USDT").uuid // a margin order on another pair, open since earlier
        backend.exchange.transfer(userId, "USDT", "FUND", "MARGIN:$eth", "100")
        backend.exchange.placeOrder(userId, eth, "BID", "LIMIT", "10", "1", "MARGIN:$eth")
        val page = openMarginPage()
        // a user who has not agreed to margin trading is shown the agreement first, and again by the order button, which sends nothing
        idleUntil { dialog() is ComplianceDialog && dialog().isShowing }
        clickOn(dialog().findViewById<View>(R.id.cancelTv))
        val form = page.requireView().findViewById<XNTradeCreateOrderView>(R.id.createOrderView)
        idleUntil { form.findViewById<TextView>(R.id.pairAvailableTextView).text.contains("1000") }
        input(form, R.id.limitPriceInputView).setText("59000")
        input(form, R.id.amountInputView).setText("0.01")
        clickOn(form.findViewById<View>(R.id.orderButton))
        idleUntil { dialog() is ComplianceDialog && dialog().isShowing }
        // The only order is the ETH one set up on the server, so the blocked order button sent
        // nothing.
        assertEquals(1, backend.exchange.orders(userId).size)
        val agreement = dialog()
        // Running the looper once lets the new dialog's views settle before the disabled confirm
        // button is checked.
        idleUntil { true }
        assertFalse(agreement.findViewById<View>(R.id.confirmTv).isEnabled) // not before the box is ticked
        agreement.findViewById<CheckBox>(R.id.agreementCb).isChecked = true
        idleUntil { agreement.findViewById<View>(R.id.confirmTv).isEnabled }
        clickOn(agreement.findViewById<View>(R.id.confirmTv))
        idleUntil { !agreement.isShowing }
        assertTrue(backend.exchange.user(userId).leverageAgreed)
        val open = page.requireView().findViewById<ViewGroup>(R.id.recent_entrust_container)
        idleUntil { open.childCount == 1 }
        assertEquals("ETH", open.getChildAt(0).findViewById<TextView>(R.id.type_tv).text.toString())
        assertEquals("3X", open.getChildAt(0).findViewById<TextView>(R.id.leverageTv).text.toString()) // that pair's leverage

        // Now that the agreement is recorded, the order button goes on to the order dialog, and
        // placeOrder confirms there.
        placeOrder(form)

        idleUntil { backend.exchange.orders(userId).size == 2 }
        // This relies on the new order being first in the list; the earlier ETH order sits in the
        // MARGIN account of the ETH pair.
        assertEquals(marginAccount, backend.exchange.orders(userId)[0].account)
        val usdt = backend.exchange.asset("USDT").uuid
        // Index 1 of the balance holds what the limit order locks: 0.01 × 59000 = 590 USDT in the
        // margin account, while nothing is locked in SPOT.
        assertEquals(0, BigDecimal("590").compareTo(backend.exchange.balance(userId, marginAccount, usdt)[1]))
        assertEquals(0, backend.exchange.balance(userId, "SPOT", usdt)[1].signum())
    }

    @Test
    fun theMarginNoticeShowsAboveThePageUntilItIsClosed() {
        val now = System.currentTimeMillis()
        // The notice runs from a minute ago to an hour ahead, so it is current when the page asks
        // for it.
        backend.trading.notices["APP_MARGIN_TRADING"] = Trading.Notice("7", "Maintenance", "Margin pauses at noon", now - 60_000, now + 3_600_000)
        try {
            val page = openMarginPage()
            val notice = page.requireView().findViewById<View>(R.id.preNoticeLayout)
            idleUntil { notice.visibility == View.VISIBLE }
            // the form keeps the 0.512 of the screen it is given, the order book takes the rest of the row
            assertEquals((AppUtils.screenWidth * 0.512).toInt(), page.requireView().findViewById<View>(R.id.createOrderView).width)
            // The shown content is the title and the body joined by a newline.
            assertEquals("Maintenance\nMargin pauses at noon", page.requireView().findViewById<TextView>(R.id.preNoticeContent).text.toString())
            clickOn(page.requireView().findViewById<View>(R.id.preNoticeClose))
            // The close tap hides the notice at once, so it is checked without waiting.
            assertEquals(View.GONE, notice.visibility)
        } finally {
            backend.trading.notices.remove("APP_MARGIN_TRADING")
        }
    }
}
