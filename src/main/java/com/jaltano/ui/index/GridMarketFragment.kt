/*
 * Loads all strategies in the background and shows at most one spot grid strategy, whose row opens
 * GridCreateActivity in custom or AI mode. The first load is posted 200 ms after the view is
 * created, and pull-to-refresh repeats it. Both go through loadStrategies, which shows the refresh
 * spinner while the request runs and hides it on success or error. onStrategiesLoaded reduces the
 * result to one row before handing it to the adapter.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Strategy
import com.jaltano.model.StrategyType
import com.jaltano.view.EmptyView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.fragment_grid_market.*
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.endsWithIgnoreCase
import util.formatYieldValue
import app.util.suc
import app.util.toObservableIo
import util.toYieldValue
import app.dialog.GridLoadMoreView

class GridMarketFragment : AbsFragment() {

    private val adapter by lazy {
        MyAdapter().apply {
            emptyView = EmptyView(activity)
            setLoadMoreView(GridLoadMoreView())
            setOnLoadMoreListener({

            }, list)
        }
    }


    /**
     * Kept as one instance so that onDestroyView removes the same callback that onViewCreated
     * posted.
     */
    private val initialLoad = Runnable { loadStrategies() }

    /**
     * Each call registers a new subscription through addSubscription. A failure goes to
     * ErrorHandler and leaves the current rows unchanged, because setNewData is not reached.
     */
    private fun loadStrategies() {
        addSubscription(Single.create<List<Strategy>> { emitter ->
            emitStrategies(emitter)
        }
            .toObservableIo()
            .doOnSubscribe { refresh.isRefreshing = true }
            .doFinally { hideRefresh() }
            .subscribe({
                onStrategiesLoaded(it)
            }, { ErrorHandler.showError(it, activity) }))
    }

    private fun emitStrategies(emitter: SingleEmitter<List<Strategy>>) {
        emitter.suc(AppUtils.dataManager.listStrategies())
    }

    private fun hideRefresh() = refresh.run { isRefreshing = false }

    // Shows a single spot grid strategy: the recommended one, else BTC-USDT, else the first,
    // carrying the highest yield of all spot grid strategies.
    private fun onStrategiesLoaded(data: List<Strategy>) {
        val r = mutableListOf<Strategy>()
        data
            .filter { it.type == StrategyType.SPOT_GRID }
            .run {
                if (isNotEmpty()) {
                    // The comparator puts the larger toYieldValue first, so index 0 holds the
                    // highest. For example, values of 12, 30 and 7 leave the strategy with 30
                    // first, and its raw yield is kept.
                    val bestYield = this.sortedWith(Comparator { o1, o2 ->
                        compareValues(
                            o2.yield.toYieldValue(),
                            o1.yield.toYieldValue()
                        )
                    })[0].yield

                    // The chosen strategy need not be the one with the best yield. It only
                    // receives that value in bestYield, which is what the adapter shows.
                    val fBtc = this.find {
                        it.isRecommend
                    } ?: this.find {
                        it.name.endsWithIgnoreCase("BTC-USDT")
                    } ?: this[0]
                    fBtc.let {
                        it.bestYield = bestYield
                        r.add(it)
                    }
                }
            }

        // When there are no spot grid strategies, r is empty, so the list is cleared and
        // loadMoreEnd is skipped.
        adapter.setNewData(r)
        if (adapter.data.isNotEmpty()) {
            adapter.loadMoreEnd()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The light theme swaps in another background image and a fixed title bar colour.
        // Otherwise the layout defaults stay.
        if (AppUtils.isLightTheme) {
            grid_bg.setImageResource(R.drawable.grid_bg_p)
            grid_title_bar.background = ColorDrawable(Color.parseColor("#251542"))
        }
        grid_strategy_name.text =
            getString(R.string.app_name) + " " + getString(R.string.grid_strategy_group)
        refresh.setOnRefreshListener {
            loadStrategies()
        }
        list.run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@GridMarketFragment.adapter
        }
        // The load is deferred rather than run at once. onDestroyView removes the posted runnable
        // so it cannot fire after the view is gone.
        list.postDelayed(initialLoad, 200)
    }


    override fun onDestroyView() {
        list?.removeCallbacks(initialLoad)
        super.onDestroyView()
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_grid_market

    /**
     * The adapter is inner rather than nested so that convert and the click handlers can call the
     * fragment's getString and requireActivity.
     */
    inner class MyAdapter : BaseAdapter<Strategy, BaseViewHolder>(R.layout.item_grid_market) {
        override fun convert(helper: BaseViewHolder, item: Strategy) {
            helper.setText(R.id.item_market_name, getString(R.string.grid_trading))
            // Shows bestYield, the highest yield across all spot grid strategies, not this
            // strategy's own yield.
            helper.setText(R.id.item_market_apr, item.bestYield.formatYieldValue())
            helper.getView<View>(R.id.item_market_custom).setOnClickListener {
                onCustomClick(item, it)
            }
            helper.getView<View>(R.id.item_market_ai).setOnClickListener {
                onAiClick(item, it)
            }
        }

        /**
         * Both handlers start GridCreateActivity with the same strategy extra. Only the custom
         * flag differs: false here and true in onCustomClick.
         */
        private fun onAiClick(item: Strategy, view: View) {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                GridCreateActivity::class.java,
                arrayOf<Pair<String, Any?>>(
                    "strategy" to item,
                    "custom" to false
                )
            )
        }

        private fun onCustomClick(item: Strategy, view: View) {
            AnkoInternals.internalStartActivity(
                requireActivity(),
                GridCreateActivity::class.java,
                arrayOf<Pair<String, Any?>>(
                    "strategy" to item,
                    "custom" to true
                )
            )
        }
    }
}
