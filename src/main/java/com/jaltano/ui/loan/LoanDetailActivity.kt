/*
 * Shows one loan order passed in the launching intent and pages through its repayment records.
 * onCreate reads the LoanOrder extra, fills the summary views from its decimal strings, wires the
 * swipe-refresh, empty-view retry and load-more callbacks, then posts the first load.
 * loadFirstPage and loadNextPage each wrap a callback-based ApiClient call in an RxJava Single,
 * deliver the result on the main thread and register the subscription through addDisposable. Both
 * loaders share the loading flag, pageToken and hasMore: the first page replaces the adapter's
 * data and stores the token, and each later page appends its records and advances the token.
 */
package com.jaltano.ui.loan

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ApiClient
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.model.LoanOrder
import com.jaltano.model.LoanRepayment
import com.jaltano.model.Pagination
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.math.BigDecimal
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.formatWithScale

/**
 * Lint's SetTextI18n warning is silenced because several views get text built by concatenation,
 * such as the asset symbol suffix and the percent sign.
 */
@SuppressLint("SetTextI18n")
class LoanDetailActivity : BaseActivity() {

    /**
     * Id taken from the intent's order and sent with every repayment page request.
     */
    private lateinit var loanOrderId: String
    private lateinit var repaymentAdapter: LoanRepaymentAdapter
    /**
     * Set while a page load runs and cleared in doFinally, so refresh and load-more both return
     * early instead of overlapping.
     */
    private var loading = false
    /**
     * Holds the token from the last page and is sent to continue after it; only a successful
     * first-page load assigns it first, and loadNextPage cannot read it before then because
     * hasMore starts false.
     */
    private lateinit var pageToken: String
    private var hasMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_detail)

        findViewById<ImageView>(ViewIds.backButton).apply {
            setImageDrawable(CommonUtils.getThemedIcon(this@LoanDetailActivity, R.drawable.ic_back_arrow_left_white))
            setOnClickListener { onBackClicked(it) }
        }

        // The cast throws if the extra is missing or of another type, so callers must put a
        // LoanOrder under this key.
        val order = intent.getSerializableExtra("loan_order") as LoanOrder
        loanOrderId = order.id

        val cleared = order.status == LoanOrder.Status.Cleared

        findViewById<ImageView>(ViewIds.clearedBadge).visibility =
            if (cleared) View.VISIBLE else View.GONE

        findViewById<TextView>(ViewIds.amountTitle).text =
            getString(if (cleared) R.string.str_loan_repay_all_amount else R.string.str_loan_use_amount) +
            " (${order.assetSymbol})"

        // A cleared order shows principal plus interest, e.g. amount 100 and interest 5 give 105;
        // otherwise it shows principal still owed, e.g. 100 minus repaidAmount 40 gives 60. Any
        // non-numeric string here throws.
        val totalUse = if (cleared) {
            BigDecimal(order.amount).add(BigDecimal(order.interest))
        } else {
            BigDecimal(order.amount).subtract(BigDecimal(order.repaidAmount))
        }
        findViewById<DiyFontTextView>(ViewIds.amountValue).text = totalUse.toPlainString()

        findViewById<DiyFontTextView>(ViewIds.loanAmount).text = order.amount

        bindRateAndDiscount(order)

        findViewById<DiyFontTextView>(ViewIds.interest).text = order.interest

        val refreshLayout = findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
        refreshLayout.setOnRefreshListener { onSwipeRefresh() }

        repaymentAdapter = LoanRepaymentAdapter()
        val recyclerView = findViewById<RecyclerView>(ViewIds.repaymentList)
        val pad = AppUtils.dpToPxInt(8)
        recyclerView.setPadding(pad, pad, pad, pad)
        recyclerView.layoutManager = LinearLayoutManager(this)
        repaymentAdapter.bindToRecyclerView(recyclerView)

        val emptyView = EmptyView.Builder(this).apply {
            withMessage(getString(R.string.str_have_no_data))
            withButtonClickListener { onEmptyRetry() }
        }.build()
        repaymentAdapter.emptyView = emptyView

        repaymentAdapter.disableLoadMoreIfNotFullPage()
        repaymentAdapter.setLoadMoreView(LoadMoreView2())
        repaymentAdapter.setOnLoadMoreListener(
            { onLoadMoreTriggered() },
            findViewById<RecyclerView>(ViewIds.loadMoreList)
        )

        // Posting defers the first load to a later main-thread pass after onCreate returns, so the
        // spinner set in doOnSubscribe can show on the attached layout.
        refreshLayout.post { onPostCreate() }
    }

    private fun onSwipeRefresh() {
        loadFirstPage()
    }

    private fun onEmptyRetry() {
        loadFirstPage()
    }

    private fun onLoadMoreTriggered() {
        loadNextPage()
    }

    private fun onPostCreate() {
        loadFirstPage()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun bindRateAndDiscount(order: LoanOrder) {
        val rateView = findViewById<DiyFontTextView>(ViewIds.originalRate)
        // The original rate is struck through; it stays visible only when a discount applies.
        rateView.paintFlags = rateView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Rate is a fraction scaled to a percentage before formatting, e.g. rate 0.05 times 100
        // gives 5.00; a discount of 0.8 turns that into 4.000 for the current rate.
        val ratePercent = BigDecimal(order.rate)
            .multiply(BigDecimal("100"))
            .let { it.toPlainString().formatWithScale(2) } + "%"

        val discountedRate = BigDecimal(order.rate)
            .multiply(BigDecimal(order.discount))
            .multiply(BigDecimal("100"))
            .let { it.toPlainString().formatWithScale(2) } + "%"

        // Only the exact string "1" counts as no discount, so a value such as "1.0" still shows
        // the struck-through original beside an equal current rate.
        if (order.discount == "1") {
            rateView.visibility = View.GONE
            findViewById<DiyFontTextView>(ViewIds.currentRate).text = ratePercent
        } else {
            rateView.visibility = View.VISIBLE
            rateView.text = ratePercent
            findViewById<DiyFontTextView>(ViewIds.currentRate).text = discountedRate
        }
    }

    private fun loadNextPage() {
        // Returns early while any load is running or once the last page has been reached.
        if (loading || !hasMore) return
        Single.create<Pagination<List<LoanRepayment>>> { emitter ->
            fetchNextPage(emitter)
        }.toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                loading = true
                // Swipe refresh is disabled while a page is appended, so a refresh cannot replace
                // the data mid-append.
                findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isEnabled = false
            }
            .doFinally { restoreSwipeAfterLoad() }
            .subscribe(
                { page ->
                    repaymentAdapter.addData(page.data)
                    pageToken = page.pageToken
                    // A null or blank token marks the final page and stops further load-more
                    // calls.
                    hasMore = !pageToken.isNullOrBlank()
                    if (!hasMore) repaymentAdapter.loadMoreEnd()
                    else repaymentAdapter.loadMoreComplete()
                },
                { error ->
                    repaymentAdapter.loadMoreFail()
                    // Session-expiry handling goes first; the generic error handler runs only if
                    // that call returns false.
                    if (!SessionExpiryHandler.handleAuthError(error)) {
                        ErrorHandler.handleError(error, this@LoanDetailActivity, "")
                    }
                }
            )
            .also { addDisposable(it) }
    }

    private fun fetchNextPage(emitter: SingleEmitter<Pagination<List<LoanRepayment>>>) {
        // Requests 25 records that follow the stored token.
        ApiClient.getInstance().fetchLoanRepaymentsByPage(loanOrderId, 25, pageToken,
            object : Callback<Pagination<List<LoanRepayment>>> {
                override fun onFailure(error: ApiException) {
                    // Skips delivery once the subscriber has disposed, so a late callback does not
                    // push into a finished stream.
                    if (!emitter.isDisposed()) {
                        emitter.onError(error)
                    }
                }

                override fun onSuccess(response: Pagination<List<LoanRepayment>>) {
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(response)
                    }
                }
            })
    }

    private fun loadFirstPage() {
        // Unlike loadNextPage it ignores hasMore, because a first-page load restarts the list from
        // the top.
        if (loading) return
        Single.create<Pagination<List<LoanRepayment>>> { emitter ->
            fetchFirstPage(emitter)
        }.toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                loading = true
                val swipe = findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
                // When the user's own pull has already started the spinner, it is left as is
                // rather than set again.
                if (!swipe.isRefreshing) swipe.isRefreshing = true
            }
            .doFinally { stopRefreshing() }
            .subscribe(
                { page ->
                    repaymentAdapter.setNewData(page.data)
                    pageToken = page.pageToken
                    hasMore = !pageToken.isNullOrBlank()
                    if (!hasMore) repaymentAdapter.loadMoreEnd(true)
                },
                { error ->
                    if (!SessionExpiryHandler.handleAuthError(error)) {
                        ErrorHandler.handleError(error, this@LoanDetailActivity, "")
                    }
                }
            )
            .also { addDisposable(it) }
    }

    private fun fetchFirstPage(emitter: SingleEmitter<Pagination<List<LoanRepayment>>>) {
        // A null token asks for the first page.
        ApiClient.getInstance().fetchLoanRepaymentsByPage(loanOrderId, 25, null,
            object : Callback<Pagination<List<LoanRepayment>>> {
                override fun onFailure(error: ApiException) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(error)
                    }
                }

                override fun onSuccess(response: Pagination<List<LoanRepayment>>) {
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(response)
                    }
                }
            })
    }

    /**
     * Ends a load-more pass: clears the busy flag and re-enables the swipe that loadNextPage
     * disabled.
     */
    private fun restoreSwipeAfterLoad() {
        loading = false
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isEnabled = true
    }

    /**
     * Ends a first-page load: clears the busy flag and stops the spinner whether the request
     * succeeded or failed.
     */
    private fun stopRefreshing() {
        loading = false
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false
    }

    companion object
}
