/*
 * Shows contract instruments as rows in two containers and keeps each row's price, fiat value, 24h
 * volume and change current from a BFWS instruments stream. onViewCreated registers a local
 * broadcast receiver, wires pull-to-refresh and calls loadPairs, which either renders the pair
 * already held by SymbolManager or triggers loadData. renderPairs rebuilds the rows through
 * addItems, which records each row in itemViews by symbol; the stream listener re-renders only
 * rows found there. The stream starts in onResume and showContent, and stops on pause, maintenance
 * and onDestroyView. Broadcasts switch between the maintenance panel and the content.
 */
package com.jaltano.ui.market

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.app
import com.jaltano.app.render
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Instrument
import com.jaltano.fragment.AbsFragment
import com.jaltano.util.SuperSwipeRefreshLayout
import app.contract2.SymbolManager
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.TradeNavigator
import app.util.divideStrings
import app.util.formatCompactNumber
import app.util.formatPrecision
import app.util.inflateFromView
import app.util.setChangeColor
import app.util.ErrorHandler
import app.util.toPercentString
import app.util.setGone
import app.util.setInvisible
import app.util.setRightDrawable
import app.util.setVisible
import bigone.api.R
import java.math.BigDecimal

@SuppressLint("SetTextI18n")
class ContractAssetPairListFragment : AbsFragment() {
    /**
     * Holds views found by findCachedViewById, keyed by id; onDestroyView clears it so a new view
     * hierarchy never gets views from the old one.
     */
    var viewCache:MutableMap<Int,View> = mutableMapOf()
    /**
     * unsubscribeInstruments cancels this handle but does not null it.
     */
    private var subscription: BFWSSubscription? = null
    /**
     * Rows keyed by instrument symbol; renderPairs clears it and addItems fills it, and
     * showContent reads an empty map as no data loaded yet.
     */
    private val itemViews = mutableMapOf<String, View>()
    /**
     * Assigned in onViewCreated; onDestroyView reads it, so that order must hold or the lateinit
     * access throws.
     */
    private lateinit var contractModuleReceiver: ContractModuleReceiver

    /**
     * Resolved on each access, so it follows the current view hierarchy.
     */
    private val tabTexts: List<TextView>
        get() = listOf<TextView>(
            findCachedViewById(ViewIds.tabText1) as TextView,
            findCachedViewById(ViewIds.tabText2) as TextView,
            findCachedViewById(ViewIds.tabText3) as TextView
        )

    /**
     * getValue throws NoSuchElementException when SymbolManager.symbolMap has no entry for the
     * instrument's symbol.
     */
    private fun renderItem(ins: Instrument, view: View) {
        val ivLogo = view.findViewById<View>(R.id.item_coin_logo)
        ivLogo.setGone()
        val symbol = SymbolManager.symbolMap.getValue(ins.symbol)
        val tvName = view.findViewById<TextView>(R.id.item_coin_name)
        tvName.text=ins.symbol
        val tvVolume = view.findViewById<TextView>(R.id.item_coin_volume)
        tvVolume.text = getString(R.string.str_vol_24h, ins.volume24h.formatCompactNumber())
        val tvPrice = view.findViewById<TextView>(R.id.item_coin_price)
        tvPrice.text = ins.latestPrice.formatPrecision(symbol.pricePrecision)

        // With a USD quote and a USD fiat quote the latest price is shown directly; a USD quote
        // under another fiat quote is passed to FiatPrice as a USDT amount from
        // latestPrice.divideStrings(usdtPrice); any other quote currency is passed as is.
        if (symbol.quoteCurrency == "USD" && FiatPrice.quote == "USD") {
            val money = view.findViewById<TextView>(R.id.item_coin_fiat)
            money.render(BigDecimal(ins.latestPrice))
        } else {
            val (coin, amount) = if (symbol.quoteCurrency == "USD") {
                "USDT" to ins.latestPrice.divideStrings(ins.usdtPrice)
            } else {
                symbol.quoteCurrency to ins.latestPrice
            }
            FiatPrice.get(coin, amount)?.let {
                val money = view.findViewById<TextView>(R.id.item_coin_fiat)
                money.render(it)
            } ?: run {
                val money = view.findViewById<TextView>(R.id.item_coin_fiat)
                money.text = ""
            }
        }
        // A change of zero has signum 0, so it gets the up colour; a string BigDecimal cannot
        // parse throws NumberFormatException.
        val up = BigDecimal(ins.last24hPriceChange).signum() >= 0
        val tvChange = view.findViewById<TextView>(R.id.item_coin_change)
        tvChange.text = ins.last24hPriceChange.toPercentString(2,true)
        tvChange.setChangeColor(up)
    }

    private fun subscribeInstruments() {
        // Cancelling first lets onResume and showContent both call this while leaving only one
        // live listener.
        unsubscribeInstruments()
        subscription = BFWS.getInstance(app)
            .instruments(object : BFWSDataListener<List<Instrument>, List<Instrument>> {
                override fun snapshot(data: List<Instrument>) {
                    applyInstruments(data)
                }

                override fun update(data: List<Instrument>) {
                    applyInstruments(data)
                }

                // Snapshot and update share this path: visible rows are re-rendered by symbol,
                // then the new values are copied into the matching Instrument objects of
                // SymbolManager.instrumentsPair so a later loadPairs renders current data;
                // instruments missing from the batch stay as they were.
                private fun applyInstruments(insList: List<Instrument>) {
                    for (ins in insList) {
                        itemViews[ins.symbol]?.let { view ->
                            renderItem(ins, view)
                        }
                    }
                  val pair =   SymbolManager.instrumentsPair
                    pair?.toList()?.forEach { list ->
                        list.forEach {
                            val ins = insList.firstOrNull { instrument -> instrument.symbol == it.symbol }
                            ins?.let { newIns ->
                                it.update(newIns)
                            }
                        }
                    }
                }
            })
    }

    private fun unsubscribeInstruments() {
        subscription?.unsubscribe()
    }

    /**
     * Clearing both containers and itemViews before rebuilding stops stream updates from reaching
     * rows that were removed; setInvisible hides the content when both lists are empty.
     */
    private fun renderPairs(pairs: Pair<List<Instrument>, List<Instrument>>) {
        (findCachedViewById(ViewIds.usdtContainer) as LinearLayout).removeAllViews()
        (findCachedViewById(ViewIds.coinContainer) as LinearLayout).removeAllViews()
        itemViews.clear()
        if (pairs.first.isEmpty() && pairs.second.isEmpty()) {
            (findCachedViewById(ViewIds.contentLayout) as LinearLayout).setInvisible()
        } else {
            // The pair's second list fills usdtContainer and its first list fills coinContainer.
            addItems(pairs.second, findCachedViewById(ViewIds.usdtContainer) as LinearLayout)
            addItems(pairs.first, findCachedViewById(ViewIds.coinContainer) as LinearLayout)
            (findCachedViewById(ViewIds.contentLayout) as LinearLayout).setVisible()
        }
    }

    /**
     * Each row carries its instrument as tag and opens that instrument's market on click; the cast
     * to AbsActivity throws if the host activity is of another type.
     */
    private fun addItems(list: List<Instrument>, group: ViewGroup) {
        for (ins in list) {
            val view = group.inflateFromView(R.layout.item_coin_list)
            view.tag = ins
            renderItem(ins, view)
            view.setOnClickListener {
                ActivityLauncher.openContractMarket(activity as AbsActivity, ins)
            }
            // With duplicate symbols the later row replaces the earlier entry, so only the later
            // one gets stream updates.
            itemViews[ins.symbol] = view
            group.addView(view)
        }
    }

    private fun setupRefresh() {
        tabTexts.forEach { it.setRightDrawable(null) }
        (findCachedViewById(ViewIds.refreshLayout) as SuperSwipeRefreshLayout).setOnRefreshListener {
            loadData()
        }
        // Shows the maintenance panel right away when the contract module is disabled.
        if (!AppUtils.isContractModuleEnabled) {
            showMaintenance()
        }
    }

    private fun loadPairs() {
       SymbolManager.instrumentsPair?.let { pairs ->
            renderPairs(pairs)
        } ?: run {
            if (AppUtils.isContractModuleEnabled) {  //非维护状态下再重新加载
                (findCachedViewById(ViewIds.refreshLayout) as SuperSwipeRefreshLayout).post {
                    loadData()
                }
            }
        }
    }

    private fun loadData() {
        // Returns quietly when the fragment has no view, so no spinner or request is started.
        if (findCachedViewById(ViewIds.refreshLayout) == null)
            return
        (findCachedViewById(ViewIds.refreshLayout) as SuperSwipeRefreshLayout).isRefreshing = true
        // Either outcome hides the spinner; success rebuilds the rows, failure hands the error to
        // ErrorHandler.
        addSubscription(SymbolManager.refreshInstruments({ pairs ->
            (findCachedViewById(ViewIds.refreshLayout) as SuperSwipeRefreshLayout).isRefreshing = false
            renderPairs(pairs)
        }, {
            (findCachedViewById(ViewIds.refreshLayout) as SuperSwipeRefreshLayout).isRefreshing = false
            ErrorHandler.showError(it, activity)
        }))
    }

    /**
     * Other actions, or a null intent, change nothing.
     */
    inner class ContractModuleReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_contract_status" -> {
                    showMaintenance()
                }
                "action_contract_status_off" -> {
                    showContent()
                }
            }
        }
    }

    override fun onDestroyView() {
        // The receiver and the stream are stopped before super, and the view cache is cleared last
        // so no views of the destroyed hierarchy stay cached.
        LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(contractModuleReceiver)
        unsubscribeInstruments()
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    fun pauseSubscription() {
        unsubscribeInstruments()
    }

    fun resumeSubscription() {
        subscribeInstruments()
    }

    fun showMaintenance() {
        // Acts only when this fragment and its parent are both visible; otherwise nothing changes
        // and the stream keeps running. requireParentFragment throws if this fragment is not
        // nested.
        if (requireParentFragment().isVisible() && isVisible()) {
            findCachedViewById(ViewIds.maintainContainer)!!.setVisible()
            (findCachedViewById(ViewIds.maintainButton) as DittoTextView).setOnClickListener {
                TradeNavigator.openUpgrade(parentAct)
            }
            unsubscribeInstruments()
        }
    }

    override fun onPause() {
        unsubscribeInstruments()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // When the parent is not hidden, showContent subscribes a second time, but
        // subscribeInstruments cancels the first.
        if (!AppUtils.isContractModuleEnabled) {
            showMaintenance()
        } else {
            getParentFragment()?.let {
                if (!it.isHidden()) {
                    subscribeInstruments()
                }
            }
            showContent()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contractModuleReceiver = ContractModuleReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_contract_status")
        intentFilter.addAction("action_contract_status_off")
        // The receiver is registered before loadPairs, so a status broadcast during loading is
        // already handled.
        LocalBroadcastManager.getInstance(parentAct).registerReceiver(contractModuleReceiver, intentFilter)

        setupRefresh()
        loadPairs()
    }


    fun showContent() {
        if (requireParentFragment().isVisible() && isVisible()) {
            findCachedViewById(ViewIds.maintainContainer)!!.setGone()

            // Queued on the refresh layout like loadPairs, so the load runs after the current call
            // has returned.
            if (itemViews.isEmpty()) {  //如果没有数据，刷新一次。
                (findCachedViewById(ViewIds.refreshLayout) as SuperSwipeRefreshLayout).post {
                    loadData()
                }
            }
            subscribeInstruments()
        }
    }

    override fun getLayoutId(): Int  = R.layout.fragment_contract_asset_pair_list

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    // Looks up a view under the fragment's root view, caching found views by id.
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        // A miss is not cached, so a later call looks the id up again; the result is null before
        // the view exists or when the id is absent.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

}
