/*
 * Lets the user pick one asset from the list for an account type passed in the intent, then posts
 * the choice as an event and closes. onCreate reads the account type and current selection,
 * loadAssets turns one of several asset sources into a common BasicLogoAsset list, and setupViews
 * builds the main list, a header of recently picked symbols and a symbol filter. A tap on a row in
 * either list goes through selectAsset, which saves the symbol in preferences under a key per
 * account type, posts AssetSelectedEvent and finishes. setupViews must run only after allAssets is
 * set, because both lists and the filter read it.
 */
package com.jaltano.ui.wallet

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.AssetSelectedEvent
import com.jaltano.model.AccTypes
import com.jaltano.model.BasicLogoAsset
import com.jaltano.model.Logo
import com.jaltano.view.EmptyView
import app.util.PreferenceStore
import bigone.api.R.id as ViewIds
import transfer.TransferHelper
import app.shell.FavouriteMarkets
import app.util.SpacingItemDecoration2
import app.util.addTextChangedCallback
import app.util.getDefaultLogoUrl
import app.util.getSerializableExtraCompat
import app.util.getStringExtraOrEmpty
import app.util.getTextString
import app.util.inflateLayout
import app.util.loadCoinIcon
import app.util.AppUtils.postEvent
import app.util.setGone
import app.util.startsWithIgnoreCase

class AssetDetailSelectActivity : BaseActivity() {

    /**
     * Set from the intent in onCreate before anything else reads it; cacheKey is built from it.
     */
    private lateinit var accType: AccTypes
    private lateinit var allAssets: List<BasicLogoAsset>
    /**
     * Compared with each row's uuid to show the check mark; stays empty when the intent carries no
     * selection.
     */
    private var selectedUuid: String = ""

    /**
     * Lazy so it is built only after accType is assigned, giving each account type its own history
     * list.
     */
    private val cacheKey by lazy { "cache_key_asset_detail_token_records_$accType" }
    /**
     * Caps both the stored history and the number of history entries shown.
     */
    private val maxHistoryRecords = 9

    private val assetAdapter by lazy {
        AssetSelectAdapter().apply {
            setEmptyView(EmptyView(activity))
        }
    }
    private val historyAdapter by lazy { SearchRecordAdapter() }
    private val activity by lazy { this }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_detail_select)

        findViewById<ImageView>(ViewIds.backIv).setOnClickListener { finish() }

        // Without the account type nothing can load, so the activity shows a toast, finishes, and
        // returns before using accType.
        accType = intent.getSerializableExtraCompat("acct_type", AccTypes::class.java) ?: run {
            showRetryAndFinish()
            return
        }
        selectedUuid = intent.getStringExtraOrEmpty("selected_uuid")

        loadAssets()
        // assets could not be loaded; the activity is already finishing
        if (!::allAssets.isInitialized) return
        setupViews()
    }

    /**
     * Maps the source for accType into BasicLogoAsset. Margin pairs get an empty name and no logo,
     * so their rows show no icon. A Mixin asset with no bound asset gets an empty uuid.
     */
    private fun loadAssets() {
        allAssets = when (accType) {
            AccTypes.MARGIN -> {
                FavouriteMarkets.getInstance().marginAssetPairs.map {
                    BasicLogoAsset().apply {
                        symbol = it.name
                        name = ""
                        uuid = it.uuid
                        logo = null
                    }
                }
            }

            AccTypes.MIXIN -> {
                FavouriteMarkets.getInstance().mixinAssets.map {
                    BasicLogoAsset().apply {
                        symbol = it.symbol
                        name = it.name
                        uuid = it.bindAsset?.guid ?: ""
                        logo = Logo().apply {
                            default = it.logo
                        }
                    }
                }
            }

            else -> {
                // Fund, spot and coffer assets come from this account snapshot; if it is null, the
                // early return leaves allAssets unset, which onCreate checks.
                val assetsAccounts = TransferHelper.getAssetsAccounts() ?: run {
                    showRetryAndFinish()
                    return
                }
                // Any other account type throws here.
                when (accType) {
                    AccTypes.FUND -> assetsAccounts.fundAssets
                    AccTypes.SPOT -> assetsAccounts.spotAssets
                    AccTypes.COFFER -> assetsAccounts.cofferAssets
                    else -> throw RuntimeException("Wrong Type!")
                }.map {
                    BasicLogoAsset().apply {
                        symbol = it.symbol
                        name = it.name
                        uuid = it.uuid
                        logo = it.logo
                    }
                }
            }
        }
    }

    private fun setupViews() {
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)

        // The list starts unfiltered.
        assetAdapter.setNewData(allAssets)
        assetAdapter.setOnItemClickListener { _, _, position ->
            selectedUuid = assetAdapter.data[position].symbol
        }

        // header
        val headerView =
            inflateLayout(this, R.layout.view_account_list_header)

        //  search history
        val historyRecords = PreferenceStore.get(cacheKey, listOf<String>())
            .mapNotNull { symbol -> allAssets.find { it.symbol == symbol } }
            .takeIf { it.isNotEmpty() }
            ?.take(maxHistoryRecords)
        // Stored symbols are matched against allAssets, so symbols no longer offered are dropped;
        // when none remain the whole history block is hidden.
        if (historyRecords != null) {
            val historyView = headerView.findViewById<RecyclerView>(ViewIds.historyRecyclerView)
            historyAdapter.setNewData(historyRecords)
            historyView.adapter = historyAdapter
            headerView.findViewById<RecyclerView>(ViewIds.historyRecyclerView).addItemDecoration(
                SpacingItemDecoration2(3)
            )
            headerView.findViewById<ImageView>(ViewIds.clearIv).setGone()
        } else {
            headerView.findViewById<LinearLayout>(ViewIds.historyLayout).setGone()
        }

        headerView.findViewById<LinearLayout>(ViewIds.commonLayout).setGone()

        // The header goes in as the first row of the asset list, above all assets.
        assetAdapter.addHeaderView(headerView)
        recyclerView.adapter = assetAdapter

        findViewById<EditText>(ViewIds.filterEdit).run {
            // Each text change rebuilds the list from the full allAssets, not from the previous
            // result.
            addTextChangedCallback {
                filterAssets()
            }
        }
    }

    private fun showRetryAndFinish() {
        Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Keeps assets whose symbol starts with the trimmed filter text, ignoring case; "bt" keeps
     * "BTC".
     */
    private fun filterAssets() {
        assetAdapter.setNewData(
            allAssets.filter { asset ->
                asset.symbol.startsWithIgnoreCase(getTextString(findViewById<EditText>(ViewIds.filterEdit)).trim())
            })
    }

    /**
     * The history is saved before the event is posted and the screen closes.
     */
    private fun selectAsset(asset: BasicLogoAsset) {
        saveHistoryRecord(asset)
        postEvent(AssetSelectedEvent(asset))
        finish()
    }

    /**
     * Puts the new symbol first; distinct keeps the first copy, so a repeated pick moves to the
     * front. Example: [ETH, BTC] then BTC gives [BTC, ETH, BTC], saved as [BTC, ETH], at most nine
     * entries.
     */
    private fun saveHistoryRecord(asset: BasicLogoAsset) {
        val recentRecords = PreferenceStore.get(cacheKey, arrayListOf<String>())
        recentRecords.add(0, asset.symbol)
        PreferenceStore.putJsonList(cacheKey, recentRecords.distinct().take(maxHistoryRecords))
    }

    /**
     * Inner class so rows can read selectedUuid and call selectAsset.
     */
    private inner class AssetSelectAdapter : BaseAdapter<BasicLogoAsset, BaseViewHolder>(R.layout.item_asset_select) {
        override fun convert(helper: BaseViewHolder, item: BasicLogoAsset) {
            // icon
            val imgIcon = helper.getView<ImageView>(R.id.assetLogo)
            val logoUrl = item.logo?.getDefaultLogoUrl()
            // A recycled row may have a hidden icon, so the icon is made visible again whenever
            // there is a URL.
            if (logoUrl.isNullOrBlank()) {
                imgIcon.setGone()
            } else {
                imgIcon.visibility = View.VISIBLE
                imgIcon.loadCoinIcon(item.logo?.getDefaultLogoUrl())
            }

            // text
            helper.setText(R.id.assetSymbol, item.symbol)
            // For margin assets the name shown here is empty.
            helper.setText(R.id.assetName, item.name)

            // checked
            helper.setVisible(R.id.assetChecked, selectedUuid == item.uuid)

            // click
            helper.itemView.setOnClickListener { selectAsset(item) }
        }
    }

    /**
     * The row layout's root is cast to a TextView showing the symbol; a tap selects the asset
     * through the same path as the main list.
     */
    private inner class SearchRecordAdapter : BaseAdapter<BasicLogoAsset, BaseViewHolder>(R.layout.item_search_record) {
        override fun convert(helper: BaseViewHolder, item: BasicLogoAsset) {
            helper.itemView.run {
                (this as TextView).text = item.symbol
                setOnClickListener { selectAsset(item) }
            }
        }
    }
}
