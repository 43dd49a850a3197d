/*
 * Loads the trade rules for one trading zone on an io thread and shows them in a refreshable list.
 * When inputStr is set, the list keeps only the rules whose market name contains it, ignoring
 * case. The first successful load also fills a selector with each distinct quote asset plus "ALL".
 * Picking an entry sets searchText, cancels any running request and queries again. The fragment
 * must be made through create, because onViewCreated requires the "id" and "inputStr" arguments.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.XNTradeRules
import com.jaltano.view.EmptyView
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_xn_trade_rules.*
import app.res.ApiClient
import app.shell.SessionExpiryHandler
import app.util.ErrorHandler
import app.util.replaceDashWithSlash

class XNTradeRulesFragment : AbsFragment() {

    private lateinit var tradingZoneId: String

    /**
     * Set on subscribe and cleared in doFinally, so at most one request runs at a time.
     */
    private var loading = false
    private var rulesDisposable: Disposable? = null
    private lateinit var adapter: TradeRulesAdapter
    private var searchText: String = ""
    private var inputStr: String = ""
    private var marketNames = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_xn_trade_rules
    }

    companion object {
        fun create(id: String, inputStr: String): XNTradeRulesFragment {
            val fragment = XNTradeRulesFragment()
            val arguments = Bundle()
            arguments.putString("id", id)
            arguments.putString("inputStr", inputStr)
            fragment.setArguments(arguments)
            return fragment
        }
    }


    private fun loadMarketRules() {
        // Skips the call while a request is in flight, such as a pull-to-refresh during the first
        // load.
        if (loading) {
            return
        }

        // listTradeRules blocks on the io scheduler, and the result is emitted only if the
        // subscriber has not been disposed.
        val obser = Single.create<List<XNTradeRules>> { emitter ->
            val response = ApiClient.getInstance().listTradeRules(tradingZoneId,searchText)
            if (!emitter.isDisposed()) {
                emitter.onSuccess(response)
            }
        }.toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe {
                loading = true
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }.doFinally {
                swipeRefreshLayout.setRefreshing(false)
                loading = false
            }
        val disposable = obser.subscribe({ xnTradeRulesList ->
            if (TextUtils.isEmpty(inputStr)) {
                adapter.setNewData(xnTradeRulesList)
            } else {
                val newTradeRulesList = ArrayList<XNTradeRules>()
                xnTradeRulesList.forEach {
                    if (it.marketName.contains(inputStr, true)) {
                        newTradeRulesList.add(it)
                    }
                }
                adapter.setNewData(newTradeRulesList)
            }

            // The selector is built only once, from the first successful response. Later loads,
            // which are narrowed by searchText, leave it unchanged.
            if (marketNames.isEmpty()) {
                val pairs = xnTradeRulesList.map {
                    val allAssetPair = it.marketName.replaceDashWithSlash()
                    val allAssetPairs = allAssetPair.split("/")
                    // Takes the part after the first slash, so every converted name must contain
                    // one or this index fails. For example, "ETH/BTC" gives "BTC".
                    allAssetPairs[1]
                }
                pairs.forEach {
                    if (!marketNames.contains(it)) {
                        marketNames.add(it)
                    }
                }

                // For example, USDT, USDT and BTC reduce to [USDT, BTC]. Size 2 shows the selector
                // as [ALL, USDT, BTC]. A single quote asset hides it.
                if (marketNames.size > 1) {
                    tradeRulesSelectView.visibility = View.VISIBLE
                    marketNames.add(0, "ALL")
                    tradeRulesSelectView.setData(marketNames)
                } else {
                    tradeRulesSelectView.visibility = View.GONE
                }
            }
        }, { e ->
            if (!SessionExpiryHandler.handleAuthError(e)) {
                ErrorHandler.handleError(e, getActivity(), null)
            }
        })
        // Kept so that a selector change can cancel this request before starting the next one.
        rulesDisposable = disposable
        addSubscription(disposable)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values come from create, and the !! throws if either argument is missing.
        tradingZoneId = requireArguments().getString("id")!!
        inputStr = requireArguments().getString("inputStr")!!

        swipeRefreshLayout.setOnRefreshListener {
            loadMarketRules()
        }
        val tradeRulesAdapter = TradeRulesAdapter()
        tradeRulesAdapter.bindToRecyclerView(recyclerView)
        val empty = EmptyView.Builder(getActivity())
        empty.withMessage(getString(R.string.str_have_no_data))
        empty.withButtonClickListener {
            loadMarketRules()
        }
        tradeRulesAdapter.setEmptyView(empty.build())
        recyclerView.setLayoutManager(LinearLayoutManager(getActivity()))
        adapter = tradeRulesAdapter
        tradeRulesSelectView.setOnItemSelectedListener{
            // "ALL" maps back to an empty searchText, meaning no asset filter.
            searchText = if (it == "ALL") "" else it
            // Disposing runs doFinally, which clears loading so the next call is not skipped by
            // the guard.
            rulesDisposable?.dispose()
            loadMarketRules()
        }

        // Posted so the first load starts after the view is laid out and the refresh spinner can
        // show.
        swipeRefreshLayout.post { loadMarketRules() }
    }


    /**
     * Binds each rule to one row, pairing each value with its unit symbol and showing the market
     * name converted by replaceDashWithSlash.
     */
    class TradeRulesAdapter : BaseAdapter<XNTradeRules, BaseViewHolder>(R.layout.item_trade_rules) {
        override fun convert(helper: BaseViewHolder, item: XNTradeRules) {
            helper.setText(R.id.assetName, item.marketName.replaceDashWithSlash())
            helper.setText(R.id.minTradeAmount, "${item.minOrderQty} ${item.minOrderQtySym}")
            helper.setText(R.id.minPrice, "${item.minPriceMovement} ${item.minPriceMovementSym}")
            helper.setText(R.id.minTradeTotal, "${item.minOrderValue} ${item.minOrderValueSym}")
            helper.setText(R.id.maxTradeTotal, "${item.maxOrderValue} ${item.maxOrderValueSym}")
        }
    }

}
