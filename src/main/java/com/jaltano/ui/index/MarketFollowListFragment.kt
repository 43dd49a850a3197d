/*
 * Shows a paged list of copy-trading strategies of one StrategyType and lets a logged-in user
 * follow one of them. loadFollows fetches pages through AppUtils.dataManager, using the sort order
 * of the parent MarketFollowFragment, and is called by pull-to-refresh, by the delayed first load
 * and by the adapter's load-more callback. pageToken carries the paging state between those calls.
 * FollowAdapter binds each row; when a row has no cached chart points, it calls
 * loadStrategyDetail, which fills detailCharts and rebinds that row. A follow that succeeds in
 * GridFollowDialog opens a success dialog, which can jump to the trade page.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.dialog.GridFollowDialog
import app.util.LoginNavigator
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import app.shell.FavouriteMarkets
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.formatCount
import app.util.formatPercent
import app.util.formatUpDecimal
import app.util.getSerializableCompat
import app.util.inflateLayout
import app.util.isPositiveValue
import app.util.loadCoinIcon
import app.util.replaceDashWithSlash
import app.util.setBottomDrawableRes
import app.util.showActivityMessageRes
import app.util.suc
import app.util.toBigDecimalOrDefault
import app.util.toFloatOrDefault
import app.util.toObservableIo
import app.util.trimZeroPercent
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.ColorReversedEvent
import com.jaltano.app.XNOrderSwitchGridEvent
import com.jaltano.dialog.CommonDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.FollowStrategyDetail
import com.jaltano.model.IndexChartMD
import com.jaltano.model.Pagination
import com.jaltano.model.StrategyFollows
import com.jaltano.model.StrategyType
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import com.jaltano.view.IndexChart
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textResource

class MarketFollowListFragment : AbsFragment() {

    /**
     * Null or blank means the next response replaces the list; otherwise it holds the token
     * returned with the last page.
     */
    private var pageToken: String? = null
    /**
     * Replaced in onViewCreated by the "grid_type" argument when one is present.
     */
    private var strategyType: StrategyType = StrategyType.SPOT_GRID
    /**
     * The cast fails if this fragment is not hosted as a child of MarketFollowFragment.
     */
    private val parentMarketFragment: MarketFollowFragment by lazy {
        parentFragment as MarketFollowFragment
    }
    /**
     * Yield points per strategy id, at most 100 each; nothing here removes entries, so a refresh
     * keeps the charts already drawn.
     */
    private val detailCharts = mutableMapOf<String, List<IndexChartMD>>()
    /**
     * The load-more listener looks up the RecyclerView from this fragment's view when the adapter
     * is first used, which is in onViewCreated, where the view already exists.
     */
    private val adapter: FollowAdapter by lazy {
        FollowAdapter().apply {
            setEmptyView(EmptyView(parentAct))
            setLoadMoreView(LoadMoreView2())
            setOnLoadMoreListener({
                loadFollows(true)
            }, this@MarketFollowListFragment.view?.findViewById<RecyclerView>(ViewIds.recyclerView))
        }
    }

    /**
     * Runs getFollowDetail inside the Single and ignores errors through the empty lambda. A
     * strategy with null or empty records is never cached, so its row asks again on every rebind.
     */
    private fun loadStrategyDetail(id: String) {
        addSubscription(
            Single.create<FollowStrategyDetail> {
                it.suc(AppUtils.dataManager.getFollowDetail(id))
            }.toObservableIo().subscribe({
                val records = it.records?.takeIf { list -> list.isNotEmpty() } ?: return@subscribe
                // Keeps only the newest tail: with 250 records, records 151 to 250 become the
                // chart points.
                detailCharts[it.id] = records.takeLast(100).map { record ->
                    return@map IndexChartMD(record.yield.toFloatOrDefault())
                }
                // Rebinds only the first row with this id, which then finds the cache filled;
                // return@subscribe also ends the loop.
                adapter.data.forEachIndexed { index, item ->
                    if (item.id == it.id) {
                        adapter.notifyItemChanged(index)
                        return@subscribe
                    }
                }
            }, {})
        )
    }

    fun loadFollows(loadMore: Boolean = false, isSort: Boolean = false) {
        // Captured when the call is made, so a response that arrives after a refresh can be
        // recognised as stale.
        val requestedToken = if (loadMore) pageToken else null
        addSubscription(
            Single.create<Pagination<List<StrategyFollows>>> {
                // A fresh load clears the token inside the Single, so the request starts from the
                // first page and the success branch calls setNewData.
                if (!loadMore) {
                    pageToken = null
                }
                AppUtils.dataManager
                    .getFollowPage(
                        strategyType,
                        parentMarketFragment.sortOrder,
                        pageToken,
                        6,
                        object : Callback<Pagination<List<StrategyFollows>>> {
                            override fun onFailure(e: ApiException) {
                                it.emitErrorIfActive(e)
                            }

                            override fun onSuccess(data: Pagination<List<StrategyFollows>>) {
                                it.suc(data)
                            }
                        }
                    )

            }.toObservableIo()
                .doOnSubscribe {
                    // show the spinner only for a first load on an empty list or for a re-sort
                    if (!loadMore && adapter.data.isEmpty() || isSort) {
                        // && binds tighter than ||, so the spinner shows for a fresh load on an
                        // empty list, or for any sort.
                        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing =
                            true
                    }
                }
                .doFinally {
                    // Runs on success and on failure, so the spinner never stays on, even after a
                    // load-more that never showed it.
                    requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false
                }
                .subscribe({
                    // A later page whose paging state was reset or moved on meanwhile is dropped.
                    if (loadMore && pageToken != requestedToken) return@subscribe
                    // After a fresh load pageToken is null, so the rows replace the list. A later
                    // page with token "t1" still set appends its rows instead.
                    if (pageToken.isNullOrBlank().not()) {
                        adapter.addData(it.data)
                    } else {
                        adapter.setNewData(it.data)
                    }
                    pageToken = it.pageToken
                    // No next token means the last page: loadMoreEnd(true) stops paging and hides
                    // the end footer.
                    if (pageToken.isNullOrBlank()) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreComplete()
                    }
                }, {
                    // Only a load-more failure resets the footer state; every error is shown to
                    // the user.
                    if (loadMore) adapter.loadMoreFail()
                    ErrorHandler.showError(it, parentAct)
                })
        )

    }

    /**
     * Reuses the view_liquidity_apr layout with the grid success texts and a green check drawable
     * under the title.
     */
    private fun buildSuccessDialog() {
        val builder = CommonDialog.Builder(parentAct)
        val view = parentAct.inflateLayout(R.layout.view_liquidity_apr)
        val titleTv = view.findViewById<TextView>(ViewIds.titleTv)
        titleTv.textResource = R.string.grid_create_suc
        titleTv.compoundDrawablePadding = AppUtils.dpToPxInt(20)
        titleTv.setBottomDrawableRes(R.drawable.ic_checked_circle_green)
        val content = view.findViewById<TextView>(ViewIds.content)
        content.textResource = R.string.grid_create_suc_tip
        builder.setContentView(view)
            .setCancelText(R.string.str_close) {
            }
            .setOkText(R.string.str_go_check) {
                // Opens the trade page, then posts XNOrderSwitchGridEvent with this list's
                // strategyType 1500 ms later through the RecyclerView's handler.
                ActivityLauncher.openTradePage(parentAct, null, true)
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).postDelayed({
                    AppUtils.postEvent(
                        XNOrderSwitchGridEvent(
                            strategyType
                        )
                    )
                }, 1500)
            }
            .build().show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The type has to be read before any load, because loadFollows and the adapter labels both
        // use strategyType.
        arguments?.getSerializableCompat("grid_type", StrategyType::class.java)?.let {
            strategyType = it
        }
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).apply {
            setOnRefreshListener {
                loadFollows()
            }
            isPullUpEnable = true
        }
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).also {
            it.setPadding(0, 0, 0, 0)
            it.adapter = adapter
            (it.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            it.addItemDecoration(
                AppUtils.createLightDivider(
                    parentAct
                )
            )
            it.layoutManager = LinearLayoutManager(context)
            // The first load runs 500 ms after the view is created, not at once.
            it.postDelayed({
                loadFollows()
            }, 500)
        }
    }

    /**
     * An EventBus subscriber. A ColorReversedEvent rebinds every row, so chart and percentage
     * colours follow the new up/down colour setting.
     */
    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    fun onEvent(event: Any?) {
        if (event is ColorReversedEvent) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * An inner class, so it can read strategyType, detailCharts and parentAct from the fragment.
     */
    private inner class FollowAdapter : BaseAdapter<StrategyFollows, BaseViewHolder>(R.layout.item_grid_follow_market) {
        override fun convert(holder: BaseViewHolder, item: StrategyFollows) {
            // The coin icon is loaded only when FavouriteMarkets knows the pair and its base asset
            // has a light logo.
            val tradingPair = FavouriteMarkets.getInstance().getPairByName(item.pair)
            tradingPair?.baseAsset?.logoLight?.let {
                holder.getView<ImageView>(R.id.grid_icon).loadCoinIcon(it)
            }
            holder.setText(R.id.grid_name, item.user)
            // INFINITE_GRID and MARTINGALE have their own labels; every other type is shown as
            // spot.
            val gridType = when (strategyType) {
                StrategyType.INFINITE_GRID -> R.string.strategy_type_un_limit
                StrategyType.MARTINGALE -> R.string.strategy_type_martingale
                else -> R.string.strategy_type_spot
            }
            holder.setText(R.id.grid_type, gridType)
            // Martingale rows label the rate as profit rate, all other types as grid rate.
            val rateType = when (strategyType) {
                StrategyType.MARTINGALE -> R.string.strategy_profit_rate
                else -> R.string.strategy_grid_rate
            }
            holder.setText(R.id.grid_profit_tv, rateType)
            holder.setText(R.id.grid_pair, item.pair.replaceDashWithSlash())
            holder.setText(R.id.grid_running, item.runningDays.formatUpDecimal(0))
            holder.setText(R.id.grid_profits, item.profitsCount.formatCount(0))
            holder.setText(R.id.grid_apr, item.yearYield.formatPercent(withSign = true))
            // Colours the yield by its sign through the theme colour.
            holder.setTextColor(
                R.id.grid_apr, AppUtils.getThemeColor(
                    item.yearYield.toBigDecimalOrDefault()
                        .isPositiveValue(true)
                )
            )
            holder.setText(
                R.id.grid_rate, item.gridRate.formatPercent(withSign = true)
            )
            holder.setTextColor(
                R.id.grid_rate, AppUtils.getThemeColor(
                    item.gridRate.toBigDecimalOrDefault()
                        .isPositiveValue(true)
                )
            )
            holder.setText(
                R.id.grid_cut_ratio,
                item.followRate.formatPercent().trimZeroPercent()
            )

            holder.getView<View>(R.id.grid_follow).setOnClickListener {
                // Guests go to login instead of the follow dialog.
                if (!AppUtils.isLoggedIn) {
                    LoginNavigator.toLogin(parentAct)
                    return@setOnClickListener
                }

                // A user cannot follow a strategy whose cid is their own customer id.
                if (item.cid == AppUtils.customerId) {
                    showActivityMessageRes(
                        parentAct,
                        R.string.grid_follow_err_self
                    )
                    return@setOnClickListener
                }
                // The callback runs after a successful follow and shows the success dialog.
                GridFollowDialog(parentAct as AbsActivity, item) {
                    buildSuccessDialog()
                }.show()
            }
            val chart = holder.getView<IndexChart>(R.id.grid_chart)
            // The chart colours are flipped when the user has reversed up/down colours.
            chart.setStockHomeColor(AppUtils.isColorReversed.not())
            // Draws the cached points if there are any; otherwise clears what the recycled view
            // showed and fetches the detail.
            detailCharts[item.id]?.takeIf { it.isNotEmpty() }?.also {
                chart.setStockHomeData(it)
            } ?: let {
                chart.clearData()
                loadStrategyDetail(item.id)
            }
            holder.itemView.setOnClickListener {
                // Opens the detail screen with the whole item as the "detail" extra.
                startActivity<MarketFollowDetailActivity>("detail" to item)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_otc_orders
    }

    companion object {
        /**
         * Stores the type under "grid_type", the key that onViewCreated reads back.
         */
        fun newInstance(type: StrategyType): MarketFollowListFragment {
            val args = Bundle()
            args.putSerializable("grid_type", type)
            val fragment = MarketFollowListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
