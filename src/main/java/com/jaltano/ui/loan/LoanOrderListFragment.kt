/*
 * Shows a paged list of loan orders for one market passed in the fragment arguments. The list
 * supports pull-to-refresh and load-more, and tapping an order opens its details. Refresh fetches
 * the first page with no page token and replaces the list. Load more sends the page token from the
 * last response and appends the results. Both requests share a loading flag, so only one runs at a
 * time. An empty or blank page token marks the last page.
 */
package com.jaltano.ui.loan

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.res.ApiClient
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.ErrorHandler

import bigone.api.R

import com.jaltano.fragment.AbsFragment
import com.jaltano.model.LoanOrder
import com.jaltano.model.Pagination
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util.ActivityNavigator

class LoanOrderListFragment : AbsFragment() {
    /**
     * Read from the arguments in onViewCreated, so create must have been used to build the
     * fragment, otherwise the !! throws.
     */
    private lateinit var marketUuid: String
    private lateinit var mAdapter: LoanOrderAdapter
    /**
     * Set only from a response. loadMore reads it only when hasMore is true, and hasMore becomes
     * true only after a response has assigned it.
     */
    private lateinit var mPageToken: String
    /**
     * Shared by refresh and loadMore. It is set on subscribe and cleared in doFinally, so a second
     * request is ignored while one is in flight.
     */
    private var loading = false
    private var hasMore = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        marketUuid = arguments?.getString("market_uuid")!!
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipe_refresh).setOnRefreshListener { refresh() }
        val adapter = LoanOrderAdapter()
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
        val padding = AppUtils.dpToPxInt(8)
        recyclerView.setPadding(padding, padding, padding, padding)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.clipToPadding = false
        adapter.bindToRecyclerView(recyclerView)
        val emptyBuilder = EmptyView.Builder(activity)
        emptyBuilder.withMessage(getString(R.string.str_have_no_data))
        emptyBuilder.withButtonClickListener { refresh() }
        adapter.emptyView = emptyBuilder.build()
        // Turns off load more when the first page does not fill the screen, so a short list does
        // not trigger loadMore on its own.
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(LoadMoreView2())
        adapter.setOnLoadMoreListener({ loadMore() }, requireView().findViewById<RecyclerView>(ViewIds.load_more_recycler_view))
        // The click handler reads mAdapter, which is assigned a few lines below, before any click
        // can arrive.
        adapter.setOnItemClickListener { _, _, position ->
            ActivityNavigator.start(requireActivity(), LoanDetailActivity::class.java, arrayOf("loan_order" to mAdapter.getItem(position)))
        }
        mAdapter = adapter
        with(requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipe_refresh)) {
            // Posting to the refresh layout delays the first load until the view has been laid
            // out, so the refreshing spinner can show.
            post { refresh() }
        }
    }

    private fun refresh() {
        if (loading) {
            return
        }
        // Wraps the callback-based API in a Single. Results are moved to the main thread before
        // any views or adapter data are touched.
        addSubscription(Single.create<Pagination<List<LoanOrder>>> { emitter ->
            ApiClient.getInstance().fetchLoanOrders(marketUuid, null, 25, null, RefreshEmitterCallback(emitter))
        }
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    loading = true
                    val swipeRefreshLayout = requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipe_refresh)
                    // A pull gesture has already started the spinner. A programmatic refresh from
                    // the empty view or the initial post has not, so it is turned on here.
                    if (!swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isRefreshing = true
                    }
                }
                .doFinally {
                    loading = false
                    requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipe_refresh).isRefreshing = false
                }
                .subscribe({
                    // Replacing the data resets the list, and the new token decides whether more
                    // pages exist.
                    mAdapter.setNewData(it.data)
                    mPageToken = it.pageToken
                    hasMore = !mPageToken.isBlank()
                    if (!hasMore) {
                        // The true argument hides the load-more footer entirely when the first
                        // page is already the last.
                        mAdapter.loadMoreEnd(true)
                    }
                }, {
                    // An auth error that the session handler takes over is not shown again as a
                    // general error.
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        ErrorHandler.handleError(it, activity, "")
                    }
                }))
    }

    private fun loadMore() {
        // Ignored while refresh or another load is running, and after the last page.
        if (loading || !hasMore) {
            return
        }
        addSubscription(Single.create<Pagination<List<LoanOrder>>> { emitter ->
            ApiClient.getInstance().fetchLoanOrders(marketUuid, null, 25, mPageToken, LoadMoreEmitterCallback(emitter))
        }
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    loading = true
                    // Pull-to-refresh is disabled while a page is loading, so a refresh cannot
                    // replace the list while its results are being appended.
                    requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipe_refresh).isEnabled = false
                }
                .doFinally {
                    loading = false
                    requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipe_refresh).isEnabled = true
                }
                .subscribe({
                    mAdapter.addData(it.data)
                    mPageToken = it.pageToken
                    hasMore = !mPageToken.isBlank()
                    if (!hasMore) {
                        // Called without an argument, so the end-of-list footer stays visible,
                        // unlike the first-page case in refresh.
                        mAdapter.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreComplete()
                    }
                }, {
                    // Marks the footer as failed, so the adapter can offer a retry of loadMore.
                    mAdapter.loadMoreFail()
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        ErrorHandler.handleError(it, activity, "")
                    }
                }))
    }

    override fun getLayoutId(): Int = R.layout.view_common_list

    companion object {
        /**
         * Stores the market id under the same key that onViewCreated reads back.
         */
        fun create(marketUuid: String): LoanOrderListFragment {
            val fragment = LoanOrderListFragment()
            val args = Bundle()
            args.putString("market_uuid", marketUuid)
            fragment.arguments = args
            return fragment
        }
    }
}
