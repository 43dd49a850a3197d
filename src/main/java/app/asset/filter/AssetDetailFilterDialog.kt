/*
 * Bottom-sheet dialog that lets the user narrow an account's asset records by asset, direction and
 * record type, and passes the three choices to a callback when Confirm is tapped. onCreate wires
 * the buttons, fills the direction list, then calls populateAdapters, which fills three
 * TokenAdapter lists according to accType. Each adapter keeps its own pending selectedValue, and
 * the dialog's selection fields change only on Confirm, so Cancel discards pending picks. An
 * AssetSelectedEvent arriving over the event bus, which is registered in onCreate and unregistered
 * on detach, adds or selects a token in the first list.
 */
package app.asset.filter

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.AssetSelectedEvent
import com.jaltano.model.AccTypes
import com.jaltano.model.AssetsAccounts
import com.jaltano.model.CofferDirection
import com.jaltano.model.CofferType
import com.jaltano.model.ContractType
import com.jaltano.model.FundType
import com.jaltano.model.MarginKind
import com.jaltano.model.MixinType
import com.jaltano.model.OTCType
import com.jaltano.model.SpotType
import com.jaltano.ui.wallet.AssetDetailSelectActivity
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.SpacingItemDecoration2
import app.util.gone
import app.util.select
import app.util.setBottomWindow
import app.shell.FavouriteMarkets
import transfer.TransferHelper

/**
 * The three selection parameters seed the adapters, and callBack receives (asset value, direction,
 * type). A null value stands for the "All" entry, whose value is null.
 */
class AssetDetailFilterDialog(
    private val act: BaseActivity,
    private val accType: AccTypes,
    private var selectedUuid: String?,
    private var selectedKind: String?,
    private var selectedFilter: String?,
    private val callBack: (String?, String?, String?) -> Unit
) :
    Dialog(act, R.style.PXNFormDialogTheme) {

    /**
     * May be null, and every use goes through safe calls: the fund-style token list then holds
     * only "All".
     */
    private val accounts: AssetsAccounts? by lazy { TransferHelper.getAssetsAccounts() }
    private val marketData by lazy { FavouriteMarkets.getInstance() }
    private val allLabel: String by lazy { AppUtils.getStringRes(R.string.bc_all) }
    /**
     * The first numbers (1, 2, 3) are the indexes refreshAdapter uses to find each adapter again.
     * Being lazy, each adapter copies the constructor selection when it is first touched, which
     * happens in onCreate.
     */
    private val tokenAdapter by lazy { TokenAdapter(1, selectedUuid) }
    private val kindAdapter by lazy { TokenAdapter(2, selectedKind) }
    private val typeAdapter by lazy { TokenAdapter(3, selectedFilter) }

    /**
     * Filled in onCreate; the COFFER branch of populateAdapters appends two more entries to this
     * same list.
     */
    private val directionItems = newItemList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_asset_detail_filter)
        window?.setBottomWindow()
        // Without this registration onEvent would never be called; the matching unregister is in
        // onDetachedFromWindow.
        AppUtils.registerEventBus(this)

        findViewById<TextView>(ViewIds.tvCancel).apply {
            setOnClickListener {
                dismiss()
            }
        }

        findViewById<DittoTextView>(ViewIds.chooseToken).apply {
            setOnClickListener {
                // Passes the pending token choice from the adapter, not the last confirmed
                // selectedUuid.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                    act,
                    AssetDetailSelectActivity::class.java,
                    arrayOf(
                        "acct_type" to accType,
                        "selected_uuid" to tokenAdapter.selectedValue
                    )
                )
            }
        }

        findViewById<RecyclerView>(ViewIds.rvToken).apply {
            adapter = tokenAdapter
            addItemDecoration(SpacingItemDecoration2(3))
        }

        findViewById<RecyclerView>(ViewIds.rvKind).apply {
            adapter = kindAdapter
            addItemDecoration(SpacingItemDecoration2(3))
        }

        findViewById<RecyclerView>(ViewIds.typeRv).apply {
            adapter = typeAdapter
            addItemDecoration(SpacingItemDecoration2(3))
        }

        findViewById<DittoTextView>(ViewIds.tvReset).apply {
            setOnClickListener {
                // Reset clears only the pending choices and redraws all three lists so "All" shows
                // as selected; nothing reaches callBack until Confirm.
                tokenAdapter.selectedValue = null
                kindAdapter.selectedValue = null
                typeAdapter.selectedValue = null
                refreshAdapter(1)
                refreshAdapter(2)
                refreshAdapter(3)
            }
        }

        findViewById<TextView>(ViewIds.tvConfirm).apply {
            setOnClickListener {
                // Pending adapter choices become the dialog's selection only here, right before
                // the callback runs.
                selectedUuid = tokenAdapter.selectedValue
                selectedKind = kindAdapter.selectedValue
                selectedFilter = typeAdapter.selectedValue
                callBack(selectedUuid, selectedKind, selectedFilter)
                dismiss()
            }
        }

        // OTC records use the numeric codes "1" and "2" for direction, while other accounts use
        // the CofferDirection names.
        val inValue = if (accType == AccTypes.OTC) "1" else CofferDirection.IN.name
        val outValue = if (accType == AccTypes.OTC) "2" else CofferDirection.OUT.name
        directionItems.run {
            add(allItemPair)
            add(AppUtils.getStringRes(R.string.asset_detail_in) to inValue)
            add(AppUtils.getStringRes(R.string.asset_detail_out) to outValue)
        }

        // Must run after directionItems is filled, because populateAdapters hands that list to
        // kindAdapter first.
        populateAdapters()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppUtils.unregisterEventBus(this)
    }

    /**
     * Pairs the localized "All" label with a null value, so choosing it clears the filter.
     */
    private val allItemPair: Pair<String, String?> by lazy { allLabel to null }

    /**
     * Builds "All" followed by each quick coin that exists in fundAssets, in quickCoins order;
     * missing coins are skipped. If the confirmed selectedUuid belongs to a fund asset outside the
     * quick coins, that asset is inserted right after "All" and the last entry is dropped. With
     * all five quick coins found, the list has 6 items, rises to 7 after the insert, and returns
     * to 6 without the last quick coin.
     */
    private fun buildFundItems() = newItemList().apply {
        add(allItemPair)
        quickCoins.forEach { coin ->
            accounts?.fundAssets?.find { it.symbol == coin }?.apply {
                add(coin to uuid)
            }
        }
        // A blank selectedUuid is treated like null, so no extra entry is added.
        selectedUuid?.run {
            if (!isNullOrBlank()) {
                accounts?.fundAssets?.find { it.uuid == selectedUuid }?.run {
                    if (!quickCoins.contains(symbol)) {
                        add(1, symbol to selectedUuid)
                        // keep the list at its former length
                        removeLast()
                    }
                }
            }
        }
    }

    /**
     * Same layout as buildFundItems, but drawn from margin pairs matched by name. A selected pair
     * outside quickMarginPairs is inserted after "All" without any entry being removed, so here
     * the list grows by one.
     */
    private fun buildMarginItems() = newItemList().apply {
        add(allItemPair)
        quickMarginPairs.forEach { pairName ->
            marketData.marginAssetPairs.find { it.name == pairName }?.apply {
                add(pairName to uuid)
            }
        }
        if (!selectedUuid.isNullOrBlank()) {
            marketData.marginAssetPairs.find { it.uuid == selectedUuid }?.run {
                if (!quickMarginPairs.contains(name)) {
                    add(1, name to selectedUuid)
                }
            }
        }
    }

    /**
     * Each item's value is the bound asset's guid, not the mixin asset's own id, and the confirmed
     * selection is looked up by that guid.
     */
    private fun buildMixinItems(): MutableList<Pair<String, String?>> {
        // The five quick coins plus two mixin symbols give up to 7 entries after "All".
        val mixinSymbols = quickCoins + listOf("MixinUSDT", "MixinBTC")
        return newItemList().apply {
            add(allItemPair)
            mixinSymbols.forEach { coin ->
                marketData.mixinAssets.find { it.symbol == coin }?.apply {
                    add(coin to bindAsset?.guid)
                }
            }
            if (!selectedUuid.isNullOrBlank()) {
                marketData.mixinAssets.find { it.bindAsset?.guid == selectedUuid }?.run {
                    if (!mixinSymbols.contains(symbol)) {
                        add(1, symbol to selectedUuid)
                        // keep the list at its former length
                        removeLast()
                    }
                }
            }
        }
    }

    private val quickCoins = listOf("BTC", "USDT", "ONE", "ETH", "XIN")

    private val quickMarginPairs = listOf("BTC-USDT", "ETH-USDT", "ETH-BTC")

    private fun newItemList(): MutableList<Pair<String, String?>> = ArrayList()

    /**
     * Fills the lists per account type. Only MARGIN puts "All" at the head of the type list, and
     * it leaves out Commission. OTC and CONTRACT hide the token picker button. OTC type values are
     * categoryId strings, while the other types use enum names. Any other account type leaves the
     * token and type lists unfilled.
     */
    private fun populateAdapters() {
        kindAdapter.setNewData(directionItems)
        when (accType) {
            AccTypes.FUND -> {
                tokenAdapter.setNewData(buildFundItems())

                val tmpItemPairs = newItemList().apply {
                    FundType.values().forEach { fundType ->
                        add(AppUtils.getStringRes(AssetDetailText.fundTypeRes(fundType)) to fundType.name)
                    }
                }
                typeAdapter.setNewData(tmpItemPairs)
            }
            AccTypes.SPOT -> {
                tokenAdapter.setNewData(buildFundItems())

                val tmpItemPairs = newItemList().apply {
                    SpotType.values().forEach { spotType ->
                        add(AppUtils.getStringRes(AssetDetailText.spotTypeRes(spotType)) to spotType.name)
                    }
                }
                typeAdapter.setNewData(tmpItemPairs)
            }
            AccTypes.MARGIN -> {
                tokenAdapter.setNewData(buildMarginItems())

                val tmpItemPairs = newItemList().apply {
                    add(allItemPair)
                    MarginKind.values().forEach { marginKind ->
                        if (marginKind != MarginKind.Commission) {
                            add(AppUtils.getStringRes(AssetDetailText.marginKindRes(marginKind)) to marginKind.name)
                        }
                    }
                }
                typeAdapter.setNewData(tmpItemPairs)
            }
            AccTypes.OTC -> {
                findViewById<DittoTextView>(ViewIds.chooseToken).gone()
                tokenAdapter.setNewData(
                    accounts?.otcAssets?.map { it.symbol to it.uuid }?.toMutableList()?.apply {
                        add(0, allItemPair)
                    }
                )

                val tmpItemPairs = newItemList().apply {
                    OTCType.values().forEach { otcType ->
                        add(AppUtils.getStringRes(AssetDetailText.otcTypeRes(otcType)) to otcType.categoryId.toString())
                    }
                }
                typeAdapter.setNewData(tmpItemPairs)
            }
            AccTypes.CONTRACT -> {
                findViewById<DittoTextView>(ViewIds.chooseToken).gone()
                tokenAdapter.setNewData(
                    accounts?.contractAssets?.map { it.symbol to it.symbol }?.toMutableList()?.apply {
                        add(0, allItemPair)
                    }
                )

                val tmpItemPairs = newItemList().apply {
                    ContractType.values().forEach { contractType ->
                        add(AppUtils.getStringRes(AssetDetailText.contractTypeRes(contractType)) to contractType.name)
                    }
                }
                typeAdapter.setNewData(tmpItemPairs)
            }
            AccTypes.COFFER -> {
                tokenAdapter.setNewData(buildFundItems())
                // Lock and unlock come after In and Out, and kindAdapter is given the extended
                // list again.
                directionItems.run {
                    add(AppUtils.getStringRes(R.string.str_on_orders) to CofferDirection.LOCK.name)
                    add(AppUtils.getStringRes(R.string.str_unlock) to CofferDirection.UNLOCK.name)
                }
                kindAdapter.setNewData(directionItems)

                val tmpItemPairs = newItemList().apply {
                    CofferType.values().forEach { cofferType ->
                        add(AppUtils.getStringRes(AssetDetailText.cofferTypeRes(cofferType)) to cofferType.name)
                    }
                }
                typeAdapter.setNewData(tmpItemPairs)
            }
            AccTypes.MIXIN -> {
                tokenAdapter.setNewData(buildMixinItems())

                val tmpItemPairs = newItemList().apply {
                    MixinType.values().forEach { mixinType ->
                        add(AppUtils.getStringRes(AssetDetailText.mixinTypeRes(mixinType)) to mixinType.name)
                    }
                }
                // For MIXIN the middle list shows mixin types instead of directions, so the chosen
                // type reaches the callback as its second argument, and the type section is
                // hidden.
                kindAdapter.setNewData(tmpItemPairs)
                findViewById<TextView>(ViewIds.typeTv).gone()
                findViewById<RecyclerView>(ViewIds.typeRv).gone()
            }
            else -> {
            }
        }
    }

    /**
     * Matching is by symbol. When the symbol is already listed, a tap is simulated on its row.
     * runCatching keeps a failure here from escaping the handler, and a row that is not laid out
     * yields no view, so no click happens.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onEvent(e: AssetSelectedEvent) {
        val allItem = tokenAdapter.data.find { it.first == e.asset.symbol }
        if (allItem != null) {
            kotlin.runCatching {
                findViewById<RecyclerView>(ViewIds.rvToken).run {
                    layoutManager?.findViewByPosition(tokenAdapter.data.indexOf(allItem))?.callOnClick()
                }
            }
        } else {
            // An unlisted asset is inserted right after "All", and the list is cut to 6 items,
            // which drops entries from the end.
            val newData = tokenAdapter.data.toMutableList().apply {
                add(1, e.asset.symbol to e.asset.uuid)
            }.take(6)
            tokenAdapter.setNewData(newData)
            // The 100 ms delay gives the list time to lay out the new row before position 1 is
            // clicked.
            findViewById<RecyclerView>(ViewIds.rvToken).postDelayed({
                clickFirstItem()
            }, 100)
        }
    }

    /**
     * Position 1 is the entry just after "All"; if that row has no view yet, nothing is clicked.
     */
    private fun clickFirstItem() {
        findViewById<RecyclerView>(ViewIds.rvToken).layoutManager?.findViewByPosition(1)?.callOnClick()
    }

    /**
     * Shared by all three lists; index tells refreshAdapter which adapter to redraw after a tap.
     */
    private inner class TokenAdapter(
        private val index: Int,
        var selectedValue: String?
    ) : BaseQuickAdapter<Pair<String, String?>, BaseViewHolder>(R.layout.item_token) {
        override fun convert(helper: BaseViewHolder, item: Pair<String, String?>) {
            (helper.itemView as TextView).apply {
                text = item.first
                // A row is selected when its value matches, or when nothing is selected and its
                // label is the "All" label.
                isSelected = selectedValue == item.second || (selectedValue == null && item.first == allItemPair.first)

                setOnClickListener { onItemClick(item, it) }
            }
        }

        private fun onItemClick(
            item: Pair<String, String?>,
            it: View
        ) {
            // Tapping the selected row does nothing, so a choice is cleared only by tapping "All"
            // or Reset.
            if (it.isSelected) return
            this.selectedValue = item.second
            // Redraws the whole list so the previous selection is unmarked, then marks the tapped
            // view straight away.
            this@AssetDetailFilterDialog.refreshAdapter(index)
            it.select()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshAdapter(index: Int) {
        // 1 maps to the token list and 2 to the direction list; any other value, including 3,
        // falls through to the type list.
        when (index) {
            1 -> tokenAdapter
            2 -> kindAdapter
            else -> typeAdapter
        }.notifyDataSetChanged()
    }
}
