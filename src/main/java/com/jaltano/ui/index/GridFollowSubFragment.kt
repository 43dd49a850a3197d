/*
 * Lists followed grid strategies for one sort order, ten at a time, in a pull-to-refresh list that
 * loads more when scrolled. The "page" argument picks the sort. loadData wraps the callback-based
 * data manager call in a Single and runs it through toObservableIo. The result then either
 * replaces or extends the adapter's data. pageToken, shared between loads, carries the server's
 * cursor from one page to the next, and an empty token marks the last page. The first load starts
 * 200 ms after the view is created, and later loads come from pull-to-refresh or from the
 * adapter's load-more listener.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Pagination
import com.jaltano.model.StrategyFollows
import com.jaltano.model.StrategySort
import com.jaltano.model.StrategyType
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import io.reactivex.Single
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatCount
import app.util.formatPercent
import app.util.formatUpDecimal
import app.util.isPositiveValue
import app.util.parseDecimal
import app.util.toObservableIo

class GridFollowSubFragment : AbsFragment() {

    companion object {
        /**
         * Stores the page index in the arguments, where the sort is read from later.
         */
        fun newInstance(page: Int): GridFollowSubFragment {
            val f = GridFollowSubFragment()
            f.setArguments(Bundle().apply {
                putInt("page", page)
            })
            return f
        }
    }

    /**
     * Holds the cursor returned by the last successful load, and is empty before the first load or
     * after the last page.
     */
    private var pageToken: String = ""
    /**
     * The page number is used as an index into StrategySort.values(): page 1 gives the second
     * constant, and a missing argument gives index 0, while an out-of-range index falls back to
     * ANNUALYIELD.
     */
    private val sort: StrategySort by lazy { StrategySort.values().getOrNull(arguments?.getInt("page") ?: 0) ?: StrategySort.ANNUALYIELD }

    /**
     * Built on first access and calls requireView(), so it must first be used after the view
     * exists, as happens in onViewCreated.
     */
    private val adapter by lazy {
        MyAdapter().apply {
            setEmptyView(EmptyView(parentAct))
            setLoadMoreView(LoadMoreView2())
            setOnLoadMoreListener({ loadData(true) }, requireView().findViewById(ViewIds.followList))
        }
    }

    /**
     * A refresh sends a null token to fetch the first page, while load-more sends the stored
     * pageToken, and both ask for a page size of 10.
     */
    private fun loadData(loadMore: Boolean = false) {
        Single.create<Pagination<List<StrategyFollows>>> { em ->
            AppUtils.dataManager.getStrategyFollows(StrategyType.SPOT_GRID, sort, if (loadMore) pageToken else null, 10, object : Callback<Pagination<List<StrategyFollows>>> {
                override fun onSuccess(result: Pagination<List<StrategyFollows>>) {
                    em.emitSuccessIfActive(result)
                }

                override fun onFailure(e: ApiException) {
                    em.emitErrorIfActive(e)
                }

            })
        }.toObservableIo()
                .doOnSubscribe {
                    // Only a refresh shows the swipe spinner, since load-more relies on the
                    // adapter's footer, but doFinally clears the spinner either way.
                    if (!loadMore) { requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.followRefresh).setRefreshing(true) }
                }.doFinally {
                    requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.followRefresh).setRefreshing(false)
                }.subscribe({
                    // A refresh always replaces the list, even when a page token is left over
                    if (!loadMore || pageToken.isEmpty()) {
                        adapter.setNewData(it.data)
                    } else {
                        adapter.addData(it.data)
                    }

                    // The new token is stored after the data is applied: for example, an empty
                    // token ends paging through loadMoreEnd(true), and any other token keeps
                    // load-more enabled for the next scroll.
                    pageToken = it.pageToken

                    if (pageToken.isEmpty()) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreComplete()
                    }
                }, {
                    // Only a failed load-more marks the footer as failed; every failure is also
                    // reported through ErrorHandler.
                    if (loadMore) adapter.loadMoreFail()
                    ErrorHandler.showError(it, parentAct)
                }).let { addSubscription(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.followRefresh).setOnRefreshListener {
            loadData()
        }

        requireView().findViewById<RecyclerView>(ViewIds.followList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@GridFollowSubFragment.adapter
            // The first load is posted on the RecyclerView 200 ms later, rather than run at once.
            postDelayed({
                loadData()
            }, 200)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_grid_follow_sub
    }

    inner class MyAdapter : BaseAdapter<StrategyFollows, BaseViewHolder>(R.layout.item_grid_follow) {

        override fun convert(holder: BaseViewHolder, item: StrategyFollows) {
            // The shown rank is the row's adapter position plus one, so the first row reads "1".
            holder.setText(R.id.grid_num, (holder.adapterPosition + 1).toString())
            holder.setText(R.id.grid_name, item.user)

            holder.setText(R.id.grid_pair, item.pair)
            holder.setText(R.id.grid_running, item.runningDays.formatUpDecimal(0))
            holder.setText(R.id.grid_profits, item.profitsCount.formatCount(0))
            holder.setText(R.id.grid_follows, item.followedCountTotal.formatCount(0))
            holder.setText(R.id.grid_follows_cur, item.followedCount.formatCount(0))

            holder.setText(R.id.grid_apr, item.yearYield.formatPercent(withSign = true))
            // The text color depends on whether yearYield, parsed as a decimal, is positive, as
            // decided by isPositiveValue(true).
            holder.setTextColor(R.id.grid_apr,
                    AppUtils.getThemeColor(item.yearYield.parseDecimal().isPositiveValue(true)))
        }
    }
}
