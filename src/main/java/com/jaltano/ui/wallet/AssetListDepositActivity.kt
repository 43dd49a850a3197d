/*
 * Lets the user pick an asset to deposit from an A–Z list with a letter index bar, a keyword
 * search list, recent picks and a fixed set of common coins. onCreate wires the search list, then
 * loadAssets fills the shared allAssets once, and only then does setupViews build the main list
 * and its header. Every pick goes through selectAsset, which opens the deposit page, pushes the
 * symbol onto the saved history and closes this screen. The history is kept in PreferenceStore as
 * at most six symbols and mapped back to loaded assets on each launch.
 */
package com.jaltano.ui.wallet

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.SpacingItemDecoration2
import app.util.SupportedCoins
import app.util.addTextChangedCallback
import app.util.inflateFromView
import util.levenshteinDistance
import app.util.setGone
import app.util.setVisible
import app.util.startsWithIgnoreCase
import util.subscribeOnIO
import app.util.suc

import bigone.api.R

import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Asset
import com.jaltano.ui.SlideBarView
import com.jaltano.view.EmptyView

import io.reactivex.Single

import app.util.PreferenceStore

class AssetListDepositActivity : BaseActivity() {

    companion object {
        // Loaded once and shared by every instance of the screen
        val allAssets = mutableListOf<Asset>()
    }

    private val activity by lazy {
        this
    }
    private var assets: List<Asset> = listOf()
    private var selectedAsset: String = ""
    private var commonAssets: MutableList<Asset> = mutableListOf()
    private lateinit var accountAdapter: AccountListAdapter
    private lateinit var searchAdapter: AccountListSearchAdapter
    private val historyAdapter = RecordAdapter()
    private val commonAdapter = RecordAdapter()

    private class RecordAdapter : BaseAdapter<Asset, BaseViewHolder>(R.layout.item_search_record) {
        override fun convert(helper: BaseViewHolder, item: Asset) {
            (helper.itemView as TextView).text = item.symbol
        }
    }

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Runs success at once when assets are cached; otherwise fetches them on the IO scheduler
     * behind a LoadingDialog and runs success after the filtered list is stored.
     */
    private fun loadAssets(success: () -> Unit) {
        if (allAssets.isEmpty()) {
            val dialog = LoadingDialog(this).apply {
                // Cancelling the dialog closes the screen, and the error path below cancels it
                // too, so a failed fetch ends the activity instead of showing an empty list.
                setOnCancelListener { finish() }
            }
            addDisposable(Single.create<List<Asset>> {
                // A null result from the data manager becomes an empty list, so the subscriber
                // always receives a list.
                AppUtils.dataManager.getAssets()?.let { data ->
                    it.suc(data)
                } ?: it.suc(listOf())
            }.subscribeOnIO().doOnSubscribe {
                dialog.show()
            }.subscribe({
                dialog.dismiss()
                // Stub assets and symbols listed in SupportedCoins.supportedCoins are dropped and
                // never appear on this screen.
                allAssets.addAll(it.filter { asset -> !asset.stub && !SupportedCoins.supportedCoins.contains(asset.symbol) })
                success()
            }) {
                dialog.cancel()
            })
        } else {
            success()
        }
    }

    /**
     * Moves the chosen symbol to the front without duplicates and keeps six; e.g. saved [ETH, BTC]
     * and picking BTC stores [BTC, ETH].
     */
    private fun saveSearchHistory(asset: Asset) {
        val history = historyAdapter.data.filter { it.symbol != asset.symbol }.toMutableList().apply {
            add(0, asset)
        }.take(6).map { it.symbol }
        PreferenceStore.put("cache_key_search_deposit_records", history)
    }

    private fun selectAsset(asset: Asset) {
        // The page opens before the history is saved and the screen closes, so the selectedAsset
        // assignments that follow in the click listeners run on a finishing activity.
        ActivityLauncher.openDepositPage(this, asset.symbol, asset.uuid)
        saveSearchHistory(asset)
        finish()
    }

    private fun setupViews() {
        // Needs allAssets loaded, so it is only called from the loadAssets callback.
        assets = sortAssets(allAssets)
        val index = findViewById<SlideBarView>(ViewIds.slideBar)
        index.setTextView(findViewById(ViewIds.dialog))
        index.setOnTouchingLetterChangedListener(object : SlideBarView.OnTouchingLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                // The section is looked up by the character code of the letter's first char; -1
                // means no asset has that letter and the list stays where it is.
                val section = accountAdapter.findSectionPosition(letter[0].toInt())
                if (section != -1) {
                    layoutManager.scrollToPositionWithOffset(section, 0)
                }
            }
        })

        // layoutManager and searchAdapter are lateinit and must already be set in onCreate before
        // this runs.
        findViewById<RecyclerView>(ViewIds.recyclerView).run {
            layoutManager = this@AssetListDepositActivity.layoutManager
            accountAdapter = AccountListAdapter().apply {
                bindToRecyclerView(findViewById(ViewIds.recyclerView))
                setNewData(assets)
                setOnItemClickListener { _, _, position ->
                    val asset = accountAdapter.data[position]
                    selectAsset(asset)
                    selectedAsset = asset.symbol
                }

                val header = inflateFromView(findViewById(ViewIds.recyclerView), R.layout.view_account_list_header)

                // Saved symbols that no longer match a loaded asset are dropped, so a coin removed
                // from the list silently leaves the history.
                val history = PreferenceStore.get<List<String>>("cache_key_search_deposit_records", listOf())
                        .map { symbol -> assets.firstOrNull { it.symbol == symbol } }
                        .filterNotNull().take(6)
                header.findViewById<RecyclerView>(R.id.historyRecordRv).apply {
                    addItemDecoration(SpacingItemDecoration2(3))
                    historyAdapter.setNewData(history)
                    historyAdapter.setOnItemClickListener { _, _, position ->
                        val asset = historyAdapter.data[position]
                        selectAsset(asset)
                        selectedAsset = asset.symbol
                    }
                    adapter = historyAdapter
                }
                header.findViewById<LinearLayout>(R.id.historyLayout).apply {
                    visibility = if (history.isNotEmpty()) View.VISIBLE else View.GONE
                    header.findViewById<ImageView>(R.id.clearIv).setOnClickListener {
                        // Clears both the shown records and the stored list, then hides the whole
                        // history section.
                        historyAdapter.setNewData(null)
                        PreferenceStore.put("cache_key_search_deposit_records", listOf<String>())
                        setGone(this)
                    }
                }

                header.findViewById<RecyclerView>(R.id.commonCurrencyRv).apply {
                    addItemDecoration(SpacingItemDecoration2(3))
                    commonAdapter.setNewData(commonAssets)
                    commonAdapter.setOnItemClickListener { _, _, position ->
                        val asset = commonAdapter.data[position]
                        selectAsset(asset)
                        selectedAsset = asset.symbol
                    }
                    adapter = commonAdapter
                }
                // Visibility is decided once here, so commonAssets must be filled before
                // setupViews runs.
                header.findViewById<LinearLayout>(R.id.commonLayout)
                        .visibility = if (commonAssets.isNotEmpty()) View.VISIBLE else View.GONE

                addHeaderView(header)
            }
        }

        // filterAssets uses searchAdapter, which onCreate creates before this callback can fire.
        findViewById<EditText>(ViewIds.filterEdit).addTextChangedCallback {
            filterAssets(it.toString())
        }
    }

    // Symbols that do not start with a letter are grouped under "#" and moved to the end
    private fun sortAssets(assets: List<Asset>): List<Asset> {
        // Works on a copy, so allAssets keeps its order, but letters is set on the shared Asset
        // objects. E.g. [eth, 1INCH, BTC] gets letters E, #, B and returns [BTC, eth, 1INCH].
        val digitAssets = mutableListOf<Asset>()
        val otherAssets = mutableListOf<Asset>()
        otherAssets.addAll(assets)

        for (asset in otherAssets) {
            val char = asset.symbol.substring(0, 1).uppercase()
            if (char.matches(Regex("[A-Z]"))) {
                asset.letters = char
            } else {
                asset.letters = "#"
                digitAssets.add(asset)
            }
        }

        if (digitAssets.size > 1) {
            digitAssets.sortWith(SymbolComparator())
        }
        if (otherAssets.size > 1) {
            // The sort includes the "#" assets; they are then removed and appended, so their order
            // comes from the digit sort.
            otherAssets.sortWith(SymbolOrderComparator())
        }

        for (asset in digitAssets) {
            otherAssets.remove(asset)
        }
        otherAssets.addAll(digitAssets)

        return otherAssets
    }

    /**
     * Keeps assets whose symbol or name starts with kw, ignoring case; an empty kw hides the
     * search list and passes it an empty list.
     */
    private fun filterAssets(kw: String) {
        searchAdapter.setKeyword(kw)
        val sorted = mutableListOf<Asset>()
        if (TextUtils.isEmpty(kw)) {
            setGone(findViewById(ViewIds.searchRecyclerview))
        } else {
            setVisible(findViewById(ViewIds.searchRecyclerview))
            sorted.clear()
            for (asset in assets) {
                if (asset.symbol.startsWithIgnoreCase(kw) ||
                        asset.name.startsWithIgnoreCase(kw)) {
                    sorted.add(asset)
                }
            }
        }

        // Results are ordered by ascending levenshteinDistance between symbol and kw.
        searchAdapter.setNewData(sorted.sortedWith(SearchRelevanceComparator(kw)))
    }

    class SymbolComparator : Comparator<Asset> {
        override fun compare(asset1: Asset, asset2: Asset): Int {
            return compareValues(asset1.symbol, asset2.symbol)
        }
    }

    class SymbolOrderComparator : Comparator<Asset> {
        override fun compare(asset1: Asset, asset2: Asset): Int {
            // compareValues on strings is case-sensitive, so every uppercase symbol sorts before
            // any lowercase one.
            return compareValues(asset1.symbol, asset2.symbol)
        }
    }

    class SearchRelevanceComparator(private val kw: String) : Comparator<Asset> {
        override fun compare(asset1: Asset, asset2: Asset): Int {
            return compareValues(levenshteinDistance(asset1.symbol, kw), levenshteinDistance(asset2.symbol, kw))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_select)

        findViewById<ImageView>(ViewIds.walletIv).setOnClickListener {
            ActivityLauncher.openWallet(activity)
        }
        // Set before loadAssets, whose callback can run synchronously when assets are cached, and
        // setupViews reads it.
        layoutManager = LinearLayoutManager(this)
        searchAdapter = AccountListSearchAdapter().apply {
            bindToRecyclerView(findViewById(ViewIds.searchRecyclerview))
            emptyView = EmptyView(activity)

            findViewById<RecyclerView>(ViewIds.searchRecyclerview).layoutManager = LinearLayoutManager(activity)
            setOnItemClickListener { _, _, position ->
                val asset = searchAdapter.data[position]
                selectAsset(asset)
                selectedAsset = asset.symbol
            }
        }

        loadAssets {
            // Appends BTC, USDT, ETH and EOS in the order they appear in allAssets, not the order
            // written here; coins that were filtered out are absent.
            allAssets
                    .filter { it.symbol == "BTC" || it.symbol == "USDT" || it.symbol == "ETH" || it.symbol == "EOS" }
                    .toCollection(commonAssets)
            setupViews()
        }
    }
}
