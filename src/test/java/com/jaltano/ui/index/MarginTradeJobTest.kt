package com.jaltano.ui.index

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.dialog2.ComplianceDialog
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
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaltano.model.AcctMarginAccount
import com.jaltano.ui.index.TradeScreens.follow
import com.jaltano.ui.index.TradeScreens.shows
import com.jaltano.ui.loan.LoanAccountDetailActivity
import com.jaltano.ui.loan.LoanAndPaybackActivity
import com.jaltano.ui.wallet.MarginAccountListFragment
import com.jaltano.ui.wallet.WalletFragment
import com.jaltano.ui.wallet.WalletTradeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Margin trading on the trade tab's margin page, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MarginTradeJobTest : StandInTest() {
    private val marginAccount = "MARGIN:" + Exchange.MARGIN_DEFAULT_PAIR

    /** the trade tab's margin page, once its view is there */
    private fun openMarginPage(): MarginTradeFragment {
        val trade = openTradeTab()
        trade.requireView().findViewById<View>(R.id.marginTitleTv).performClick()
        idleUntil { trade.marginFragment.isVisible }
        return trade.marginFragment
    }

    @Test
    fun marginLimitBuyTradesFromThePairsMarginAccountAfterTheAgreement() {
        val userId = signIn("margin-order@example.org", marginAccount, "USDT" to "1000")
        backend.exchange.user(userId).kycSubmitted(false) // basic KYC passed on the server
        val page = openMarginPage()
        // a user who has not agreed to margin trading is shown the agreement first
        idleUntil { dialog() is ComplianceDialog && dialog().isShowing }
        val agreement = dialog()
        idleUntil { true }
        assertFalse(agreement.findViewById<View>(R.id.confirmTv).isEnabled) // not before the box is ticked
        agreement.findViewById<CheckBox>(R.id.agreementCb).isChecked = true
        idleUntil { agreement.findViewById<View>(R.id.confirmTv).isEnabled }
        agreement.findViewById<View>(R.id.confirmTv).performClick()
        idleUntil { !agreement.isShowing }
        assertTrue(backend.exchange.user(userId).leverageAgreed)

        val form = page.requireView().findViewById<XNTradeCreateOrderView>(R.id.createOrderView)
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

    @Test
    fun theMarginNoticeShowsAboveThePageUntilItIsClosed() {
        val now = System.currentTimeMillis()
        backend.trading.notices["APP_MARGIN_TRADING"] = Trading.Notice("7", "Maintenance", "Margin pauses at noon", now - 60_000, now + 3_600_000)
        try {
            val page = openMarginPage()
            val notice = page.requireView().findViewById<View>(R.id.preNoticeLayout)
            idleUntil { notice.visibility == View.VISIBLE }
            assertEquals("Maintenance\nMargin pauses at noon", page.requireView().findViewById<TextView>(R.id.preNoticeContent).text.toString())
            page.requireView().findViewById<View>(R.id.preNoticeClose).performClick()
            assertEquals(View.GONE, notice.visibility)
        } finally {
            backend.trading.notices.remove("APP_MARGIN_TRADING")
        }
    }

    @Test
    fun theWalletsMarginListLeadsToBorrowingAndRepaying() {
        val userId = signIn("margin-loan@example.org", marginAccount, "USDT" to "1000")
        val usdt = backend.exchange.asset("USDT").uuid
        val main = AppStandIn.main()
        main.findViewById<View>(R.id.tab_wallet).performClick()
        idleUntil { main.supportFragmentManager.fragments.any { it is WalletFragment && it.view != null } }
        val wallet = main.supportFragmentManager.fragments.first { it is WalletFragment } as WalletFragment
        wallet.requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = wallet.tabs.indexOfFirst { it.second == WalletFragment.TabType.TRADE }
        idleUntil { wallet.childFragmentManager.fragments.any { it is WalletTradeFragment && it.view != null } }
        val trading = wallet.childFragmentManager.fragments.first { it is WalletTradeFragment } as WalletTradeFragment
        trading.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1 // the margin accounts
        idleUntil { trading.childFragmentManager.fragments.any { it is MarginAccountListFragment && it.view != null } }
        val margins = trading.childFragmentManager.fragments.first { it is MarginAccountListFragment }
        val list = margins.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val rows = list.adapter as BaseQuickAdapter<AcctMarginAccount, *>
        idleUntil { rows.data.any { it.marketUuid == Exchange.MARGIN_DEFAULT_PAIR } } // the summary has come
        TradeScreens.tapRow(list, rows.data.indexOfFirst { it.marketUuid == Exchange.MARGIN_DEFAULT_PAIR })
        val account = follow(main, LoanAccountDetailActivity::class.java)

        account.findViewById<View>(R.id.loanTv).performClick()
        val borrow = follow(account, LoanAndPaybackActivity::class.java)
        borrow.findViewById<View>(R.id.layout_loan_usdt).performClick() // borrow USDT
        val amount = borrow.findViewById<EditText>(R.id.et_value)
        amount.setText("5000") // more than the account may borrow
        borrow.findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { shows(borrow, borrow.getString(R.string.str_loan_max_error)) }
        amount.setText("500")
        borrow.findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { backend.exchange.balance(userId, marginAccount, usdt)[0].compareTo(BigDecimal("1500")) == 0 }

        account.findViewById<View>(R.id.paybackTv).performClick()
        val repay = follow(account, LoanAndPaybackActivity::class.java)
        repay.findViewById<View>(R.id.layout_loan_usdt).performClick()
        repay.findViewById<EditText>(R.id.et_value).setText("200")
        repay.findViewById<View>(R.id.tv_confirm).performClick()
        idleUntil { backend.exchange.balance(userId, marginAccount, usdt)[0].compareTo(BigDecimal("1300")) == 0 }
    }
}
