/*
 * Shows one margin account's header figures and a paged list of its loan orders that are still
 * accruing interest, and links out to loan history, transfer, loan and payback screens. The
 * account arrives as a serializable intent extra and is later refreshed from the margin summary,
 * which redraws the header through bindHeader. Order pages load through loadOrders, which keeps a
 * page token between calls: a refresh clears it and starts over, while load-more reuses it. Each
 * resume reloads the first page and refetches the account.
 */
package com.jaltano.ui.loan

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.AcctMarginAccount
import com.jaltano.model.LoanOrder
import com.jaltano.model.Pagination
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DrawableTextView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import app.util.LoanAction
import org.jetbrains.anko.startActivity
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import transfer.AccountType
import transfer.TransferHelper
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatAmount
import app.util.formatRate
import app.util.inflateFromView
import app.util.toObservableIo
import java.math.BigDecimal

/**
 * Needed because the title and other texts are set from concatenated strings rather than string
 * resources.
 */
@SuppressLint("SetTextI18n")
class LoanAccountDetailActivity : BaseActivity() {

    /**
     * Set from the intent before anything reads it, so every later handler relies on onCreate
     * having run.
     */
    private lateinit var account: AcctMarginAccount
    private lateinit var headerView: View
    private lateinit var adapter: LoadAccountDetailAdapter
    /**
     * Null or blank means the next request fetches the first page; otherwise it holds the token
     * the server returned for the following page.
     */
    private var pageToken: String? = null
    /**
     * Kept separately so a new account refresh can cancel one still in flight.
     */
    private var refreshDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_account_detail)
        // Expects the caller to have put an AcctMarginAccount under "margin_account"; the other
        // screens this activity opens receive it the same way.
        account = AppUtils.castTo(intent.getSerializableExtra("margin_account"))
        findViewById<ImageView>(ViewIds.backIv).setOnClickListener(this::onBackClicked)
        findViewById<TextView>(ViewIds.titleTv).text = "${account.base.asset.symbol}/${account.quote.asset.symbol}"
        findViewById<ImageView>(ViewIds.historyIv).setOnClickListener(this::openLoanHistoryDetail)
        findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener(this::onRefreshAccount)

        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
        val listAdapter = LoadAccountDetailAdapter()
        listAdapter.bindToRecyclerView(findViewById(ViewIds.recyclerView))
        // The header is a row inside the list, so it scrolls with the orders and also holds the
        // empty-state layout.
        headerView = inflateFromView(findViewById(ViewIds.recyclerView), R.layout.view_loan_account_detail_header)
                .apply {
                    findViewById<View>(R.id.loanOrderRecord).setOnClickListener(this@LoanAccountDetailActivity::openLoanHistory)
                }
        listAdapter.addHeaderView(headerView)
        listAdapter.disableLoadMoreIfNotFullPage()
        listAdapter.setLoadMoreView(LoadMoreView2())
        // Fires loadOrders(true), which continues from the stored page token.
        listAdapter.setOnLoadMoreListener(this::onLoadMore, findViewById(ViewIds.recyclerView))

        adapter = listAdapter
        bindHeader(account)

        findViewById<DrawableTextView>(ViewIds.transferTv).setOnClickListener(this::openWallet)
        findViewById<DrawableTextView>(ViewIds.loanTv).setOnClickListener(this::onLoanClicked)
        findViewById<DrawableTextView>(ViewIds.paybackTv).setOnClickListener(this::onPaybackClicked)
    }

    override fun onResume() {
        super.onResume()
        // Queued on the refresh layout rather than run at once, so the first-page reload starts
        // after onResume returns; the account refetch below starts immediately.
        findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).post(this::reloadOrdersOnResume)
        doRefreshAccount()
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        finish()
    }

    private fun openLoanHistoryDetail(@Suppress("UNUSED_PARAMETER") view: View?) {
        startActivity<LoanHistoryDetailActivity>("margin_account" to account)
    }

    /**
     * A pull-to-refresh reloads both the order list from its first page and the header figures.
     */
    private fun onRefreshAccount() {
        loadOrders(false)
        doRefreshAccount()
    }

    private fun openLoanHistory(@Suppress("UNUSED_PARAMETER") view: View?) {
        startActivity<LoanHistoryActivity>("market_uuid" to account.marketUuid)
    }

    private fun onLoadMore() {
        loadOrders(true)
    }

    private fun openWallet(@Suppress("UNUSED_PARAMETER") view: View?) {
        TransferHelper.startTransferFlow(this, AccountType.MARGIN, account.base.asset.symbol, account.marketUuid, whereFrom = "wallet")
    }

    private fun onLoanClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        openLoanOrderPage(LoanAction.LOAN)
    }

    private fun onPaybackClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        openLoanOrderPage(LoanAction.PAYBACK)
    }

    private fun openLoanOrderPage(action: LoanAction) {
        // Both market sides are passed so the opened page can offer either asset; only the action
        // differs between the loan and payback buttons.
        ActivityLauncher.loadLoanAndOpen(this, account.marketUuid, account.base.asset.uuid, account.base.asset.symbol, account.quote.asset.uuid, account.quote.asset.symbol, action)
    }

    private fun reloadOrdersOnResume() {
        loadOrders(false)
    }

    private fun bindHeader(account: AcctMarginAccount) {
        // A liquidation price of zero or below shows "-"; for example 0 gives "-", while a
        // positive price is formatted to the quote asset's scale.
        headerView.findViewById<TextView>(R.id.liquidationTv).text = if (BigDecimal(account.liquidationPrice).compareTo(BigDecimal.ZERO) <= 0) "-" else formatAmount(account.liquidationPrice, account.quote.asset.scale)
        headerView.findViewById<TextView>(R.id.liquidationUnitTv).text = account.quote.asset.symbol
        headerView.findViewById<TextView>(R.id.riskRateTv).text = formatRate(account.riskRate)
        headerView.findViewById<TextView>(R.id.baseTypeTv).text = account.base.asset.symbol
        headerView.findViewById<TextView>(R.id.quoteTypeTv).text = account.quote.asset.symbol

        // Each balance is formatted to its own asset's scale, so base and quote figures can show
        // different decimal places.
        headerView.findViewById<TextView>(R.id.baseAllTv).text = formatAmount(account.base.balance, account.base.asset.scale)
        headerView.findViewById<TextView>(R.id.baseFrozenTv).text = formatAmount(account.base.lockedBalance, account.base.asset.scale)
        headerView.findViewById<TextView>(R.id.baseBorrowedTv).text = formatAmount(account.base.loanBalance, account.base.asset.scale)
        headerView.findViewById<TextView>(R.id.baseInterestTv).text = formatAmount(account.base.interest, account.base.asset.scale)

        headerView.findViewById<TextView>(R.id.quoteAllTv).text = formatAmount(account.quote.balance, account.quote.asset.scale)
        headerView.findViewById<TextView>(R.id.quoteFrozenTv).text = formatAmount(account.quote.lockedBalance, account.quote.asset.scale)
        headerView.findViewById<TextView>(R.id.quoteBorrowedTv).text = formatAmount(account.quote.loanBalance, account.quote.asset.scale)
        headerView.findViewById<TextView>(R.id.quoteInterestTv).text = formatAmount(account.quote.interest, account.quote.asset.scale)
    }

    private fun loadOrders(isLoadMore: Boolean) {
        // A non-load-more call discards the paging state so the response replaces the list.
        if (!isLoadMore) {
            pageToken = null
        }
        // Captured so a late reply can be compared with the paging state at the time it arrives.
        val requestedToken = pageToken
        addDisposable(toObservableIo(Single.create<Pagination<List<LoanOrder>>> { emitter ->
            AppUtils.dataManager.fetchLoanOrders(account.marketUuid, LoanOrder.Status.Accrual, 25, pageToken, object : Callback<Pagination<List<LoanOrder>>> {
                override fun onSuccess(result: Pagination<List<LoanOrder>>) {
                    emitter.emitSuccessIfActive(result)
                }

                override fun onFailure(e: ApiException) {
                    emitter.emitErrorIfActive(e)
                }
            })
        }).doOnSubscribe {
            // Only first-page loads show the pull-to-refresh spinner; load-more uses the adapter's
            // footer instead.
            if (!isLoadMore) {
                findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = true
            }
        }.doFinally(this::hideRefreshing).subscribe({
            // A later page whose paging state was reset or moved on meanwhile is dropped.
            if (isLoadMore && pageToken != requestedToken) return@subscribe
            // Shown when the first page has no items.
            headerView.findViewById<View>(R.id.emptyLayout).visibility = if (it.data.isEmpty() && pageToken.isNullOrBlank()) View.VISIBLE else View.GONE
            // A non-blank token here means an earlier page is already shown, so rows are appended;
            // otherwise they replace the list. Trace: refresh gives setNewData, and the server
            // returns token T, so loadMoreComplete runs; load-more with T gives addData, and a
            // null token then ends paging.
            if (!pageToken.isNullOrBlank()) {
                adapter.addData(it.data)
            } else {
                adapter.setNewData(it.data)
            }
            // The server's token decides the next call: a blank one marks the list as finished.
            pageToken = it.pageToken
            if (pageToken.isNullOrBlank()) {
                adapter.loadMoreEnd(true)
            } else {
                adapter.loadMoreComplete()
            }
        }, {
            // Only a load-more failure changes the footer state; every failure is reported to the
            // user.
            if (isLoadMore) adapter.loadMoreFail()
            ErrorHandler.showError(it, this)
        }))
    }

    private fun doRefreshAccount() {
        // Cancels an earlier refresh still running, so an older response cannot overwrite the
        // header after a newer one.
        if ((refreshDisposable != null) && !refreshDisposable!!.isDisposed()) {
            refreshDisposable?.dispose()
        }
        refreshDisposable = toObservableIo(Single.create<AcctMarginAccount> { emitter ->
            AppUtils.dataManager.getMarginSummary(account.marketUuid).accounts[0]?.let {
                emitter.emitSuccessIfActive(it)
            }
        }).subscribe({
            bindHeader(it)
        }, SessionExpiryHandler::handleAuthError)
        // Stored in the field for later cancellation and also handed to addDisposable.
        addDisposable(refreshDisposable!!)
    }

    /**
     * Runs through doFinally after every order load, whether it succeeded, failed or was disposed,
     * so the spinner never stays on.
     */
    private fun hideRefreshing() {
        findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    companion object
}
