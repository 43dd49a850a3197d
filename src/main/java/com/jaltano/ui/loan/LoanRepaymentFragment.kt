/*
 * Shows one market's loan repayments as a paged list. create stores the market id in the
 * arguments, and onViewCreated wires the swipe layout, list, adapter and empty view, then posts a
 * first refresh. refresh fetches the first 25 rows with no token and replaces the adapter data,
 * while loadMore sends the saved pageToken and appends the rows. Both share the loading flag, so
 * only one request runs at a time, and each reply's pageToken sets hasMore, which gates further
 * page loads. Replies reach the UI through small callback classes that feed a Single observed on
 * the main thread.
 */
package com.jaltano.ui.loan

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ApiClient
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.ErrorHandler
import bigone.api.R
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.LoanRepayment
import com.jaltano.model.Pagination
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import io.reactivex.SingleEmitter

class LoanRepaymentFragment : AbsFragment() {
    /**
     * Read from the arguments in onViewCreated and sent with every request.
     */
    private lateinit var marketUuid: String
    private lateinit var adapter: LoanRepaymentAdapter
    /**
     * Set only from a server reply; loadMore reads it only once hasMore is true, and both are set
     * in the same step, so this lateinit field is not read before a first successful load.
     */
    private lateinit var pageToken: String
    /**
     * Set in doOnSubscribe and cleared in doFinally; both loaders check it, so a refresh and a
     * page load never run together.
     */
    private var loading = false
    private var hasMore = false

    companion object {

        /**
         * Puts the market id under "market_uuid", the key onViewCreated reads back.
         */
        fun create(marketUuid: String): LoanRepaymentFragment {
            val fragment = LoanRepaymentFragment()
            val bundle = Bundle()
            bundle.putString("market_uuid", marketUuid)
            fragment.arguments = bundle
            return fragment
        }
    }

    /** Passes the result of the next-page request on to the emitter */
    private class LoadMoreCallback(private val emitter: SingleEmitter<Pagination<List<LoanRepayment>>>) :
        Callback<Pagination<List<LoanRepayment>>> {

        /**
         * The isDisposed check drops results that arrive after the subscription is disposed;
         * RxJava would otherwise pass a late error to its global error handler.
         */
        override fun onFailure(e: ApiException) {
            if (!emitter.isDisposed()) {
                emitter.onError(e)
            }
        }

        override fun onSuccess(data: Pagination<List<LoanRepayment>>) {
            if (!emitter.isDisposed()) {
                emitter.onSuccess(data)
            }
        }
    }

    /** Load more next page */
    private fun loadMore() {
        // Does nothing while a request is in flight or after the last page; hasMore starts false,
        // so no page is fetched before a refresh succeeds.
        if (!loading && hasMore) {
            addSubscription(
                Single.create<Pagination<List<LoanRepayment>>> { emitter ->
                    val limit = 25
                    // Copies the field into a local, so the request uses the token held when the
                    // Single is subscribed.
                    val pageToken =
                        pageToken
                    ApiClient.getInstance()
                        .fetchLoanRepayments(marketUuid, limit, pageToken, LoadMoreCallback(emitter))
                }.toObservable()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe { o ->
                        loading = true
                        // Pull-to-refresh is off during a page load, so a refresh cannot replace
                        // the list while a page is being appended.
                        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refresh_layout).isEnabled = false
                    }
                    .doFinally {
                        // doFinally runs after success, error or disposal, so the flag and the
                        // swipe gesture are always restored.
                        loading = false
                        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refresh_layout).isEnabled = true
                    }
                    .subscribe(
                        { data: Pagination<List<LoanRepayment>> ->
                            adapter.addData(data.data)
                            pageToken = data.pageToken
                            // For example, a reply token of "p2" keeps hasMore true and marks the
                            // load complete, while a null or blank token ends paging through
                            // loadMoreEnd.
                            hasMore = !pageToken.isNullOrBlank()
                            if (!hasMore) {
                                adapter.loadMoreEnd()
                            } else {
                                adapter.loadMoreComplete()
                            }
                        }
                    ) { e ->
                        adapter.loadMoreFail()
                        // Errors that handleAuthError reports as handled skip the generic handler.
                        if (!SessionExpiryHandler.handleAuthError(e)) {
                            ErrorHandler.handleError(e, getActivity(), "")
                        }
                    }
            )
        }
    }

    /** Passes the result of the first-page request on to the emitter */
    private class RefreshCallback(private val emitter: SingleEmitter<Pagination<List<LoanRepayment>>>) :
        Callback<Pagination<List<LoanRepayment>>> {

        /**
         * Uses the same disposal guard as LoadMoreCallback.
         */
        override fun onFailure(e: ApiException) {
            if (!emitter.isDisposed()) {
                emitter.onError(e)
            }
        }

        override fun onSuccess(data: Pagination<List<LoanRepayment>>) {
            if (!emitter.isDisposed()) {
                emitter.onSuccess(data)
            }
        }
    }

    /** Reset the page and load first page */
    private fun refresh() {
        // Checks only loading, not hasMore, so a refresh can always restart from the first page.
        if (!loading) {
            addSubscription(
                Single.create<Pagination<List<LoanRepayment>>> { emitter ->
                    val limit = 25
                    // A null token asks for the first page.
                    ApiClient.getInstance()
                        .fetchLoanRepayments(marketUuid, limit, null, RefreshCallback(emitter))
                }.toObservable()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe { o ->
                        loading = true
                        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refresh_layout).run {
                            // A swipe already shows the spinner; refreshes started by the posted
                            // call or the empty-view button switch it on here.
                            if (!isRefreshing()) {
                                setRefreshing(true)
                            }
                        }
                    }
                    .doFinally {
                        loading = false
                        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refresh_layout).setRefreshing(false)
                    }
                    .subscribe(
                        { data: Pagination<List<LoanRepayment>> ->
                            adapter.setNewData(data.data)
                            // Replaces any older token, so the next loadMore continues after this
                            // first page.
                            pageToken = data.pageToken
                            hasMore = !pageToken.isNullOrBlank()
                            if (!hasMore) {
                                // Only the no-more case is signalled here, with true passed to
                                // loadMoreEnd.
                                adapter.loadMoreEnd(true)
                            }
                        }
                    ) { e ->
                        if (!SessionExpiryHandler.handleAuthError(e)) {
                            ErrorHandler.handleError(e, getActivity(), "")
                        }
                    }
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_common_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the fragment was not built through create with market_uuid set.
        marketUuid = arguments?.getString("market_uuid")!!

        val refreshLayout = requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refresh_layout)
        refreshLayout.setOnRefreshListener {
            refresh()
        }

        adapter = LoanRepaymentAdapter()

        val rvList = requireView().findViewById<RecyclerView>(ViewIds.rv_list)
        val padding = AppUtils.dpToPxInt(8)
        // Adds 8dp of padding on every side of the list.
        rvList.setPadding(padding, padding, padding, padding)
        rvList.layoutManager = LinearLayoutManager(getActivity())

        adapter.bindToRecyclerView(rvList)
        val emptyView = EmptyView.Builder(getActivity())
        emptyView.withMessage(getString(R.string.str_have_no_data))
        emptyView.withButtonClickListener {
            refresh()
        }
        adapter.emptyView = emptyView.build()

        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(LoadMoreView2())
        adapter.setOnLoadMoreListener({ loadMore() }, requireView().findViewById<RecyclerView>(ViewIds.recycler_view))

        // Posting queues the first load to run after this method returns, once the refresh layout
        // is in place.
        refreshLayout.post {
            refresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
