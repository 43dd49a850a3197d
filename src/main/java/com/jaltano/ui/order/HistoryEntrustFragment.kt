/*
 * Shows a paged list of closed spot orders inside a SpotOrdersFragment parent, which supplies
 * every query filter: market, asset, side, time range and page size. Pull-to-refresh, toggling the
 * show-cancelled box and the delayed first load all call loadData without loadMore, which clears
 * pageToken and replaces the list. Scrolling to the end calls loadData with loadMore, which sends
 * the stored pageToken and appends the new page. pageToken is shared between the request built in
 * fetchClosedOrders and the success handler that stores the next token, so a load-more depends on
 * a finished earlier load.
 */
package com.jaltano.ui.order

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.ApiException
import app.res.Callback
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.SpacingItemDecoration
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.isZero
import app.util.setGone
import app.util.setVisible
import app.util.toBigDecimalOrDefault
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Order
import com.jaltano.model.Pagination
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.android.synthetic.main.fragment_history_entrust.*

class HistoryEntrustFragment : AbsFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_history_entrust

    // The cast is unchecked, so this fragment must be hosted as a child of SpotOrdersFragment or
    // the first access throws ClassCastException.
    private val spotOrdersFragment by lazy { parentFragment as SpotOrdersFragment }

    private lateinit var adapter: OrderHistoryListAdapter

    // Null makes the next request fetch the first page; a null or empty token after a response
    // means there are no further pages.
    private var pageToken: String? = null

    private fun initViews() {
        refreshLayout.setOnPullRefreshListener {
            onSwipeRefresh()
        }

        // The parent's uuid becomes the adapter's filterSymbol, which decides whether rows show
        // the full pair or only the first asset.
        adapter = OrderHistoryListAdapter(spotOrdersFragment.uuid).apply {
            orderRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            orderRecyclerView.addItemDecoration(SpacingItemDecoration())
            bindToRecyclerView(orderRecyclerView)
            setEmptyView(EmptyView(requireContext()))
            disableLoadMoreIfNotFullPage()
            setLoadMoreView(LoadMoreView2())
            setOnLoadMoreListener({ onLoadMore() }, orderRecyclerView)
        }
        // Any toggle reloads from the first page, because the cancelled filter is applied locally
        // to each fetched page.
        showCancelledCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckedChanged(buttonView, isChecked)
        }
    }

    private fun onSwipeRefresh() {
        loadData()
    }

    private fun onLoadMore() {
        loadData(true)
    }

    private fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        loadData()
    }

    private fun onResumeRefresh() {
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // The first load runs only when both module flags are on. It is posted 300 ms later and
        // skipped if the view has been destroyed by then, when getView() returns null.
        if (AppUtils.isXnModuleEnabled && AppUtils.isMgModuleEnabled) {
            refreshLayout.postDelayed({
                if (getView() != null) onResumeRefresh()
            }, 300)
        }
    }

    fun loadData(loadMore: Boolean = false) {
        // A fresh load drops the token so the request asks for the first page and the success
        // handler replaces the data instead of appending.
        if (!loadMore) {
            pageToken = null
        }

        addSubscription(
            Single.create<Pagination<List<Order>>> { emitter ->
                spotOrdersFragment.run {
                    fetchClosedOrders(emitter)
                }
            }.toObservableIo()
                .doOnSubscribe {
                    if (!loadMore) {
                        refreshLayout.setRefreshing(true)
                    }
                    // The box stays unclickable until onRefreshFinished, so the user cannot start
                    // another first-page load while this request runs.
                    showCancelledCheckBox.isClickable = false
                }
                .doFinally {
                    onRefreshFinished()
                }
                .subscribe({ pagination ->
                    val list = ArrayList<Order>()
                    list.addAll(pagination.data)
                    // Unless checked, hide cancelled orders that were never filled
                    if (!showCancelledCheckBox.isChecked) {
                        // Filtering is per page, so a page can come back shorter than pageSize, or
                        // even empty, while a token is still returned. Example: with the box
                        // unchecked, a CANCELLED order with a filled amount of zero is removed,
                        // but one with 0.5 filled stays.
                        val removeList = ArrayList<Order>()
                        list.forEach { order ->
                            if (order.state == Order.State.CANCELLED && order.filledAmount.toBigDecimalOrDefault().isZero()) {
                                removeList.add(order)
                            }
                        }
                        removeList.forEach { order ->
                            list.remove(order)
                        }
                    }
                    // pageToken still holds the token sent with this request, so a non-empty value
                    // marks a load-more page to append, and a cleared token marks a first page
                    // that replaces the list.
                    if (!pageToken.isNullOrEmpty()) {
                        adapter.addData(list)
                    } else {
                        adapter.setNewData(list)
                    }
                    pageToken = pagination.pageToken
                    // A missing next token ends paging; otherwise the load-more footer is reset so
                    // the next page can be requested.
                    if (pageToken.isNullOrEmpty()) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreComplete()
                    }
                }, { e ->
                    if (loadMore) {
                        // Only a load-more failure marks the footer as failed. pageToken is left
                        // unchanged, so a retry asks for the same page again.
                        adapter.loadMoreFail()
                    }
                    ErrorHandler.showError(e, requireActivity())
                })
        )
    }

    // Declared on the parent so its filter fields read directly. The token is qualified so it
    // reads this fragment's pageToken rather than a member of the receiver, and the callback
    // results are passed on to the Single's emitter.
    private fun SpotOrdersFragment.fetchClosedOrders(emitter: SingleEmitter<Pagination<List<Order>>>) {
        AppUtils.dataManager.getOrders(
            uuid,
            marketName,
            baseAssetUuid,
            side,
            startTime,
            endTime,
            pageSize,
            Order.State.CLOSED,
            null,
            this@HistoryEntrustFragment.pageToken,
            object : Callback<Pagination<List<Order>>> {

                override fun onSuccess(data: Pagination<List<Order>>) {
                    emitter.emitSuccessIfActive(data)
                }

                override fun onFailure(e: ApiException) {
                    emitter.emitErrorIfActive(e)
                }
            }
        )
    }

    // Called from doFinally, so it runs after success, error or disposal. The list header is
    // hidden while the adapter holds no rows.
    private fun onRefreshFinished() {
        showCancelledCheckBox.isClickable = true
        refreshLayout.setRefreshing(false)
        listHeaderLayout.run {
            if (adapter.data.isEmpty()) {
                setGone()
            } else {
                setVisible()
            }
        }
    }

}
