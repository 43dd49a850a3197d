/*
 * Shows the open orders that match the filters of the parent SpotOrdersFragment, in a paged list
 * that supports pull-to-refresh and load-more, and lets the user cancel one order or all of them
 * after a confirmation dialog. Each network call is wrapped in a Single, run through
 * toObservableIo and kept with addSubscription. The mutable pageToken ties the calls together: a
 * refresh clears it, each response replaces it, and whether it is empty decides if results replace
 * or extend the list. After a cancel, the list is reloaded with a delay, or trimmed locally.
 */
package com.jaltano.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import bigone.api.R
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Order
import com.jaltano.model.Pagination
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import kotlinx.android.synthetic.main.fragment_present_entrust.*
import app.res.ActionCallback
import app.res.ApiException
import app.res.Callback
import app.res.HttpException
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.SpacingItemDecoration
import app.util.attachLoading
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo

@SuppressLint("ValidFragment")
class PresentEntrustFragment : AbsFragment() {

    /**
     * The cast fails on first use unless this fragment is a child of SpotOrdersFragment, which
     * supplies every filter value and the uuid.
     */
    private val spotOrdersFragment by lazy { parentFragment as SpotOrdersFragment }
    private lateinit var adapter: OrderListAdapter
    private val loadingDialog by lazy { LoadingDialog(requireActivity()) }
    /**
     * Holds the token for the next page; null means the next request fetches the first page.
     */
    private var pageToken: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_present_entrust
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        // The first load runs only when both module flags are on, and it is posted 200 ms later;
        // the null-view check skips it if the view has been destroyed by then.
        if (AppUtils.isXnModuleEnabled && AppUtils.isMgModuleEnabled) {
        swipeRefreshLayout.postDelayed({
            if (getView() != null) loadOrders()
        }, 200)
        }
    }
    
    private fun initViews() {
        swipeRefreshLayout.setOnRefreshListener { loadOrders() }
        adapter = OrderListAdapter(spotOrdersFragment.uuid)
        val recyclerView = recycler_view
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.addItemDecoration(SpacingItemDecoration())
        adapter.bindToRecyclerView(recyclerView)
        adapter.setEmptyView(EmptyView(requireActivity()))
        // Load-more is triggered by the adapter and calls loadOrders with loadMore = true, so the
        // current pageToken is kept.
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(LoadMoreView2())
        adapter.setOnLoadMoreListener({ loadOrders(loadMore = true) }, recyclerView)
        // The position is captured when the button is clicked and is resolved to an order id only
        // when the user confirms.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.cancel_tv) {
                CommonDialog.Builder(requireActivity())
                        .setContentView(R.layout.view_cancel_order)
                        .setCancelText(getString(R.string.str_no), null)
                        .setOkText(getString(R.string.str_yes)) { _: View? ->
                            cancelOrder(position)
                        }
                        .build().show()
            }
        }
        tv_cancel_all.setOnClickListener {
            CommonDialog.Builder(requireActivity())
                    .setContentView(R.layout.view_cancel_all_order)
                    .setCancelText(getString(R.string.str_no), null)
                    .setOkText(getString(R.string.str_yes)) { _: View? ->
                        cancelAllOrders()
                    }
                    .build().show()
        }
    }

    /**
     * loadMore keeps the stored token so the next page is appended. delayed waits 2 seconds on the
     * subscribing thread before the request is sent.
     */
    fun loadOrders(loadMore: Boolean = false, delayed: Boolean = false) {
        if (!loadMore) {
            pageToken = null
        }

        val fetchOrders = Single.create<Pagination<List<Order>>> { emitter ->
            if (delayed) {
                Thread.sleep(2000)
            }
            val fragment = spotOrdersFragment
            // The filters are read from the parent when the request runs, not when loadOrders is
            // called, and only orders in the OPENING state are requested.
            AppUtils.dataManager.getOrders(fragment.uuid, fragment.marketName, fragment.baseAssetUuid, fragment.side,
                    fragment.startTime, fragment.endTime, fragment.pageSize, Order.State.OPENING, null, pageToken, object : Callback<Pagination<List<Order>>> {
                override fun onFailure(e: ApiException) {
                    emitter.emitErrorIfActive(e)
                }

                override fun onSuccess(data: Pagination<List<Order>>) {
                    emitter.emitSuccessIfActive(data)
                }
            })
        }.toObservableIo().doOnSubscribe {
            // The refresh spinner is shown only for a full reload; load-more uses the adapter's
            // footer instead.
            if (!loadMore) {
                swipeRefreshLayout.isRefreshing = true
            }
        }.doFinally {
            swipeRefreshLayout.isRefreshing = false
            // doFinally runs after success or error has been handled, so the header is shown or
            // hidden according to the list's final contents.
            val view = ll_unfinished_orders_header
            val isEmpty = adapter.data.isEmpty()
            if (isEmpty) {
                view.setGone()
            } else {
                view.setVisible()
            }
        }

        // pageToken here is still the token that was sent. Null or empty means a first page, which
        // replaces the data; otherwise the results are appended.
        addSubscription(fetchOrders.subscribe({ pagination ->
            if (pageToken.isNullOrEmpty()) {
                adapter.setNewData(pagination.data)
            } else {
                adapter.addData(pagination.data)
            }

            // Example: a refresh sends null and gets back token "a", so more can load. A load-more
            // sends "a", appends the results and gets back null, so loadMoreEnd(true) stops
            // further paging.
            pageToken = pagination.pageToken
            if (pageToken.isNullOrEmpty()) {
                adapter.loadMoreEnd(true)
            } else {
                adapter.loadMoreComplete()
            }
        }, {
            // Only a load-more failure resets the footer; a refresh failure just shows the error.
            if (loadMore) {
                adapter.loadMoreFail()
            }
            ErrorHandler.showError(it, requireActivity())
        }))

    }

    private fun cancelAllOrders() {
        val single = Single.create<Any> { emitter ->
            val dataManager = AppUtils.dataManager
            dataManager.cancelAllOrders(spotOrdersFragment.uuid, null)
            // Success is emitted once cancelAllOrders returns; no result from it is checked here.
            emitter.emitSuccessIfActive("success")
        }.toObservableIo().attachLoading(loadingDialog)

        addSubscription(single.subscribe({
            showToastById(R.string.str_order_cancel_succeed, Toast.LENGTH_SHORT)
            // The reload waits 2 seconds before refetching the list.
            loadOrders(delayed = true)
        }, {
            if (!SessionExpiryHandler.handleAuthError(it)) {
                ErrorHandler.handleError(it, requireActivity(), getString(R.string.str_order_cancel_failure))
            }
        }))
    }

    private fun cancelOrder(position: Int) {
        // If the list has changed and the position no longer exists, nothing is sent.
        val orderId = adapter.data.getOrNull(position)?.id ?: return
        val cancelOrder = Single.create<Any> { emitter ->
           AppUtils.dataManager.cancelOrder(orderId, object : ActionCallback {
                override fun onFailure(e: ApiException) {
                    emitter.emitErrorIfActive(e)
                }

                override fun onSuccess() {
                    emitter.emitSuccessIfActive("success")
                }
            })

        }.toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally {
                    loadingDialog.dismiss()
                    // This runs after success or failure. If cancelling left the list empty, a
                    // delayed full reload fetches whatever is still open.
                    if (adapter.data.isEmpty()) {
                        loadOrders(delayed = true)
                    }
                }

        addSubscription(cancelOrder.subscribe({
            // The order is found again by id rather than by position, because the list may have
            // changed while the request was running.
            val index = adapter.data.indexOfFirst { it.id == orderId }
            if (index >= 0) adapter.remove(index)
            showToastById(R.string.str_order_cancel_succeed, Toast.LENGTH_SHORT)
            val llUnfinishedOrdersHeader = ll_unfinished_orders_header
            val isEmpty = adapter.data.isEmpty()
            if (isEmpty) {
                llUnfinishedOrdersHeader.setGone()
            } else {
                llUnfinishedOrdersHeader.setVisible()
            }
        }, {
            // When handleAuthError returns true it has dealt with the error, so no further message
            // is shown.
            if (!SessionExpiryHandler.handleAuthError(it)) {
                if (it is HttpException) {
                    // 40121: order already cancelled, 40305: margin stop-out
                    when (it.getErrorCode()) {
                        40121 -> {
                            showToastById(R.string.str_order_has_cancelled, Toast.LENGTH_LONG)
                        }
                        40305 -> {
                            showToastById(R.string.str_margin_stop_out, Toast.LENGTH_LONG)
                        }
                        else -> {
                            ErrorHandler.handleError(it, requireActivity(), getString(R.string.str_order_cancel_failure))
                        }
                    }
                } else {
                    ErrorHandler.handleError(it, requireActivity(), getString(R.string.str_order_cancel_failure))
                }
            }
        }))

    }
}
