/*
 * Shows a paged history of ONE exchanges in a RecyclerView. Pull-to-refresh reloads from the first
 * page, and load-more appends later pages keyed by `pageToken`. `loadHistory` fetches pages of ten
 * from `AppUtils.dataManager` through an IO `Single`. It then either replaces or appends the
 * adapter data and tells the adapter whether more pages remain. Tapping a row toggles its fold
 * area, and the first expand goes through `loadDetails`, which caches the fetched details on the
 * `ExchangeHistory` itself before one detail view is inflated per entry. Both loaders register
 * their subscriptions through `addDisposable`.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.ExchangeDetail
import com.jaltano.model.ExchangeHistory
import com.jaltano.model.ExchangeState
import com.jaltano.model.Pagination
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.attachLoading
import util.err
import app.util.formatDateSafe
import app.util.formatScaleDownString
import app.util.inflateLayout
import app.util.loadImage
import app.util.setGone
import app.util.setVisible
import app.util.suc
import app.util.toObservableIo
import views.applyImageResource

/**
 * 兑换ONE - 全部
 */
class ExchangeONEAllActivity : BaseActivity() {
    private val adapter by lazy {
        MyAdapter()
    }
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }
    /**
     * A null token means the next load starts from the first page. It is replaced by each accepted
     * response's token, and a null or empty token after a response means the list has ended.
     */
    private var pageToken: String? = null

    private fun initViews() {
        findViewById<ImageView>(ViewIds.backIv).setOnClickListener {
            finish()
        }

        findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefresh).setOnRefresh {
            loadHistory(false)
        }

        adapter.setEmptyView(EmptyView(this))
        adapter.setLoadMoreView(LoadMoreView2())
        adapter.setOnLoadMoreListener({
            loadHistory(true)
        }, findViewById(ViewIds.recyclerView))

        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            addItemDecoration(AppUtils.createDivider(this@ExchangeONEAllActivity))
            adapter = this@ExchangeONEAllActivity.adapter
        }
        // The first load is not run directly inside `initViews`; it is posted on the refresh
        // layout to run 500 ms later.
        findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefresh).postDelayed({
            loadHistory(false)
        }, 500)
    }

    /**
     * Returns at once through `onDone` when the item already holds details, so no request is made.
     * An empty cached list does not count, so an item whose details came back empty is fetched
     * again on every expand. A successful result is stored in `item.details` before `onDone` runs,
     * which lets later expands skip the request.
     */
    private fun loadDetails(item: ExchangeHistory, onDone: () -> Unit) {
        if (!item.details.isNullOrEmpty()) {
            onDone.invoke()
            return
        }
        val single = Single.create<List<ExchangeDetail>> {
            val list = AppUtils.dataManager.getExchangeDetails(item.id)
            // onDone runs only after a non-null list arrives. A null result ends in an error,
            // which is shown, and adds no rows.
            if (list != null) {
                it.suc(list)
            } else {
                it.err(IllegalStateException("Exchange details unavailable"))
            }
        }.toObservableIo()
            .attachLoading(loadingDialog)
            .subscribe({ details ->
                item.details = details
                onDone.invoke()
            }, {
                ErrorHandler.showError(it, this)
            })
        addDisposable(single)
    }

    private fun loadHistory(loadMore: Boolean) {
        if (!loadMore) {
            pageToken = null
        }
        // The token is saved here so that the result handler can tell whether the paging state
        // changed while this request was in flight.
        val requestedToken = pageToken
        val single = Single.create<Pagination<List<ExchangeHistory>>> {
            AppUtils.dataManager
                .getExchangeHistory(10, pageToken, object : Callback<Pagination<List<ExchangeHistory>>> {
                    override fun onFailure(e: ApiException) {
                        it.err(e)
                    }

                    override fun onSuccess(data: Pagination<List<ExchangeHistory>>) {
                        it.suc(data)
                    }
                })
        }.toObservableIo()
            .doOnSubscribe {
                // Only a refresh shows the pull spinner, while `doFinally` clears it after both
                // kinds of load, whether they succeed or fail.
                if (!loadMore) {
                    findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefresh).setRefreshing(true)
                }
            }
            .doFinally {
                findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefresh).setRefreshing(false)
            }
            .subscribe({ pagination ->

                // A later page whose paging state was reset or moved on meanwhile is dropped.
                if (loadMore && pageToken != requestedToken) return@subscribe
                // At this point `pageToken` is still the token of this request, so an empty one
                // marks a first page that replaces the list. For example, a refresh clears it to
                // null and calls `setNewData`; the response stores its token, and the next
                // load-more with that token calls `addData`.
                if (pageToken.isNullOrEmpty()) {
                    adapter.setNewData(pagination.data)
                } else {
                    adapter.addData(pagination.data)
                }
                pageToken = pagination.pageToken
                // No token in the response ends load-more with the footer hidden; otherwise the
                // footer is reset so that the next scroll can trigger another page.
                if (pageToken.isNullOrEmpty()) {
                    adapter.loadMoreEnd(true)
                } else {
                    adapter.loadMoreComplete()
                }
            }, {
                // Only a failed load-more marks the footer as failed so it can be retried; a
                // failed refresh just shows the error.
                if (loadMore) adapter.loadMoreFail()
                ErrorHandler.showError(it, this)
            })
        addDisposable(single)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_one_all)

        initViews()
    }

    /**
     * Binds one `ExchangeHistory` per row and builds its expandable list of per-asset details on
     * demand.
     */
    inner class MyAdapter : BaseAdapter<ExchangeHistory, BaseViewHolder>(R.layout.item_exchange_history) {
        /**
         * A null state counts as not processing.
         */
        private fun ExchangeState?.isProcessing() = this == ExchangeState.Processing

        override fun convert(helper: BaseViewHolder, item: ExchangeHistory) {
            helper.setText(
                R.id.excLogTime,
                AppUtils.dateTimeSecondsFormat.formatDateSafe(item.time)
            )
            // Only the type "SPOT" gets the spot label; any other value, null included, gets the
            // fund label.
            helper.setText(
                R.id.excAcct,
                if (item.type == "SPOT") R.string.wallet_account_tab_spot else R.string.str_wallet_tab_fund
            )

            // A null or unlisted state shows empty text.
            helper.setText(
                R.id.excState,
                when (item.state) {
                    ExchangeState.Processing -> getString(R.string.otc_trade_underway)
                    ExchangeState.Completed -> getString(R.string.otc_trade_finish)
                    ExchangeState.Failed -> getString(R.string.str_fail)
                    else -> ""
                }
            )

            helper.setText(
                R.id.excExchangeTv,
                getString(R.string.one_exchange_exc).plus(" (ONE)")
            )
            helper.setText(
                R.id.excFeeTv,
                getString(R.string.str_recharge_detail_fee).plus(" (ONE)")
            )

            // While the exchange is processing, both amount and fee show the hold text instead of
            // a number. Otherwise the values are scaled down to 8 decimals, and the fee is
            // prefixed with "≈ ".
            helper.setText(
                R.id.excAmount,
                if (item.state.isProcessing()) getString(R.string.hold)
                else item.amount.formatScaleDownString(8)
            )
            helper.setText(
                R.id.excFee,
                if (item.state.isProcessing()) getString(R.string.hold)
                else "≈ " + item.fee.formatScaleDownString(8)
            )

            val excFold = helper.getView<ImageView>(R.id.excFold)
            val foldLayout = helper.getView<LinearLayout>(R.id.foldLayout)
            val containerLayout = helper.getView<LinearLayout>(R.id.containerLayout)

            // Rows are reused, so detail views from a previously bound item are removed and the row
            // starts collapsed. They are rebuilt on the next expand.
            containerLayout.removeAllViews()
            excFold.rotation = 0f
            foldLayout.setGone()
            helper.itemView.setOnClickListener {
                // The arrow's rotation serves as the expanded flag: 180 means expanded and 0 means
                // collapsed.
                if (excFold.rotation == 180f) {
                    excFold.rotation = 0f
                    foldLayout.setGone()
                } else {
                    excFold.rotation = 180f
                    // Detail views are built only when the container is empty. Collapsing hides
                    // them without removing them, so a re-expand within the same binding just
                    // shows them again.
                    if (containerLayout.childCount == 0) {
                        // The callback runs after the details are available, either at once from
                        // the cache or after the request. It fills the container and only then
                        // makes the fold area visible.
                        loadDetails(item) {
                            item.details?.forEach {
                                val v = inflateLayout(R.layout.item_exchange_detail)
                                v.findViewById<ImageView>(ViewIds.assetLogo).apply {
                                    loadImage(it.logo)
                                }
                                v.findViewById<DiyFontTextView>(ViewIds.assetSymbol)
                                    .text = it.symbol
                                v.findViewById<DiyFontTextView>(ViewIds.assetAmount)
                                    .text = it.amount.formatScaleDownString(8)
                                v.findViewById<DiyFontTextView>(ViewIds.oneAmount)
                                    .text =
                                    if (it.state.isProcessing()) getString(R.string.hold)
                                    else it.one.formatScaleDownString(8)
                                v.findViewById<ImageView>(ViewIds.assetState).apply {
                                    applyImageResource(
                                        when (it.state) {
                                            ExchangeState.Processing -> R.drawable.ic_pending
                                            ExchangeState.Completed -> R.drawable.ic_checked_circle_green
                                            // A state outside the three known ones gets a
                                            // transparent color resource, so no icon is visible.
                                            ExchangeState.Failed -> R.drawable.ic_permission_description_ban
                                            else -> R.color.transparent
                                        }
                                    )
                                }

                                containerLayout.addView(v)
                            }
                            foldLayout.setVisible()
                        }
                    } else {
                        foldLayout.setVisible()
                    }
                }
            }
        }
    }
}
