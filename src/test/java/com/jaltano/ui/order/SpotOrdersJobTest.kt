package com.jaltano.ui.order

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaltano.model.Order
import com.jaltano.ui.index.TradeScreens.backend
import com.jaltano.ui.index.TradeScreens.dialog
import com.jaltano.ui.index.TradeScreens.idleUntil
import com.jaltano.ui.index.TradeScreens.signIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode

/** The spot orders screen (open orders, cancelling, history) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SpotOrdersJobTest {
    private lateinit var pair: String

    @Before
    fun start() {
        pair = backend.exchange.pair("BTC-USDT").uuid
    }

    private fun openOrders(): SpotOrdersFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), AllOrdersActivity::class.java)
                .putExtra("current", AllOrdersActivity.ContractCurrent.Present)
                .putExtra("orderType", AllOrdersActivity.OrderType.Coin)
        val act = Robolectric.buildActivity(AllOrdersActivity::class.java, intent).setup().get()
        idleUntil { act.supportFragmentManager.fragments.any { it is SpotOrdersFragment && it.view != null } }
        return act.supportFragmentManager.fragments.first { it is SpotOrdersFragment } as SpotOrdersFragment
    }

    private inline fun <reified F> SpotOrdersFragment.page(): F = childFragmentManager.fragments.first { it is F } as F

    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<Order, *>).data

    @Test
    fun openOrdersAreListedAndOneIsCancelledFromItsRow() {
        val userId = signIn("orders-open@example.org", "SPOT", "USDT" to "2000")
        backend.exchange.placeOrder(userId, pair, "BID", "LIMIT", "58000", "0.01")
        val newest = backend.exchange.placeOrder(userId, pair, "BID", "LIMIT", "57000", "0.01")
        val open = openOrders().page<PresentEntrustFragment>()
        val list = open.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { rows(list).size == 2 }
        assertEquals(newest.id, rows(list)[0].id)

        val row = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.cancel_tv)
        if (row != null) row.performClick()
        else (list.adapter as BaseQuickAdapter<*, *>).onItemChildClickListener!!.onItemChildClick(list.adapter as BaseQuickAdapter<*, *>, View(list.context).apply { id = R.id.cancel_tv }, 0)
        dialog().findViewById<View>(R.id.ok).performClick()

        idleUntil { newest.state == "CANCELLED" && rows(list).size == 1 }
        assertEquals("PENDING", backend.exchange.orders(userId)[1].state)
    }

    @Test
    fun cancelAllEmptiesTheOpenOrdersAndHistoryShowsFilledThenCancelledOnRequest() {
        val userId = signIn("orders-history@example.org", "SPOT", "USDT" to "2000")
        backend.exchange.placeOrder(userId, pair, "BID", "LIMIT", "58000", "0.01")
        backend.exchange.placeOrder(userId, pair, "BID", "LIMIT", "57000", "0.01")
        val filled = backend.exchange.placeOrder(userId, pair, "BID", "MARKET", null, "0.001")
        val orders = openOrders()
        val open = orders.page<PresentEntrustFragment>()
        val list = open.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { rows(list).size == 2 }

        open.requireView().findViewById<View>(R.id.tv_cancel_all).performClick()
        dialog().findViewById<View>(R.id.ok).performClick()
        idleUntil { backend.exchange.orders(userId).none { it.state == "PENDING" } }
        idleUntil { rows(list).isEmpty() }

        val history = orders.page<HistoryEntrustFragment>()
        val closed = history.requireView().findViewById<RecyclerView>(R.id.orderRecyclerView)
        history.loadData()
        idleUntil { rows(closed).size == 1 }
        assertEquals(filled.id, rows(closed)[0].id)
        history.requireView().findViewById<CheckBox>(R.id.showCancelledCheckBox).performClick()
        idleUntil { rows(closed).size == 3 }
    }
}
