/*
 * Shows search results in three groups (spot pairs, contract instruments and earn products), each
 * matched by a case-insensitive prefix of the search key. filterResults rebuilds the three lists
 * from the parent activity's favourite markets, SymbolManager and the hot earn products, then
 * calls refreshList to render them. Tab 0 shows up to three rows per group and hides the tab and
 * section of any empty group. Tabs 1–3 show one group's full list in tabMoreRv. tabIndex holds the
 * current tab and is changed only through onClick, which the tabs, the "more" buttons and
 * refreshList's fallback all reach via callOnClick.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.basefex.Instrument
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.HotEarnProduct
import com.jaltano.model.HotEarnType
import com.jaltano.model.MyAssetPair
import com.jaltano.ui.TabTextView
import app.contract2.SymbolManager
import kotlinx.android.synthetic.main.fragment_search_result.*
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.formatScaled
import app.util.isGone
import app.util.setGone
import app.util.setInvisible
import app.util.setRightDrawable
import app.util.setVisible
import app.util.startsWithIgnoreCase
import app.util.toH5Url
import app.util.toPercentString

class SearchResultFragment : AbsFragment(), View.OnClickListener {
    /**
     * The cast throws ClassCastException if this fragment is hosted by any other activity type.
     */
    private val searchActivityLazy = lazy { parentAct as SearchMarketActivity }
    /**
     * Resolved lazily because the synthetic views exist only after the layout is inflated. The
     * list order defines tabIndex: 0 all, 1 spot, 2 contract, 3 earn.
     */
    private val tabsLazy = lazy {
        return@lazy listOf(
            tabAll,
            tabSpot,
            tabContract,
            tabEarn
        )
    }

    /**
     * These lists are filled by filterResults and read by refreshList, so they persist across tab
     * switches until the next non-blank search.
     */
    private val spotPairs: MutableList<MyAssetPair> = ArrayList()
    private val contracts: MutableList<Instrument> = ArrayList()
    private val earnProducts: MutableList<HotEarnProduct> = ArrayList()

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.fragment_search_result
    }

    private val searchActivity: SearchMarketActivity
        get() = searchActivityLazy.value

    private val tabs: List<TabTextView>
        get() = tabsLazy.value

    private var tabIndex = 0

    /**
     * This adapter serves both the spot preview and the full spot list. A click opens trade detail
     * for the tapped pair and records its base name as a search.
     */
    private val spotAdapter = SearchSpotAdapter().also {
        it.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            ActivityLauncher.openMarketTradeDetail(searchActivity, it.data[position])
            searchActivity.saveSearchRecord(it.data[position].baseName)
        }
    }
    private val contractAdapter = InstrumentAdapter()
    private val earnAdapter = EarnAdapter()

    /**
     * Each call re-sets adapter data from the stored lists. This matters because switching tabs
     * replaces the preview data with the full list, and vice versa.
     */
    private fun refreshList() {
        if (tabIndex == 0) {
            allLayout.setVisible()
            tabMoreRv.setGone()

            // An empty group hides both its preview section and its tab, so the user can't switch
            // to a tab with no results.
            if (spotPairs.isEmpty()) {
                spotLayout.setGone()
                tabs[1].setGone()
            } else {
                spotLayout.setVisible()
                tabs[1].setVisible()
            }

            if (contracts.isEmpty()) {
                contractLayout.setGone()
                tabs[2].setGone()
            } else {
                contractLayout.setVisible()
                tabs[2].setVisible()
            }

            if (earnProducts.isEmpty()) {
                earnLayout.setGone()
                tabs[3].setGone()
            } else {
                earnLayout.setVisible()
                tabs[3].setVisible()
            }

            // This is a preview only: for example, 5 spot matches show 3 rows, and spotMore opens
            // the full list on tab 1.
            spotAdapter.setNewData(spotPairs.take(3))
            contractAdapter.setNewData(contracts.take(3))
            earnAdapter.setNewData(earnProducts.take(3))

            // The empty message appears only when all three groups are empty.
            if (tabs[1].isGone && tabs[2].isGone && tabs[3].isGone) {
                searchEmpty.setVisible()
            } else {
                searchEmpty.setGone()
            }

        } else {
            allLayout.setGone()
            tabMoreRv.setVisible()

            // Index 1 and any unexpected index fall through to the spot adapter.
            tabMoreRv.adapter = when (tabIndex) {
                2 -> contractAdapter.also { it.setNewData(contracts) }
                3 -> earnAdapter.also { it.setNewData(earnProducts) }
                else -> spotAdapter.also { it.setNewData(spotPairs) }
            }

            // Nothing to show on this tab: fall back to the overview tab
            if ((tabMoreRv.adapter?.itemCount ?: 0) == 0) {
                // This re-enters onClick with tab 0, which resets tabIndex and calls refreshList
                // again.
                tabs[0].callOnClick()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The three "more" buttons and the tabs all route through onClick.
        tabs.forEach { it.setOnClickListener(this) }
        spotMore.setOnClickListener(this)
        contractMore.setOnClickListener(this)
        earnMore.setOnClickListener(this)
        spotRv.adapter = spotAdapter
        contractRv.adapter = contractAdapter
        earnRv.adapter = earnAdapter

        // Selects and renders tab 0. Before any search all lists are empty, so only searchEmpty is
        // visible.
        tabs[0].callOnClick()
    }

    /**
     * A blank key returns early and leaves the previous results on screen.
     */
    fun filterResults(key: String) {
        if (key.isBlank()) return

        spotPairs.clear()
        // Duplicate pairs with the same uuid keep only their first occurrence.
        val pairs = searchActivity.favouriteMarkets.assetPairs.distinctBy { it.uuid }
        // Base-name matches come first, in favourite-market order and unsorted. For example, key
        // "bt" lists BTC/USDT here, while XYZ/BTC joins the second batch.
        spotPairs.addAll(
            pairs
                .filter {
                    it.baseName.startsWithIgnoreCase(key)
                }
        )
        // Pairs matched only by their quote name follow, sorted by base name
        spotPairs.addAll(
            pairs
                .filter {
                    (it.quoteName.startsWithIgnoreCase(key) && !it.baseName.startsWithIgnoreCase(key))
                }.sortedWith(BaseNameComparator())
        )

        contracts.clear()
        // If instrumentsPair is null, no contracts are listed. Matches from the pair's second list
        // are added before those from the first.
        SymbolManager.instrumentsPair?.let {
            contracts.addAll(
                it.second.filter { it.symbol.startsWithIgnoreCase(key) }
            )
            contracts.addAll(
                it.first.filter { it.symbol.startsWithIgnoreCase(key) }
            )
        }

        earnProducts.clear()
        // An earn product matches on either its title or its symbol.
        earnProducts.addAll(
            SearchMarketActivity.hotEarnProducts().filter { it.title.startsWithIgnoreCase(key) || it.symbol.startsWithIgnoreCase(key) }
        )

        refreshList()
    }

    override fun onClick(v: View?) {
        if (v == null) return

        // Selecting a tab marks only that tab as selected before re-rendering.
        if (tabs.contains(v)) {
            tabIndex = tabs.indexOf(v)
            tabs.forEach { it.isSelected = v == it }
            refreshList()
        } else if (v == spotMore) {
            tabs[1].callOnClick()
        } else if (v == contractMore) {
            tabs[2].callOnClick()
        } else if (v == earnMore) {
            tabs[3].callOnClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Renders a contract row. Clicking it opens the contract market and records the symbol's base
     * currency as the search, not the instrument symbol.
     */
    private inner class InstrumentAdapter : BaseQuickAdapter<Instrument, BaseViewHolder>(R.layout.item_search_asset) {

        override fun convert(helper: BaseViewHolder, item: Instrument) {
            // getValue throws NoSuchElementException if the instrument's symbol is missing from
            // symbolMap.
            val symbol = SymbolManager.symbolMap.getValue(item.symbol)
            helper.setText(R.id.baseName, item.symbol)
            helper.setText(R.id.priceTv, item.latestPrice.formatScaled(symbol.pricePrecision))
            helper.getView<TextView>(R.id.changeTv).apply {
                text = item.last24hPriceChange.toPercentString(2, true)
                // A "-" in the formatted change marks a fall, which selects the theme's falling
                // colour.
                setTextColor(AppUtils.getThemeColor(!text.contains("-")))
            }
            helper.setGone(R.id.PERPTv, true)

            helper.getView<TextView>(R.id.searchFav).let {
                // The favourite slot is shrunk to 16dp and made invisible rather than gone, so it
                // still reserves space in the row.
                it.layoutParams.width = AppUtils.dpToPxInt(16)
                it.setInvisible()
            }
            helper.itemView.setOnClickListener { v ->
                ActivityLauncher.openContractMarket(searchActivity, item)
                searchActivity.saveSearchRecord(symbol.baseCurrency)
            }
        }
    }

    /**
     * Renders an earn product row, with its rate shown in the price column and no change column.
     */
    private inner class EarnAdapter : BaseQuickAdapter<HotEarnProduct, BaseViewHolder>(R.layout.item_search_asset) {

        override fun convert(helper: BaseViewHolder, item: HotEarnProduct) {
            helper.setText(R.id.baseName, item.title)
            helper.setGone(R.id.changeTv, false)
            helper.getView<TextView>(R.id.priceTv).apply {
                // The drawable is set or cleared on every bind because rows are recycled.
                setRightDrawable(if (item.isLadder) AppUtils.getAppDrawable(R.drawable.ic_ladder) else null)
                setTextColor(AppUtils.getThemeColor(!text.contains("-")))
                text = item.rate
            }
            helper.getView<TextView>(R.id.searchFav).let {
                it.layoutParams.width = AppUtils.dpToPxInt(16)
                it.setInvisible()
            }

            helper.itemView.setOnClickListener { v ->
                ActivityLauncher.openUrl(searchActivity, when (item.type) {
                    HotEarnType.EARN -> "financial/${item.id}"
                    HotEarnType.DUAL -> "dual"
                    HotEarnType.DNT -> "structure"
                    else -> "financial"
                }.toH5Url())
                searchActivity.saveSearchRecord(item.symbol)
            }
        }
    }
}
