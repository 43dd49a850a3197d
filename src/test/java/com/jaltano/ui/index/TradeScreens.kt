package com.jaltano.ui.index

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.dialog2.CreateOrderDialog
import backend.AppStandIn
import backend.Backend
import bigone.api.R
import com.jaltano.MainActivity
import com.jaltano.ui.XNTradeCreateOrderView
import com.jaltano.ui.XNTradeOrderInputView
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowView.clickOn

/** A trade job test: the stand-in before the app starts, and what a device does before each test. */
abstract class StandInTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIn() {
            AppStandIn.start()
        }
    }

    @Before
    fun runOnADevice() {
        AppStandIn.run()
    }
}

/** What the trade tests share: the stand-in, a funded signed-in user, the main screen's trade tab, and waiting for the app. */
object TradeScreens {
    val backend: Backend get() = AppStandIn.start()

    /** runs the main looper, its clock moving on, until [done] holds (the io work posts back to it) */
    fun idleUntil(done: () -> Boolean) = AppStandIn.await { done() }

    /** signs [email] in and moves the given amounts (symbol to amount) from its fund account to [account] on the stand-in */
    fun signIn(email: String, account: String = "SPOT", vararg amounts: Pair<String, String>): String {
        val userId = AppStandIn.signIn(email, "secret-pass-31").userId
        for ((symbol, amount) in amounts) backend.exchange.transfer(userId, symbol, "FUND", account, amount)
        return userId
    }

    /** another user of the stand-in (registered on the server, not signed in here) with the welcome deposit; its id */
    fun counterparty(email: String): String {
        val ex = backend.exchange
        ex.sendCode("register", email)
        return ex.register(email, null, null, "secret-pass-31", ex.verifyCode("register", email, ex.lastCode(email))).id
    }

    /** the main screen with its trade tab selected, once the spot page is shown */
    fun openTradeTab(): TradeFragment {
        val main = AppStandIn.main()
        clickOn(main.findViewById<View>(R.id.tab_trade))
        idleUntil { tradeFragment(main)?.xnFragment?.isVisible == true }
        return tradeFragment(main)!!
    }

    private fun tradeFragment(main: MainActivity) = main.supportFragmentManager.fragments.firstOrNull { it is TradeFragment } as TradeFragment?

    /** the trade tab's spot order form (BTC-USDT), once it shows the user's quote balance */
    fun openSpotForm(): XNTradeCreateOrderView {
        val form = openTradeTab().xnFragment.requireView().findViewById<XNTradeCreateOrderView>(R.id.createOrderView)
        idleUntil { !form.findViewById<TextView>(R.id.pairAvailableTextView).text.contains("- -") }
        return form
    }

    /** places what the form holds: the order button, then the confirm of the order dialog */
    fun placeOrder(form: XNTradeCreateOrderView) {
        clickOn(form.findViewById<View>(R.id.orderButton))
        idleUntil { dialog() is CreateOrderDialog }
        clickOn(dialog().findViewById<View>(R.id.confirmTv))
    }

    fun input(form: View, id: Int): EditText = form.findViewById<XNTradeOrderInputView>(id).findViewById(R.id.editText)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** whether [activity] shows [text]: the messages the app shows over an activity's content are views there */
    fun shows(activity: Activity, text: String) = AppStandIn.withText(activity.window.decorView, text) != null

    /** the activity [from] started last, built with the very intent it was started with */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        idleUntil {
            // what else was started meanwhile (the main screen's permission request) is passed over
            while (intent == null && shadowOf(from).peekNextStartedActivity() != null) {
                intent = shadowOf(from).nextStartedActivity.takeIf { it.component?.className == cls.name }
            }
            intent != null
        }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** clicks the view showing [text] in the latest dialog (an option of a picker) */
    fun pick(text: String) {
        val view = find(dialog().window!!.decorView, text) ?: throw AssertionError("no \"$text\" in the dialog")
        clickOn(view)
        idleUntil { true }
    }

    /**
     * The header row of [list], as the list makes it when it lays its first row out (the wallet's
     * lists are laid out below a page taller than a screen, so they show no rows of their own).
     */
    fun header(list: RecyclerView): View = (list.adapter as BaseQuickAdapter<*, *>).onCreateViewHolder(list, BaseQuickAdapter.HEADER_VIEW).itemView

    fun find(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
