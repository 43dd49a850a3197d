/*
 * Drives the search screen's idle panel, which shows past search records, hot spot markets, hot
 * earn products and a row of shortcut tiles. onViewCreated attaches three adapters to their lists
 * and sets the click handlers. It then fills the panel through updateSearchRecord and
 * loadHotSearch. Records are read from and saved to the host activity, hot spot ids are looked up
 * in the host's favouriteMarkets, and earn items come from SearchMarketActivity.hotEarnProducts().
 * Every handler reaches the host through requireMarketActivity, so the host must be a
 * SearchMarketActivity.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.view.View
import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.fragment.AbsFragment
import com.jaltano.index.IndexDataCache
import com.jaltano.model.HotEarnProduct
import com.jaltano.model.HotEarnType
import com.jaltano.model.MyAssetPair
import com.jaltano.ui.wallet.AssetListDepositActivity
import com.jaltano.view.DiyFontTextView
import app.api.OtcAccountHelper
import kotlinx.android.synthetic.main.activity_search_market.searchEt
import kotlinx.android.synthetic.main.fragment_search_rec.*
import app.util.ActivityNavigator
import app.util.SpacingItemDecoration2
import app.util.TradeNavigator
import app.util.AppUtils.getAppDrawable
import app.util.gone
import app.util.AppUtils.isLightTheme
import app.util.ActivityLauncher.openMarketTradeDetail
import app.util.openUrl
import app.util.setRightDrawable
import app.util.setTextKeepCursor
import app.util.toH5Url
import app.util.visible
import app.util.setImageRes

class SearchRecFragment : AbsFragment() {

    /**
     * Binds each record string as text, but only when the row's root view is a TextView. Tapping a
     * row copies the record into the host's search field and keeps the cursor in place.
     */
    private inner class SearchRecordAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_record) {

        override fun convert(helper: BaseViewHolder, item: String) {
            (helper.itemView as? TextView)?.run {
                text = item
                setOnClickListener {
                    requireMarketActivity().searchEt.setTextKeepCursor(item)
                }
            }
        }
    }

    // The hosting activity is always a SearchMarketActivity
    private val marketActivityLazy: SearchMarketActivity by lazy {
        // Cast on first use rather than at construction, when parentAct may not be set yet. Any
        // other host throws ClassCastException.
        parentAct as SearchMarketActivity
    }

    private fun requireMarketActivity(): SearchMarketActivity = marketActivityLazy

    private val recordAdapter = SearchRecordAdapter()

    private val spotAdapter = SearchSpotAdapter().apply {
        // Tapping a hot market opens its trade detail, then saves the pair's base name, not its
        // uuid, as a search record.
        setOnItemClickListener { _, _, position ->
            openMarketTradeDetail(requireMarketActivity(), data[position])
            requireMarketActivity().saveSearchRecord(data[position].baseName)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_rec

    /**
     * The configured hint replaces the field's hint only when it is non-blank. The hot spot ids
     * are deduplicated before lookup, and ids missing from favouriteMarkets are dropped. For
     * example, ids [a, b, a] with only a known show one item. The section is hidden when the
     * config is absent or no id resolves.
     */
    fun loadHotSearch() {
        val hotSearch = IndexDataCache.getInstance().indexConfig?.configs?.hotSearch
        hotSearch?.hint?.takeIf { it.isNotBlank() }?.let {
            requireMarketActivity().searchEt.hint = it
        }

        hotSearch?.hotSpot?.distinct()?.let { ids ->
            arrayListOf<MyAssetPair>().apply {
                ids.forEach { id ->
                    requireMarketActivity().favouriteMarkets.getPairByUuid(id)?.let {
                        add(it)
                    }
                }
            }.takeIf {
                it.isNotEmpty()
            }?.let {
                spotAdapter.setNewData(it)
                hotSpotLayout.visible()
            } ?: hotSpotLayout.gone()
        } ?: hotSpotLayout.gone()

        // The earn list is filled once. Later calls still refresh the hint and hot spots but leave
        // loaded earn items untouched.
        if (earnAdapter.itemCount > 0) return

        SearchMarketActivity.hotEarnProducts().takeIf {
            it.isNotEmpty()
        }?.let {
            earnAdapter.setNewData(it)
            hotEarnLayout.visible()
        } ?: hotEarnLayout.gone()
    }

    /**
     * Hides the history section whenever the host returns no records, and shows it otherwise.
     */
    fun updateSearchRecord() {
        val records = requireMarketActivity().getSearchRecords()
        recordAdapter.setNewData(records)
        if (recordAdapter.itemCount == 0) {
            historyLayout.gone()
        } else {
            historyLayout.visible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchRecordRv.adapter = recordAdapter
        searchRecordRv.addItemDecoration(SpacingItemDecoration2(3))

        // Refreshes right after clearing so the emptied history section hides at once.
        clearHistoryIv.setOnClickListener {
            requireMarketActivity().clearSearchRecords()
            updateSearchRecord()
        }

        hotSpotRv.adapter = spotAdapter

        hotEarnRv.adapter = earnAdapter
        hotEarnRv.addItemDecoration(SpacingItemDecoration2(2))

        // Reuses the Earn tile's handler, so both open the same page.
        hotMoreTv.setOnClickListener {
            searchEarn.callOnClick()
        }

        searchDeposit.setOnClickListener {
            // Navigation runs only inside the biometric-check callback, not directly on tap.
            OtcAccountHelper.checkBiometricLockWithCallback(requireMarketActivity()) {
                ActivityNavigator.startActivity(requireActivity(), AssetListDepositActivity::class.java, emptyArray())
            }
        }

        searchGrid.setOnClickListener {
            TradeNavigator.openStrategy(requireMarketActivity())
        }

        searchOTC.setOnClickListener {
            OtcAccountHelper.checkBiometricLockWithCallback(requireMarketActivity()) {
                OtcAccountHelper.showOtcMarkets(requireMarketActivity(), 0)
            }
        }

        searchEarn.setOnClickListener {
            openUrl(requireMarketActivity(), "coffer".toH5Url())
        }

        searchService.setOnClickListener {
            ActivityNavigator.startActivity(requireActivity(), CustomerServiceMessageActivity::class.java, emptyArray())
        }

        // Runs after the adapters are attached, so the loaded data lands in lists that are already
        // bound.
        updateSearchRecord()
        loadHotSearch()
        // Only the light theme swaps icons; otherwise the layout's own images stay.
        if (isLightTheme) {
            searchDepIv.setImageRes(R.drawable.ic_search_dep_l)
            searchGridIv.setImageRes(R.drawable.ic_search_grid_l)
            searchOTCIv.setImageRes(R.drawable.ic_search_otc_l)
            searchEarnIv.setImageRes(R.drawable.ic_search_earn_l)
            searchServiceIv.setImageRes(R.drawable.ic_search_service_l)
        }
    }

    private inner class SearchEarnAdapter :
        BaseQuickAdapter<HotEarnProduct, BaseViewHolder>(R.layout.item_search_earn) {
        /**
         * The target path depends on the item type. EARN appends the id, so id 42 gives
         * "financial/42". Unknown types fall back to "financial". The saved record is the symbol,
         * not the title.
         */
        override fun convert(helper: BaseViewHolder, item: HotEarnProduct) {
            helper.run {
                itemView.setOnClickListener {
                    openUrl(
                        requireMarketActivity(), when (item.type) {
                            HotEarnType.EARN -> "financial/" + item.id
                            HotEarnType.DUAL -> "dual"
                            HotEarnType.DNT -> "structure"
                            else -> "financial"
                        }.toH5Url()
                    )
                    requireMarketActivity().saveSearchRecord(item.symbol)
                }
                setText(R.id.earnName, item.title)
                setText(R.id.earnType, item.subTitle)
                val label = helper.getView<DiyFontTextView>(R.id.earnRate)
                // Passing null when not laddered clears any icon left on a recycled row.
                label.setRightDrawable(if (item.isLadder) getAppDrawable(R.drawable.ic_ladder) else null)
                label.text = item.rate
            }
        }
    }

    /**
     * Declared last, but it is initialized with the other properties at construction, so it exists
     * before onViewCreated and loadHotSearch read it.
     */
    private val earnAdapter = SearchEarnAdapter()
}
