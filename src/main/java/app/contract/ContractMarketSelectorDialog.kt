/*
 * Shows a drawer-style dialog docked to the left that lists contract instruments in three tabs,
 * filters them by symbol prefix and passes the tapped instrument to `onSelected`. `onCreate`
 * builds the views first. It then loads the instrument pair from `SymbolManager`, from its cache
 * or by refreshing. It fills `tabInstruments` in tab order and selects the tab that holds
 * `currentSymbol`. While the dialog is shown, a websocket subscription updates prices in place on
 * the rows being displayed. Dismissing the dialog releases both the subscription and any pending
 * refresh.
 */
package app.contract

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.app
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Instrument
import com.jaltano.ui.WrapContentTabLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EmptyView
import app.contract2.SymbolManager
import app.util.addTextChangedCallback
import app.util.AppUtils.dpToPxInt
import app.util.formatPercent
import app.util.formatPrice
import app.util.AppUtils.getDividerDecoration
import app.util.AppUtils.getStringRes
import app.util.getTextString
import app.util.AppUtils.getThemeAttr
import app.util.getThemeColor
import app.util.isPositiveValue
import app.util.setGone
import app.util.setHiddenPassword
import app.util.setVisible
import app.util.startsWithIgnoreCase
import app.util.toBigDecimalOrDefault
import io.reactivex.disposables.Disposable

@SuppressLint("SetTextI18n")
class ContractMarketSelectorDialog(
    private val act: BaseActivity,
    private val currentSymbol: String,
    private val onSelected: ((Instrument) -> Unit)?
) : Dialog(act, R.style.PXNFormDialogTheme) {

    /**
     * Assigned only when `SymbolManager` had no cached pair and a refresh was started; it stays
     * null on a cache hit.
     */
    private var disposable: Disposable? = null
    /**
     * Opened on every show and closed on every dismiss, so reopening the same dialog subscribes
     * again.
     */
    private var subscription: BFWSSubscription? = null
    /**
     * Index equals tab position: 0 holds favourites, 1 holds the pair's second list and 2 holds
     * its first list. Stays empty until instruments arrive.
     */
    private val tabInstruments = arrayListOf<List<Instrument>>()
    private val adapter by lazy { MarketAdapter() }
    /**
     * Index into `tabInstruments` and the tab bar. When no tab contains `currentSymbol`, it keeps
     * its last value, 0 on first load.
     */
    private var selectedTab = 0

    private val tabTitles by lazy {
        listOf(
            getStringRes(R.string.str_favourite_market_tab_title),
            getStringRes(R.string.contract_market_sub_tab_usdt),
            getStringRes(R.string.contract_market_sub_tab_coin)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // The pair is destructured as (first, second), and the first list goes to tab 2, not tab
        // 1.
        loadInstruments {(onSpotContract, offSpotContract) ->
            tabInstruments.clear()
            tabInstruments.add(SymbolManager.getFavInstruments())
            tabInstruments.add(offSpotContract)
            tabInstruments.add(onSpotContract)
            updateTabs()
        }
    }

    /**
     * Calls back at once when `SymbolManager` already holds the pair. Otherwise it calls back
     * later, when the refresh delivers it.
     */
    private fun loadInstruments(callback: (Pair<List<Instrument>, List<Instrument>>) -> Unit) {
        SymbolManager.apply {
            instrumentsPair?.let {
                callback(it)
            } ?: run {
                disposable = refreshInstruments({ callback(it) })
            }
        }
    }

    private fun updateTabs() {
        val instruments = tabInstruments
        val marketIndex = instruments.size - 1
        if (marketIndex >= 0)
            // Scans from tab 0, so a symbol that is both a favourite and listed in another tab
            // selects the favourites tab. Example: "BTCUSD" in favourites and tab 2 gives
            // `selectedTab` 0.
            for (index in 0..marketIndex) {
                //找到对应的位置，直接跳过去
                if (instruments[index].any { it.symbol == currentSymbol }) {
                    selectedTab = index
                    break
                }
            }

        findViewById<WrapContentTabLayout>(R.id.tabLayout).setTabs(tabTitles, selectedTab)
        //只有有数据的时候，才把转菊花去掉
        findViewById<ProgressBar>(R.id.progressBar).setGone()
        findViewById<View>(R.id.topSplit).setVisible()
    }

    private fun initViews() {
        setContentView(R.layout.dialog_contract_market_selector)
        window?.apply {
            // Left gravity plus a 265dp width and full height make the dialog act like a side
            // drawer.
            setGravity(Gravity.LEFT or Gravity.START)
            attributes = attributes.apply {
                width = dpToPxInt(265)
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(R.style.LeftDrawerAnim)
        }
        findViewById<EditText>(R.id.searchEt).setHiddenPassword()
        // Every text change rebuilds the visible list, switching between search results and the
        // current tab.
        findViewById<EditText>(R.id.searchEt).addTextChangedCallback {
            filterInstruments()
        }
        findViewById<WrapContentTabLayout>(R.id.tabLayout).onTabSelectedListener = {
            selectedTab = it
            filterInstruments()
        }
        adapter.setEmptyView(EmptyView(act))
        // `position` indexes the list currently shown, which may be search results rather than a
        // tab's list.
        adapter.setOnItemClickListener { _, _, position ->
            onSelected?.invoke(adapter.data[position])
            dismiss()
        }

        findViewById<RecyclerView>(R.id.recycle_view).addItemDecoration(getDividerDecoration(act))
        // With no animator, `notifyItemChanged` from price updates rebinds the row without a
        // change animation.
        findViewById<RecyclerView>(R.id.recycle_view).itemAnimator = null
        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        setOnShowListener {
            subscription = BFWS.getInstance(app).instruments(InstrumentListener())
        }
        setOnDismissListener {
            // `disposable` may be null here when the pair came from the cache.
            subscription?.unsubscribe()
            disposable?.dispose()
        }
    }

    private inner class InstrumentListener : BFWSDataListener<List<Instrument>, List<Instrument>> {
        override fun snapshot(snapshot: List<Instrument>) {
            applyUpdate(snapshot)
        }

        override fun update(update: List<Instrument>) {
            applyUpdate(update)
        }

        private fun applyUpdate(update: List<Instrument>) {
            // Only the list currently shown is refreshed. Rows are changed in place on the shared
            // Instrument objects, and a row is touched only when its latest price differs, so
            // changes to other fields alone are not applied.
            adapter.data.let { items ->
                //update对应的内容
                for (i in 0..(items.size - 1)) {
                    val oldValue = items[i]
                    // Rows whose symbol is missing from the update are left untouched. Example: a
                    // row at "100" receiving "101" is updated and redrawn, while a repeated "100"
                    // is skipped.
                    val newValue = update.find { it.symbol == oldValue.symbol }
                    if (newValue != null && oldValue.latestPrice != newValue.latestPrice) {
                        oldValue.update(newValue)
                        adapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    private fun filterInstruments() {
        // Whitespace-only input counts as no search and restores the tab view.
        val committedText = findViewById<EditText>(R.id.searchEt).getTextString().ifBlank { null }
        if (null != committedText) {
            findViewById<WrapContentTabLayout>(R.id.tabLayout).setGone()
            findViewById<View>(R.id.topSplit).setGone()
            // A search spans all tabs, so the tab bar is hidden. `distinctBy` keeps the first
            // occurrence, which is the favourites copy when a symbol is in both. Example: "bt"
            // matches "BTCUSD" but not "XBTUSD".
            val filterByTab = tabInstruments.flatten()

            val instruments = filterByTab.distinctBy { it.symbol }.filter {
                it.symbol.startsWithIgnoreCase(committedText)
            }
            adapter.setNewData(instruments)
        } else {
            findViewById<WrapContentTabLayout>(R.id.tabLayout).setVisible()
            findViewById<View>(R.id.topSplit).setVisible()
            // `getOrNull` yields an empty list before instruments have loaded, so the empty view
            // appears instead of an index error.
            adapter.setNewData(tabInstruments.getOrNull(selectedTab) ?: arrayListOf())
        }
    }

    private inner class MarketAdapter :
        BaseAdapter<Instrument, BaseViewHolder>(R.layout.row_contract_market_selector) {
        override fun convert(helper: BaseViewHolder, item: Instrument) {
            helper.setText(R.id.nameTv, item.symbol)
            val rightTextView = helper.getView<DiyFontTextView>(R.id.priceTv)
            val changeView = helper.getView<DiyFontTextView>(R.id.changeTv)
            // The single up/down flag colours both the price and the change text.
            val isUp = item.last24hPriceChange.toBigDecimalOrDefault().isPositiveValue(true)
            val pricePrecision =
                SymbolManager.findSymbol(item.symbol)?.pricePrecision ?: 2
            rightTextView.text =
                if (item.latestPrice.isBlank()) "- -" else item.latestPrice.formatPrice(
                    pricePrecision
                )
            rightTextView.setTextColor(getThemeColor(isUp))
            changeView.text = item.last24hPriceChange.formatPercent(withSign = true)
            changeView.setTextColor(getThemeColor(isUp))
            // A background of 0 clears the highlight on recycled rows that previously showed
            // `currentSymbol`.
            helper.itemView.setBackgroundColor(
                if (item.symbol == currentSymbol) getThemeAttr(R.attr.b1_above_auxiliary_bg) else 0
            )
        }
    }
}
