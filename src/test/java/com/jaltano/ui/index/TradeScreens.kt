package com.jaltano.ui.index

import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.dialog2.CreateOrderDialog
import app.res.ApiClient
import backend.AppStandIn
import backend.Backend
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.MyAssetPair
import com.jaltano.ui.XNTradeCreateOrderView
import com.jaltano.ui.XNTradeOrderInputView
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** stands in for the main screen's tab container (the main screen's own first tab is another area's) */
class TradeHost : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
    }
}

/** What the trade tests share: the stand-in, a funded signed-in user, the trade tab, and waiting for the app. */
object TradeScreens {
    val backend: Backend by lazy { AppStandIn.start() }

    /** runs the main looper, its clock moving on, until [done] holds (the io work posts back to it) */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        fail("not reached in 10 s")
    }

    /** signs [email] in and moves the given amounts (symbol to amount) from its fund account to [account] */
    fun signIn(email: String, account: String = "SPOT", vararg amounts: Pair<String, String>): String {
        val userId = AppStandIn.signIn(email, "secret-pass-31").customer.id
        for ((symbol, amount) in amounts) backend.exchange.transfer(userId, symbol, "FUND", account, amount)
        return userId
    }

    fun myPair(name: String) = MyAssetPair(ApiClient.getInstance().getAssetPair(backend.exchange.pair(name).uuid))

    /** the trade tab, its spot page set to [pair] before it is shown */
    fun openTradeTab(pair: MyAssetPair): TradeFragment {
        val host = Robolectric.buildActivity(TradeHost::class.java).setup().get()
        val trade = TradeFragment()
        trade.xnFragment.setAssetPair(pair, true)
        host.supportFragmentManager.beginTransaction().add(R.id.container, trade).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return trade
    }

    /** the spot order form of BTC-USDT, once it shows the user's quote balance */
    fun openSpotForm(): XNTradeCreateOrderView {
        val form = openTradeTab(myPair("BTC-USDT")).xnFragment.requireView().findViewById<XNTradeCreateOrderView>(R.id.createOrderView)
        idleUntil { !form.findViewById<TextView>(R.id.pairAvailableTextView).text.contains("- -") }
        return form
    }

    /** places what the form holds: the order button, then the confirm of the order dialog */
    fun placeOrder(form: XNTradeCreateOrderView) {
        form.findViewById<View>(R.id.orderButton).performClick()
        idleUntil { dialog() is CreateOrderDialog }
        dialog().findViewById<View>(R.id.confirmTv).performClick()
    }

    fun input(form: View, id: Int): EditText = form.findViewById<XNTradeOrderInputView>(id).findViewById(R.id.editText)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** clicks the view showing [text] in the latest dialog (an option of a picker) */
    fun pick(text: String) {
        val view = find(dialog().window!!.decorView, text) ?: throw AssertionError("no \"$text\" in the dialog")
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
