/*
 * Shows one status's OTC orders, loaded in pages of 10, with pull-to-refresh, load-more, external
 * filter updates and tap to open details. Every load goes through loadOrders, which shares the
 * page and loading state. It either resets to page 1 or moves to the next page, fetches on an IO
 * thread, then replaces or appends the adapter data. The status comes from the arguments written
 * by newInstance and read in onViewCreated. The first load happens in onResume.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.fragment.AbsFragment
import com.jaltano.otc.Constants
import com.jaltano.otc.IOTCOrder
import com.jaltano.view.EmptyView
import app.res.AppConfig2
import io.reactivex.Single
import kotlinx.android.synthetic.main.fragment_otc_orders.*
import app.util.ActivityLauncher
import app.util.ErrorHandler
import app.util.SpacingItemDecoration
import app.util.emitSuccessIfActive
import app.util.isSelfOrder
import app.util.toObservableIo

class OTCOrdersFragment : AbsFragment() {
    companion object {
        /**
         * The status is stored under the key that onViewCreated reads. A fragment built any other
         * way keeps the ORDER_PROCESS default.
         */
        fun newInstance(status: Constants.OrderStatus): OTCOrdersFragment {
            val fragment = OTCOrdersFragment()
            val bundle = Bundle()
            bundle.putSerializable("order_status", status)
            fragment.setArguments(bundle)

            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_otc_orders

    private lateinit var adapter: OTCOrdersAdapter
    private var status = Constants.OrderStatus.ORDER_PROCESS
    private var keyword: String? = null
    private var side = Constants.OrderSide.ALL
    private var dateFrom: String? = null
    private var dateTo: String? = null
    private var loading: Boolean = false

    private var page: Int = 1

    private fun loadOrders(loadMore: Boolean) {
        // Overlapping requests are dropped, not queued. A pull-to-refresh during a running
        // load-more does nothing.
        if (loading) {
            return
        }

        // The page is advanced before the request is made. After page 2 has loaded, the next
        // load-more asks for page 3.
        page = if (loadMore) {
            page + 1
        } else {
            1
        }

        addSubscription(
            Single.create<List<IOTCOrder>> { emitter ->
                val orders = AppConfig2.getOtcApi().getOrders(page, 10, dateFrom, dateTo, side, status, keyword?.let { arrayOf(it) }).list
                emitSuccessIfActive(emitter, orders)
            }.toObservableIo()
                .doOnSubscribe {
                    // The flag is set when the request subscribes and cleared in doFinally, so
                    // success and error both release it.
                    loading = true
                    swipe_refresh_layout.setRefreshing(true)
                }
                .doFinally {
                    loading = false
                    swipe_refresh_layout.setRefreshing(false)
                }
                .subscribe({ orders ->
                    if (loadMore) {
                        adapter.addData(orders)
                        adapter.loadMoreComplete()
                    } else {
                        adapter.setNewData(orders)
                    }
                    // A page shorter than 10 means the server has no more data. For example, 7
                    // orders ends load-more so it no longer fires.
                    if (orders.size < 10) {
                        adapter.loadMoreEnd(true)
                    }
                }, { e ->
                    // Roll back the page so the next load-more retries it.
                    if (loadMore) {
                        page -= 1
                        adapter.loadMoreFail()
                    }
                    ErrorHandler.showError(e, activity)
                })
        )
    }

    /**
     * A filter change always restarts from page 1. If a load is already running, the reload is
     * skipped, but the new values stay stored for the next load.
     */
    fun updateFilter(keyword: String?, dateFrom: String?, dateTo: String?, side: Constants.OrderSide) {
        this.keyword = keyword
        this.dateFrom = dateFrom
        this.dateTo = dateTo
        this.side = side
        loadOrders(false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to this screen reloads page 1. Posting defers
        // the load until the queued message runs.
        swipe_refresh_layout.post { loadOrders(false) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (arguments?.getSerializable("order_status") as? Constants.OrderStatus)?.let { status = it }
        adapter = OTCOrdersAdapter(activity)
        swipe_refresh_layout.setOnRefreshListener { loadOrders(false) }

        val recyclerView = recycler_view
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(SpacingItemDecoration())
        adapter.bindToRecyclerView(recyclerView)
        // Scrolling to the end of the list calls loadOrders(true), which appends the next page.
        adapter.setOnLoadMoreListener({ loadOrders(true) }, recyclerView)
        adapter.setEmptyView(
            EmptyView.Builder(activity).apply {
                withMessage(getString(R.string.str_have_no_data))
                withButtonClickListener { loadOrders(false) }
            }.build()
        )
        adapter.setOnItemClickListener { _, _, position ->
            val order = adapter.data.getOrNull(position)
            if (order != null) {
                ActivityLauncher.openOrderDetail(activity as AbsActivity, order.orderNumber, order.isSelfOrder())
            }
        }
    }
}
