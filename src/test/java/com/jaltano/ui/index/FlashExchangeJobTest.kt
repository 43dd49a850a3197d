package com.jaltano.ui.index

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.FlashConfirmDialog
import backend.AppStandIn
import bigone.api.R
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
import java.math.BigDecimal
import org.robolectric.shadows.ShadowView.clickOn

/** Flash exchange (convert), from the trade tab's convert title, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FlashExchangeJobTest : StandInTest() {
    @Test
    fun aQuotedAmountIsExchangedFromTheSpotAccountOnConfirm() {
        val userId = signIn(AppStandIn.newEmail("flash-spot"), "SPOT", "USDT" to "1000")
        val trade = openTradeTab()
        val convert = trade.requireView().findViewById<View>(R.id.convertTitleTv)
        assertEquals(View.VISIBLE, convert.visibility) // the stand-in's settings offer convert
        clickOn(convert)
        val act = follow(trade.requireActivity(), FlashExchangeActivity::class.java)
        val pay = act.findViewById<EditText>(R.id.payAmountET)
        idleUntil { !pay.hint.isNullOrEmpty() } // the range of USDT to BTC has come
        idleUntil { act.findViewById<View>(R.id.excEmpty).isShown } // no trade yet: no last trade shown
        assertFalse(act.findViewById<View>(R.id.excLastPayAmount).isShown)
        val submit = act.findViewById<View>(R.id.excSubmit)
        pay.setText("2000") // more than the 1000 held
        idleUntil { act.findViewById<TextView>(R.id.payErrorTv).text == act.getString(R.string.str_liquidity_less_balance) }
        assertFalse(submit.isEnabled)
        pay.setText("100")
        idleUntil { submit.isEnabled }
        clickOn(submit)
        idleUntil { dialog() is FlashConfirmDialog && dialog().isShowing }
        // nothing of what is got stays locked: the row telling of a lock is not shown
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.excFreezingLayout).visibility)
        clickOn(dialog().findViewById<View>(R.id.mConfirmFl))

        val usdt = backend.exchange.asset("USDT").uuid
        val btc = backend.exchange.asset("BTC").uuid
        idleUntil { !dialog().isShowing } // closed on the trade's success
        assertEquals(0, BigDecimal("900").compareTo(backend.exchange.balance(userId, "SPOT", usdt)[0]))
        assertTrue(backend.exchange.balance(userId, "SPOT", btc)[0].signum() > 0)
    }
}
