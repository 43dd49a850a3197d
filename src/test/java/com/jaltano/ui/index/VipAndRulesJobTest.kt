package com.jaltano.ui.index

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TradeMoreDialog
import app.dialog2.ComplianceDialog
import app.dialog2.TradeRulesDialog
import app.dialog2.VipDialog
import app.util.formatRate
import backend.AppStandIn
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaltano.account.biz.LoginUser
import com.jaltano.model.XNTradeRules
import com.jaltano.ui.index.TradeScreens.backend
import com.jaltano.ui.index.TradeScreens.dialog
import com.jaltano.ui.index.TradeScreens.follow
import com.jaltano.ui.index.TradeScreens.idleUntil
import com.jaltano.ui.index.TradeScreens.openTradeTab
import com.jaltano.ui.index.TradeScreens.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowView.clickOn

/** The VIP fee level behind the margin page's fee icon, and the trading rules behind its "more" menu. */
@RunWith(RobolectricTestRunner::class)
class VipAndRulesJobTest : StandInTest() {
    /**
     * The helper taps the margin title and waits until the margin fragment is visible, since the
     * switch only completes after the looper runs.
     */
    private fun openMarginPage(): MarginTradeFragment {
        val trade = openTradeTab()
        clickOn(trade.requireView().findViewById<View>(R.id.marginTitleTv))
        idleUntil { trade.marginFragment.isVisible }
        return trade.marginFragment
    }

    /**
     * Reads a view's text from the latest dialog only.
     */
    private fun text(id: Int) = dialog().findViewById<TextView>(id).text.toString()

    @Test
    fun theFeeIconShowsTheUsersVipLevelItsFeesAndThePointsToTheNext() {
        val userId = signIn(AppStandIn.newEmail("vip"), "SPOT", "USDT" to "1000")
        // With no price, 600 is a market buy amount in USDT, and the trade raises the user's
        // score.
        backend.exchange.placeOrder(userId, "BTC-USDT", "BID", "MARKET", null, "600") // trades count towards the score
        val page = openMarginPage()
        idleUntil { dialog() is ComplianceDialog } // the margin agreement, not taken now
        clickOn(dialog().findViewById<View>(R.id.cancelTv))
        clickOn(page.requireView().findViewById<View>(R.id.feeRateIcon))

        idleUntil { dialog() is VipDialog && dialog().isShowing }
        // The first fee level is taken as the level this user is on.
        val level = backend.trading.feeLevels[0]
        assertEquals(level.title, text(R.id.customerCenterClose))
        val score = backend.trading.score(userId)
        // The text shows the level's end score minus the user's score; an end score of 1000 and a
        // score of 600 give "400".
        assertEquals(page.getString(R.string.level_up_till, level.endScore.subtract(score).toPlainString()), text(R.id.vip_rate_score))
        // Both rates go through the app's formatRate on their plain strings, so the expected text
        // is formatted the same way as the shown text.
        assertEquals(level.takerRate.toPlainString().formatRate(), text(R.id.levelTakerTV))
        assertEquals(level.makerRate.toPlainString().formatRate(), text(R.id.levelMakerTV))
    }

    @Test
    fun theFeeIconAfterTheSessionEndedBringsTheUserBackToLogIn() {
        signIn(AppStandIn.newEmail("vip-ended"))
        val page = openMarginPage()
        idleUntil { dialog() is ComplianceDialog }
        clickOn(dialog().findViewById<View>(R.id.cancelTv))
        // The session behind the app's current token is closed on the server, so the app's next
        // request with it is refused.
        backend.exchange.closeSession(backend.exchange.session("Bearer " + LoginUser.getInstance().token)) // ended on the server
        clickOn(page.requireView().findViewById<View>(R.id.feeRateIcon)) // the fee is refused

        val main = page.requireActivity()
        // generateSequence drains the started activities until none is left, looking for one that
        // carries token_expired.
        idleUntil { generateSequence { shadowOf(main).nextStartedActivity }.any { it.getBooleanExtra("token_expired", false) } }
        assertFalse(LoginUser.getInstance().isLogin)
        // The refused request signs the user out, and the VIP dialog never opens.
        assertFalse(dialog() is VipDialog)
    }

    @Test
    fun thePairsTradingRulesLeadToTheRulesOfEveryPairOfItsMarket() {
        // No one signs in here; the rules do not need a session.
        val page = openMarginPage()
        clickOn(page.requireView().findViewById<View>(R.id.moreIcon))
        idleUntil { dialog() is TradeMoreDialog }
        clickOn(dialog().findViewById<View>(R.id.moreTradeRules))
        idleUntil { dialog() is TradeRulesDialog && dialog().isShowing }
        val pair = backend.exchange.pair("BTC-USDT")
        // The minimum quantity and price step are fixed strings, while the minimum and maximum
        // order values come from the pair.
        assertEquals("0.000001 BTC", text(R.id.minOrderQtyText))
        assertEquals("0.01 USDT", text(R.id.minPriceMovementText))
        assertEquals("${pair.minQuoteValue.toPlainString()} USDT", text(R.id.minOrderValueText))
        assertEquals("${pair.maxQuoteValue.toPlainString()} USDT", text(R.id.maxOrderValueText))
        clickOn(dialog().findViewById<View>(R.id.viewTradeRules))

        // follow builds the rules activity from the intent the dialog's link started.
        val rules = follow(page.requireActivity(), XNTradeRulesActivity::class.java)
        assertEquals(rules.getString(R.string.str_search), rules.findViewById<android.widget.EditText>(R.id.etSearch).hint.toString())
        val tabs = rules.findViewById<View>(R.id.tabLayout)
        // The tabs end at or above the top of the pager.
        assertTrue(tabs.bottom > 0 && tabs.bottom <= rules.findViewById<View>(R.id.viewPager).top) // the markets' tabs over their pairs
        idleUntil { rules.supportFragmentManager.fragments.any { it is XNTradeRulesFragment && it.view != null } }
        // The USDT market's fragment is the one whose "id" argument is USDT.
        val first = rules.supportFragmentManager.fragments.first { it is XNTradeRulesFragment && it.requireArguments().getString("id") == "USDT" }
        @Suppress("UNCHECKED_CAST")
        val rows = first.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<XNTradeRules, *>
        idleUntil { rows.data.isNotEmpty() }
        // The pairs are expected in this order.
        assertEquals(listOf("BTC-USDT", "ETH-USDT"), rows.data.map { it.marketName }) // the USDT market's pairs
    }
}
