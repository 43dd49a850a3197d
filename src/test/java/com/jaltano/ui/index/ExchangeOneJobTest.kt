/*
 * Covers converting the small balances of an account into ONE, and the exchange history that
 * follows. The first test signs in, moves most of the USDT and ETH out of the funding account, and
 * opens the conversion from the funding page's header in the wallet tab. Selecting all brings up
 * the limit dialog; with BTC unchecked, the conversion goes through, and the backend's funding
 * balances are read back with fund. The second test converts a spot balance, opens the history,
 * and checks that a row opened before a pull shows closed once the pull has rebound it. Waiting
 * and dialog lookups go through TradeScreens.
 */
package com.jaltano.ui.index

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import app.dialog.ExchangeOneDialog
import backend.AppStandIn
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaltano.model.ExchangeAsset
import com.jaltano.ui.index.TradeScreens.backend
import com.jaltano.ui.index.TradeScreens.dialog
import com.jaltano.ui.index.TradeScreens.follow
import com.jaltano.ui.index.TradeScreens.idleUntil
import com.jaltano.ui.index.TradeScreens.signIn
import com.jaltano.ui.index.TradeScreens.shows
import com.jaltano.ui.wallet.AssetListFragment
import com.jaltano.ui.wallet.WalletFragment
import com.jaltano.ui.wallet.WalletSteps
import com.jaltano.util.SuperSwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import org.robolectric.shadows.ShadowView.clickOn

/** Small balances of the funding account converted into the platform token (ONE), from the wallet tab. */
@RunWith(RobolectricTestRunner::class)
class ExchangeOneJobTest : StandInTest() {
    /**
     * Returns the first element that the exchange's balance call gives for the user's FUND account
     * and the asset found by its symbol.
     */
    private fun fund(userId: String, symbol: String) = backend.exchange.balance(userId, "FUND", backend.exchange.asset(symbol).uuid)[0]

    @Test
    fun theCheckedSmallBalancesOfTheFundAccountBecomeOne() {
        val userId = signIn(AppStandIn.newEmail("dust"))
        // the funding account keeps its whole BTC and a little USDT and ETH
        backend.exchange.transfer(userId, "USDT", "FUND", "SPOT", "9999.5")
        backend.exchange.transfer(userId, "ETH", "FUND", "SPOT", "9.999")
        val main = AppStandIn.main()
        clickOn(main.findViewById<View>(R.id.tab_wallet))
        idleUntil { main.supportFragmentManager.fragments.any { it is WalletFragment && it.view != null } }
        val wallet = main.supportFragmentManager.fragments.first { it is WalletFragment } as WalletFragment
        // The tab index is looked up by its FUND type in wallet.tabs, so a change in tab order
        // does not break the click.
        clickOn(wallet.requireView().findViewById<TabLayout>(R.id.mTabLayout).getTabAt(wallet.tabs.indexOfFirst { it.second == WalletFragment.TabType.FUND })!!.view)
        // the funding account page's list: its header row holds the button
        idleUntil { wallet.childFragmentManager.fragments.any { it is AssetListFragment && it.isResumed } }
        val fund = wallet.childFragmentManager.fragments.first { it is AssetListFragment && it.isResumed }
        clickOn(WalletSteps.header<View>(fund, R.id.oneChangeTv))
        val act = follow(main, ExchangeONEActivity::class.java)
        val list = act.findViewById<RecyclerView>(R.id.assetList)
        @Suppress("UNCHECKED_CAST")
        val rows = (list.adapter as BaseQuickAdapter<ExchangeAsset, *>)
        idleUntil { rows.data.size == 3 } // USDT, BTC and ETH: ONE itself is not offered

        val exchange = act.findViewById<View>(R.id.exchangeBtn)
        assertEquals(act.getString(R.string.bc_all), act.findViewById<CheckBox>(R.id.checkAll).text.toString())
        act.findViewById<CheckBox>(R.id.checkAll).isChecked = true // with the BTC, worth more than the limit
        idleUntil { exchange.isEnabled }
        clickOn(exchange)
        // Waits for a dialog showing the limit text, which is the reply to a selection that
        // includes BTC.
        idleUntil { dialog().isShowing && TradeScreens.find(dialog().window!!.decorView, act.getString(R.string.one_exchange_limit)) != null }
        // The limit dialog is dismissed so that later dialog() calls find the confirm dialog and
        // not this one.
        dialog().dismiss()
        val btc = rows.data.indexOfFirst { it.symbol == "BTC" }
        idleUntil { list.findViewHolderForAdapterPosition(btc) != null }
        clickOn(list.findViewHolderForAdapterPosition(btc)!!.itemView) // unchecks it
        // Waits until the summary no longer contains " 1.", which the test takes as the sign that
        // BTC's amount has left the selection. BTC's funding balance is 1, as asserted below.
        idleUntil { !act.findViewById<TextView>(R.id.selectedSummary).text.contains(" 1.") }
        clickOn(exchange)
        idleUntil { dialog() is ExchangeOneDialog }
        clickOn(dialog().findViewById<View>(R.id.excConfirm))

        idleUntil { shows(act, act.getString(R.string.exchange_suc)) }
        // After the conversion the list is left with only BTC, the one asset that was not
        // converted.
        assertEquals(listOf("BTC"), rows.data.map { it.symbol })
        assertEquals(0, fund(userId, "USDT").signum())
        assertEquals(0, fund(userId, "ETH").signum())
        // compareTo is used rather than equals, so 1 matches whatever scale the BigDecimal
        // carries.
        assertEquals(0, BigDecimal.ONE.compareTo(fund(userId, "BTC")))
        assertTrue(fund(userId, "ONE").signum() > 0)
    }

    @Test
    fun anOpenedRowOfTheHistoryShowsClosedWhenAPullRebindsIt() {
        // The spot account gets 0.5 USDT, a single small balance for the conversion to use.
        signIn(AppStandIn.newEmail("dustlog"), "SPOT", "USDT" to "0.5")
        // With the isSpot extra set to true, the screen works on the spot account that was funded
        // above.
        val act = Robolectric.buildActivity(ExchangeONEActivity::class.java, Intent(AppStandIn.main(), ExchangeONEActivity::class.java).putExtra("isSpot", true)).setup().get()
        idleUntil { (act.findViewById<RecyclerView>(R.id.assetList).adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        clickOn(act.findViewById<View>(R.id.checkAll))
        idleUntil { act.findViewById<View>(R.id.exchangeBtn).isEnabled }
        clickOn(act.findViewById<View>(R.id.exchangeBtn))
        idleUntil { dialog() is ExchangeOneDialog }
        clickOn(dialog().findViewById<View>(R.id.excConfirm))
        // The conversion has to succeed before the history holds a row to open.
        idleUntil { shows(act, act.getString(R.string.exchange_suc)) }
        clickOn(act.findViewById<View>(R.id.exchangeAllBtn))
        val all = follow(act, ExchangeONEAllActivity::class.java)
        val list = all.findViewById<RecyclerView>(R.id.recyclerView)
        val pull = all.findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefresh)
        idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 && list.findViewHolderForAdapterPosition(0) != null }
        clickOn(list.findViewHolderForAdapterPosition(0)!!.itemView) // opens the row with its one asset
        // The row counts as opened once its foldLayout is shown.
        idleUntil { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.foldLayout).isShown }

        // The pull reloads the history, so row 0 is bound again from fresh data.
        AppStandIn.pullDown(pull)
        idleUntil { !pull.isRefreshing && list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.GONE, row.findViewById<View>(R.id.foldLayout).visibility)
        // Besides hiding the fold, the rebind resets the arrow's rotation to 0.
        assertEquals(0f, row.findViewById<View>(R.id.excFold).rotation)
    }
}
