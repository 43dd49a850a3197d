package com.jaltano.ui.order

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contract2.SymbolManager
import backend.AppStandIn
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.jaltano.model.Order
import com.jaltano.model.SpotTrade
import com.jaltano.ui.index.StandInTest
import com.jaltano.ui.index.TradeScreens.backend
import com.jaltano.ui.index.TradeScreens.dialog
import com.jaltano.ui.index.TradeScreens.follow
import com.jaltano.ui.index.TradeScreens.idleUntil
import com.jaltano.ui.index.TradeScreens.signIn
import com.jaltano.ui.wallet.WalletSteps
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowView.clickOn

/** The orders screen the drawer's "My orders" opens (open orders, cancelling, history, fills) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SpotOrdersJobTest : StandInTest() {
    /**
     * A getter, so the pair's uuid is looked up on the current backend at each use rather than
     * once.
     */
    private val pair get() = backend.exchange.pair("BTC-USDT").uuid

    /**
     * The app started again by the signed-in user, its main screen's drawer, then its "My orders":
     * the spot orders page of the screen that opens (on the first tap, as the launcher's loads have come).
     */
    private fun openOrders(): SpotOrdersFragment {
        AppStandIn.run()
        val main = AppStandIn.main()
        // Waits for the symbols to load so the My orders tap works on the first try.
        idleUntil { SymbolManager.isSymbolsLoaded() }
        AppStandIn.openDrawer(main)
        clickOn(main.findViewById<View>(R.id.myOrders))
        val act = follow(main, AllOrdersActivity::class.java)
        // The spot page is added after the activity starts, so this waits until it exists and has
        // a view.
        idleUntil { act.supportFragmentManager.fragments.any { it is SpotOrdersFragment && it.view != null } }
        return act.supportFragmentManager.fragments.first { it is SpotOrdersFragment } as SpotOrdersFragment
    }

    /**
     * Takes the first child page of type F, reified so the is-check works at run time; it throws
     * if no such page has been added.
     */
    private inline fun <reified F> SpotOrdersFragment.page(): F = childFragmentManager.fragments.first { it is F } as F

    @Suppress("UNCHECKED_CAST")
    private fun <T> rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun openOrdersAreListedAndOneIsCancelledFromItsRow() {
        val userId = signIn(AppStandIn.newEmail("orders-open"), "SPOT", "USDT" to "2000", "BTC" to "0.1")
        // A sell at 70000 and a buy at 57000; the test expects both to stay pending, so the list
        // shows two rows.
        backend.exchange.placeOrder(userId, pair, "ASK", "LIMIT", "70000", "0.01")
        val newest = backend.exchange.placeOrder(userId, pair, "BID", "LIMIT", "57000", "0.01")
        val open = openOrders().page<PresentEntrustFragment>()
        assertFalse(open.requireActivity().findViewById<View>(R.id.btn_maintain_help).isShown) // Help only under maintenance
        val list = open.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { rows<Order>(list).size == 2 }
        // The buy placed later heads the list: newest first.
        assertEquals(newest.id, rows<Order>(list)[0].id)

        idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        // Reads the status text colour of a bound row; the !! relies on the row being laid out,
        // which is why the line above waits.
        val status = { i: Int -> list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.status).currentTextColor }
        assertNotEquals(status(0), status(1)) // Buy and Sell in their colours
        clickOn(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cancel_tv))
        clickOn(dialog().findViewById<View>(R.id.ok))

        idleUntil { newest.state == "CANCELLED" && rows<Order>(list).size == 1 }
        // The order not chosen must still be pending after the first cancel.
        assertEquals("PENDING", backend.exchange.orders(userId)[1].state)
        // the other cancelled elsewhere (another session) while the list still shows it: cancelling it says so
        backend.exchange.cancel(userId, backend.exchange.orders(userId)[1].id)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        clickOn(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cancel_tv))
        clickOn(dialog().findViewById<View>(R.id.ok))
        // The screen must show the already-cancelled message, found by its text anywhere in the
        // window.
        idleUntil { AppStandIn.withText(open.requireActivity().window.decorView, open.getString(R.string.str_order_has_cancelled)) != null }
    }

    @Test
    fun cancelAllEmptiesTheOpenOrdersAndHistoryShowsFilledThenCancelledOnRequest() {
        val userId = signIn(AppStandIn.newEmail("orders-history"), "SPOT", "USDT" to "2000")
        // The two limit buys stay open; the market buy, with no price and an amount of 60, fills
        // and so goes only to the history.
        backend.exchange.placeOrder(userId, pair, "BID", "LIMIT", "58000", "0.01")
        backend.exchange.placeOrder(userId, pair, "BID", "LIMIT", "57000", "0.01")
        val filled = backend.exchange.placeOrder(userId, pair, "BID", "MARKET", null, "60")
        val orders = openOrders()
        val open = orders.page<PresentEntrustFragment>()
        val list = open.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Only the two limit buys are open.
        idleUntil { rows<Order>(list).size == 2 }

        clickOn(open.requireView().findViewById<View>(R.id.tv_cancel_all))
        clickOn(dialog().findViewById<View>(R.id.ok))
        // Waits on the backend first, then on the list, which refreshes after the cancel.
        idleUntil { backend.exchange.orders(userId).none { it.state == "PENDING" } }
        idleUntil { rows<Order>(list).isEmpty() }

        val history = orders.page<HistoryEntrustFragment>()
        val closed = history.requireView().findViewById<RecyclerView>(R.id.orderRecyclerView)
        // Asks the history page to load now, so its list reflects the cancels just made.
        history.loadData()
        idleUntil { rows<Order>(closed).size == 1 }
        assertEquals(filled.id, rows<Order>(closed)[0].id)
        clickOn(history.requireView().findViewById<CheckBox>(R.id.showCancelledCheckBox))
        // With cancelled orders shown, the filled order plus the two cancelled limit buys makes 3.
        idleUntil { rows<Order>(closed).size == 3 }

        // spot under maintenance: the notice covers the page, whose tabs no tap reaches, until spot is back
        AppStandIn.awaitModulesStatus()
        val notice = orders.requireActivity().findViewById<View>(R.id.maintainContainer)
        // Changed while holding the exchange's monitor, the same lock the cleanup takes.
        synchronized(backend.exchange) { backend.exchange.modulesInMaintenance.add("xn") }
        try {
            idleUntil { notice.isShown }
            val tabs = orders.requireView().findViewById<TabLayout>(R.id.tabLayout)
            // The window coordinates of the third tab.
            val at = IntArray(2).also { tabs.getTabAt(2)!!.view.getLocationInWindow(it) }
            val now = android.os.SystemClock.uptimeMillis()
            for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
                // A raw down and up 5 px inside the tab, sent through the window's root view so
                // that whatever covers the tab receives the touch first, which a direct click on
                // the tab would skip.
                orders.requireActivity().window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + 5f, at[1] + 5f, 0))
            idleUntil { true }
            // The tap must not have reached the tab, so the third tab stays unselected.
            assertNotEquals(2, tabs.selectedTabPosition)
        } finally {
            // Cleared in finally so that a failed assertion still ends maintenance.
            synchronized(backend.exchange) { backend.exchange.modulesInMaintenance.clear() }
        }
        // With spot back, the notice must go.
        idleUntil { !notice.isShown }
    }

    @Test
    fun ordersLeftRightAfterOpeningCloseWithoutACrash() {
        // No balances are needed, since the test is only about leaving the screen.
        signIn(AppStandIn.newEmail("orders-leave"), "SPOT")
        val orders = openOrders()
        val act = orders.requireActivity()
        // Waits until the fills page has a view, so the pages have started their loads.
        idleUntil { orders.page<SpotOrderHistoryFragment>().view != null }
        clickOn(act.findViewById<View>(R.id.all_orders_backIv))
        assertTrue(act.isFinishing)
        // the system takes the finished screen down before the pages' first loads are due
        val system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        // Pause, stop and destroy are driven by hand, as the system would after the back tap
        // finished the screen.
        system.callActivityOnPause(act)
        system.callActivityOnStop(act)
        system.callActivityOnDestroy(act)
        val undelivered = mutableListOf<Throwable>() // on a phone, what reaches this handler ends the app
        // RxJava sends errors it cannot deliver to any subscriber to this handler, so here they
        // are collected instead.
        RxJavaPlugins.setErrorHandler { undelivered.add(it) }
        try {
            // Runs the main looper through one second of clock, so loads queued for later come due
            // on the destroyed screen.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        } finally {
            // Restored in finally so the handler does not outlive this test.
            RxJavaPlugins.setErrorHandler(null)
        }
        // Only errors with a stack frame in com.jaltano.ui.order count; all others are filtered
        // out.
        assertEquals(listOf<Throwable>(), undelivered.filter { t -> t.stackTrace.any { it.className.startsWith("com.jaltano.ui.order.") } })
    }

    @Test
    fun fillsListTheUsersTradesWithTheSideTheUserWasOn() {
        val userId = signIn(AppStandIn.newEmail("orders-fills"), "SPOT", "USDT" to "2000", "BTC" to "0.1")
        // A market buy of 100 with no price, then a market sell of 0.002, each making this user
        // the taker.
        backend.exchange.placeOrder(userId, pair, "BID", "MARKET", null, "100") // takes the asks
        backend.exchange.placeOrder(userId, pair, "ASK", "MARKET", null, "0.002") // sells into the bids
        // The user's fills, taken as the pair's trades where they were the taker.
        val mine = backend.exchange.pair(pair).trades.filter { it.taker?.userId == userId }
        val orders = openOrders()
        // Tab index 2 is the fills page.
        clickOn(orders.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.view)
        val fills = orders.page<SpotOrderHistoryFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)

        idleUntil { rows<SpotTrade>(fills).size == mine.size }
        assertEquals("ASK", rows<SpotTrade>(fills)[0].viewerSide) // newest first
        assertEquals("BID", rows<SpotTrade>(fills).last().viewerSide)
        val sell = WalletSteps.row(fills, 0)!!.findViewById<TextView>(R.id.status).currentTextColor
        // The last row, at mine.size - 1, is the buy; its colour must differ from the sell's.
        assertNotEquals(sell, WalletSteps.row(fills, mine.size - 1)!!.findViewById<TextView>(R.id.status).currentTextColor) // Buy and Sell in their colours
        // compareTo, so a difference in scale between the backend amount and the string shown does
        // not matter.
        assertEquals(0, mine[0].amount.compareTo(java.math.BigDecimal(rows<SpotTrade>(fills)[0].amount)))
    }
}
