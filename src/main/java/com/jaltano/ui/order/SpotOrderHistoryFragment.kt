/*
 * Shows the user's paged spot trade history in a list with pull-to-refresh and load-more. Filters
 * and page size come from the parent SpotOrdersFragment and are read again on each request. A
 * callback-based data manager call is wrapped in a Single, and the result either replaces or
 * extends the adapter's data, depending on the shared pageToken. pageToken is null for a first
 * page and holds the server's cursor after each reply. The nested adapter draws each trade's side,
 * amount, price, fees and total.
 */
package com.jaltano.ui.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.SpacingItemDecoration
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.gone
import app.util.isPositiveValue
import app.util.multiplyStrings
import app.util.toObservableIo
import app.util.visible
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.adapter.BaseAdapter
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Pagination
import com.jaltano.model.SpotTrade
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.math.BigDecimal
import app.util.TextViewUtils
import android.widget.TextView

class SpotOrderHistoryFragment : AbsFragment() {
    override fun getLayoutId() = R.layout.fragment_spot_order_history
    private lateinit var adapter: SpotTradeAdapter
    /**
     * The cast fails unless this fragment is hosted as a child of SpotOrdersFragment. Because the
     * property is lazy, that failure appears on the first request, not on attach.
     */
    private val ordersFragment: SpotOrdersFragment by lazy {
        getParentFragment() as SpotOrdersFragment
    }
    /**
     * Holds the cursor for the next page. Null or empty means the next successful reply is treated
     * as a fresh first page.
     */
    private var pageToken: String? = null

    private fun setupRecyclerView() {
        val rv = view!!.findViewById<RecyclerView>(ViewIds.recyclerView)
        view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
            .setOnRefreshListener { loadPage() }
        adapter = SpotTradeAdapter()
        adapter.bindToRecyclerView(rv)
        adapter.setEmptyView(EmptyView(getActivity()))
        rv.layoutManager = LinearLayoutManager(getActivity())
        rv.addItemDecoration(SpacingItemDecoration())
        // The refresh listener reloads from the first page, while scrolling to the end asks for
        // the next page.
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(LoadMoreView2())
        adapter.setOnLoadMoreListener({ loadPage(true) }, rv)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // The first load runs only when both module flags are on, 400 ms after the view is
        // created. The getView() check skips the load if the view is gone by then.
        if (AppUtils.isXnModuleEnabled && AppUtils.isMgModuleEnabled) {
            view.findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).postDelayed({
                if (getView() != null) loadPage()
            }, 400)
        }
    }

    /**
     * Hands the callback's outcome to the emitter. Filter values are read from the parent at call
     * time, so changes there apply to the next request.
     */
    private fun requestTrades(emitter: SingleEmitter<Pagination<List<SpotTrade>>>) {
        AppUtils.dataManager.getSpotTrades(
            ordersFragment.uuid,
            ordersFragment.baseAssetUuid,
            ordersFragment.marketName,
            ordersFragment.side,
            ordersFragment.startTime,
            ordersFragment.endTime,
            ordersFragment.pageSize,
            pageToken,
            object : Callback<Pagination<List<SpotTrade>>> {
                override fun onFailure(e: ApiException) {
                    emitter.emitErrorIfActive(e)
                }

                override fun onSuccess(data: Pagination<List<SpotTrade>>) {
                    emitter.emitSuccessIfActive(data)
                }

            })
    }

    fun loadPage(isLoadMore: Boolean = false) {
        // A refresh drops the cursor, so the request starts over and the reply replaces the list.
        if (!isLoadMore) {
            pageToken = null
        }
        addSubscription(
            Single.create<Pagination<List<SpotTrade>>> { emitter ->
                requestTrades(emitter)
            }.toObservableIo()
                .doOnSubscribe {
                    // The spinner is shown only for a full reload, but doFinally clears it after
                    // both kinds of request.
                    if (!isLoadMore) {
                        view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
                            .isRefreshing = true
                    }
                }
                .doFinally { view!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false }
                .subscribe({
                    // Example: a refresh gets a reply with token "t1", so its rows replace the
                    // list and loading more stays on. The next load more sends "t1" and appends
                    // its rows. A reply with a null token then ends loading more.
                    if (pageToken.isNullOrEmpty()) {
                        adapter.setNewData(it.data)
                    } else {
                        adapter.addData(it.data)
                    }
                    pageToken = it.pageToken
                    if (pageToken.isNullOrEmpty()) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreComplete()
                    }
                }, {
                    // Only a load more has a footer to mark as failed. Both kinds of error are
                    // still shown to the user.
                    if (isLoadMore) adapter.loadMoreFail()
                    ErrorHandler.showError(it, getActivity())
                })
        )
    }

    private class SpotTradeAdapter : BaseAdapter<SpotTrade, BaseViewHolder>(R.layout.row_spot_order_history) {
        override fun convert(helper: BaseViewHolder, item: SpotTrade) {
            val status = helper.getView<DittoTextView>(R.id.status)
            val selfTradingTV = helper.getView<TextView>(R.id.selfTradingTv)
            when {
                // Any side other than BID or SELF_TRADING is drawn as a sell. The selected state
                // of the buy and sell labels is inverted when the colour-reversed setting is on.
                item.viewerSide == "BID" -> {
                    status.isSelected = !AppUtils.isColorReversed
                    TextViewUtils.setTextResource(status, R.string.str_buy)
                    status.visible()
                    selfTradingTV.gone()
                }
                item.viewerSide == "SELF_TRADING" -> {
                    status.gone()
                    selfTradingTV.visible()
                }
                else -> {
                    status.isSelected = AppUtils.isColorReversed
                    TextViewUtils.setTextResource(status, R.string.str_sell)
                    status.visible()
                    selfTradingTV.gone()
                }
            }
            helper.setText(R.id.type_tv, item.name)
            helper.setText(R.id.time_tv, AppUtils.slashDateTimeFormat.format(item.insertedAt))
            helper.setText(R.id.amountTv, AppUtils.buildPriceSpan(item.amount, item.baseName))
            helper.setText(R.id.filledPriceTv, AppUtils.buildPriceSpan(item.price, item.quoteName))
            if (item.viewerSide != "SELF_TRADING") {
                // For an ordinary trade, the viewer paid the taker fee if they were the taker
                // side, else the maker fee. For example, viewer ASK with taker BID uses makerFee.
                val fee: BigDecimal = if (item.viewerSide == item.takerSide) item.takerFee else item.makerFee
                val asset: String = if (item.viewerSide == "BID") {
                    // The fee asset flips on the shown fee's sign: a buyer sees a zero or positive
                    // fee in the base asset, a negative one in the quote asset.
                    if (fee.isPositiveValue(true)) item.baseName else item.quoteName
                } else {
                    if (fee.isPositiveValue(true)) item.quoteName else item.baseName
                }
                helper.setText(R.id.feeTv, AppUtils.buildPriceSpan(fee.toPlainString(), asset))
                helper.setGone(R.id.fee2Tv, false)
            } else {
                val fee: BigDecimal = item.takerFee
                val asset: String = if (item.takerSide == "BID") {
                    item.baseName
                } else {
                    item.quoteName
                }
                helper.setText(R.id.feeTv, AppUtils.buildPriceSpan(fee.toPlainString(), asset))
                val fee2: BigDecimal = item.makerFee
                val asset2: String = if (item.takerSide == "BID") {
                    if (item.makerFee.isPositiveValue(true)) item.quoteName else item.baseName
                } else {
                    if (item.makerFee.isPositiveValue(true)) item.baseName else item.quoteName
                }
                helper.setText(R.id.fee2Tv, AppUtils.buildPriceSpan(fee2.toPlainString(), asset2))
                helper.setGone(R.id.fee2Tv, true)
            }
            // The total is price times amount, shown in the quote asset.
            helper.setText(
                R.id.bargain_average_number,
                AppUtils.buildPriceSpan(
                    item.price.multiplyStrings(item.amount),
                    item.quoteName
                )
            )
        }

    }
}
