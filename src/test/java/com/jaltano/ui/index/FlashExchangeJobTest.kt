package com.jaltano.ui.index

import android.view.View
import android.widget.EditText
import app.dialog.FlashConfirmDialog
import bigone.api.R
import com.jaltano.ui.index.TradeScreens.backend
import com.jaltano.ui.index.TradeScreens.dialog
import com.jaltano.ui.index.TradeScreens.idleUntil
import com.jaltano.ui.index.TradeScreens.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import java.math.BigDecimal

/** The flash exchange screen against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class FlashExchangeJobTest {
    @Test
    fun aQuotedAmountIsExchangedFromTheSpotAccountOnConfirm() {
        val userId = signIn("flash-spot@example.org", "SPOT", "USDT" to "1000")
        val act = Robolectric.buildActivity(FlashExchangeActivity::class.java).setup().get()
        val pay = act.findViewById<EditText>(R.id.payAmountET)
        idleUntil { !pay.hint.isNullOrEmpty() } // the range of USDT to BTC has come
        pay.setText("100")
        val submit = act.findViewById<View>(R.id.excSubmit)
        idleUntil { submit.isEnabled }
        submit.performClick()
        idleUntil { dialog() is FlashConfirmDialog && dialog().isShowing }
        dialog().findViewById<View>(R.id.mConfirmFl).performClick()

        val usdt = backend.exchange.asset("USDT").uuid
        val btc = backend.exchange.asset("BTC").uuid
        idleUntil { !dialog().isShowing } // closed on the trade's success
        assertEquals(0, BigDecimal("900").compareTo(backend.exchange.balance(userId, "SPOT", usdt)[0]))
        assertTrue(backend.exchange.balance(userId, "SPOT", btc)[0].signum() > 0)
    }
}
