/*
 * Side-drawer dialogs for picking a trading pair, plus a binder that shows one pair's live 24h
 * change in a page header. MarketSelectorDialog builds market tabs from the market list, fills its
 * rows from the selected tab and subscribes the ticker stream for those rows; typing searches
 * across all tabs. MarginMarketSelectorDialog shows one flat list, showing the cached pairs first
 * and then the server's list. In both dialogs the row lists are shared by the adapter and the
 * ticker callbacks, which touch them only on the activity's UI thread. Dismissing a dialog, or
 * calling unsubscribe on the binder, releases its streams.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.app
import com.jaltano.model.Market
import com.jaltano.model.MyAssetPair
import com.jaltano.model.MyMarket
import com.jaltano.model.TickerPatch
import com.jaltano.ui.WrapContentTabLayout
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EmptyView
import api.Subscription
import app.res.ApiException
import app.res.JaltanoWebSocket
import bigone.api.R.id as ViewIds
import app.shell.FavouriteMarkets
import app.util.TextViewUtils
import app.util.AppUtils
import app.util.getTickerChangeText
import app.util.isEtf
import app.util.isPositiveValue
import app.util.formatPrice
import app.util.toBigDecimalValue
import app.util.formatChangeText
import app.util.setVisible
import app.util.setInvisible
import app.util.setGone
import app.util.setHiddenPassword
import app.util.addTextChangedCallback
import io.reactivex.disposables.Disposable
import android.app.Activity
import android.widget.TextView
import com.jaltano.model.MarginAssetPair
import app.util.emitSuccessIfActive
import app.util.getPatchChangeText
import app.util.toObservableIo
import io.reactivex.Single
import android.content.Intent
import android.view.View
import app.dialog2.AddBalanceDialog
import app.util.ActivityLauncher
import app.util.MarketType
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Symbol
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.ui.index.contract.CalculatorActivity

/**
 * Left drawer listing pairs by market tab; assetPair is the current pair, which is highlighted and
 * picks the opening tab, and onSelected receives the tapped pair just before the dialog closes.
 */
@SuppressLint("SetTextI18n")
class MarketSelectorDialog(val activity: BaseActivity,
                           val assetPair: MyAssetPair?,
                           private val onSelected: ((MyAssetPair) -> Unit)?)
    : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Market stream of the first load; a refresh, a tab switch and dismiss all dispose it.
     */
    private var subscription: Disposable? = null
    private var refreshSubscription: Disposable? = null
    /**
     * Ticker stream for the current tab's rows, replaced on every tab switch.
     */
    private var subscribeTags: Subscription? = null
    /**
     * Tabs in display order, so a tab position indexes straight into this list.
     */
    private val tabData = mutableListOf<MyMarket>()
    /**
     * The selected tab's pairs; the tab listener refills this list in place and only notifies the
     * adapter, so the rows rely on the adapter showing this list from setNewData.
     */
    private val rowData = mutableListOf<MyAssetPair>()
    private val adapter = PairAdapter()

    /**
     * Rebuilds the tabs from data, which it may change by inserting the favourites market at index
     * 0.
     */
    private fun setTabData(data: MutableList<MyMarket>, selectedIndex: Int) {
        tabData.clear()
        // Checking the first id keeps a second call on the same list from adding favourites twice;
        // favourites are added only when at least one favourite pair exists, deduplicated by name.
        if (data.getOrNull(0)?.id != "FAV_MARKET") {
            FavouriteMarkets.getInstance().favouritePairs.map { it.assetPair }
                    .distinctBy { it.name }.takeIf { it.isNotEmpty() }?.also {
                data.add(0, MyMarket(Market.Builder().assetPairs(it).id("FAV_MARKET").build()))
            }
        }
        // The contract market never becomes a tab, but the ETF lookup below still reads the
        // unfiltered data.
        data.filter { it.id != "CONTRACT_MARKET" }.also { tabData.addAll(it) }
        // Without a given index, open the tab holding the current pair (the ETF tab for ETF pairs)
        val tabSelectingIndex = if (selectedIndex >= 0) {
            selectedIndex
        } else {
            // Checked before the general search so an ETF pair opens the ETF tab even when an
            // earlier tab, such as favourites, also lists it.
            if (assetPair?.assetPair.isEtf() && data.firstOrNull {
                        it.title == "ETF" }?.assetPairs?.firstOrNull {
                    it.uuid == assetPair?.uuid
                } != null) {
                tabData.indexOfFirst { it.title == "ETF" }
            } else {
                // First tab listing the pair wins: with tabs [favourites, A, B] and the pair only
                // in B this gives 2, in favourites and A it gives 0, and with no match or no
                // current pair it falls back to 0.
                tabData.firstOrNull { market -> market.assetPairs.any { it.uuid == assetPair?.uuid } }
                        ?.let { tabData.indexOf(it) } ?: 0
            }
        }
        // The favourites tab gets a localized title instead of its market title.
        findViewById<WrapContentTabLayout>(ViewIds.tabLayout).setTabs(
                tabData.map { if (it.id == "FAV_MARKET") activity.getString(R.string.str_favourite_market_tab_title) else it.title },
                tabSelectingIndex)
        setVisible(findViewById(ViewIds.contentLayout))
        setGone(findViewById(ViewIds.progressBar))
    }

    /**
     * A non-blank key hides the tabs and lists pairs from every market whose base name starts with
     * the key, ignoring case, so "bt" matches "BTC"; deduplicating by name shows a pair once even
     * if both favourites and its market hold it.
     */
    private fun filterByKey(key: String, data: List<MyMarket>) {
        if (!key.isBlank()) {
            setGone(findViewById(ViewIds.tabSplit))
            setGone(findViewById(ViewIds.tabLayout))
            mutableListOf<MyAssetPair>().also { list ->
                data.forEach { market ->
                    list.addAll(market.assetPairs)
                }
            }.filter { it.baseName.startsWith(key, true) }.distinctBy { it.name }.also {
                adapter.setNewData(it)
            }
        } else {
            setVisible(findViewById(ViewIds.tabSplit))
            setVisible(findViewById(ViewIds.tabLayout))
            // A blank key brings back the tab view and the selected tab's rows.
            adapter.setNewData(rowData)
        }
    }

    /**
     * Uses the cached markets when there are any; the elvis branch runs only when the cache is
     * empty, because setTabData returns Unit, never null.
     */
    private fun loadData() {
        FavouriteMarkets.getInstance().myMarkets.takeIf { it.isNotEmpty() }?.let { setTabData(it, -1) }
                ?: also {
                    subscription = FavouriteMarkets.getInstance().marketsObservable.subscribe({ data ->
                        setTabData(data, -1)
                    }, {
                        // On a failed load the spinner gives way to the content area, which stays
                        // as it was.
                        setVisible(findViewById(ViewIds.contentLayout))
                        setGone(findViewById(ViewIds.progressBar))
                    })
                    setInvisible(findViewById(ViewIds.contentLayout))
                    setVisible(findViewById(ViewIds.progressBar))
                }
    }

    /**
     * Dropping the first load and any earlier refresh leaves only one market stream delivering
     * tabs.
     */
    private fun refresh() {
        subscription?.dispose()
        refreshSubscription?.dispose()
        refreshSubscription = FavouriteMarkets.getInstance().marketsObservable.subscribe(RefreshCallback(this), {
            // A failed refresh only stops the pull-down spinner; tabs and rows stay unchanged.
            findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(false)
        })
    }

    private fun setup() {
        // The layout must be set before any findViewById, which is why onCreate runs this before
        // loadData.
        setContentView(R.layout.dialog_spot_market_selector)
        window?.apply {
            setGravity(Gravity.START)
            attributes = attributes.apply {
                // A drawer 265dp wide and full height, opening from the start edge.
                width = AppUtils.dpToPxInt(265)
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(R.style.LeftDrawerAnim)
        }
        findViewById<EditText>(ViewIds.searchEt).apply {
            setHiddenPassword(this)
            // Search always covers tabData, which includes favourites but not the contract market.
            addTextChangedCallback { text -> filterByKey(text, tabData) }
        }
        findViewById<WrapContentTabLayout>(ViewIds.tabLayout).apply {
            // Switching tabs replaces the rows and moves the ticker subscription to the new tab's
            // pair names.
            onTabSelectedListener = { position ->
                subscription?.dispose()
                rowData.clear()
                rowData.addAll(tabData[position].assetPairs)
                adapter.notifyDataSetChanged()
                subscribeTags?.unsubscribe()
                subscribeTags = JaltanoWebSocket.getInstance(app).subscribeTickers(rowData.map { it.name }, TickerCallback(this@MarketSelectorDialog))
            }
        }
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener { refresh() }
        adapter.apply {
            setNewData(rowData)
            emptyView = EmptyView(activity)
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = null
            addItemDecoration(AppUtils.getDividerDecoration(activity))
            this@MarketSelectorDialog.adapter.bindToRecyclerView(this)
        }
        // The callback gets the pair before dismiss; an out-of-range position yields no item and
        // just closes the dialog.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { item -> onSelected?.invoke(item) }
            dismiss()
        }
        // Without this, the ticker and market streams would keep calling into a closed dialog.
        setOnDismissListener {
            subscription?.dispose()
            refreshSubscription?.dispose()
            subscribeTags?.unsubscribe()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
        loadData()
    }

    /**
     * Rows show base and "/quote", price and signed change, both coloured by whether the change is
     * rising.
     */
    inner class PairAdapter : BaseAdapter<MyAssetPair, BaseViewHolder>(R.layout.row_spot_selector_item) {

        override fun convert(helper: BaseViewHolder, item: MyAssetPair) {
            helper.setText(R.id.baseNameTv, item.baseName)
                    .setText(R.id.quoteNameTv, "/" + item.quoteName)
            val close = helper.getView<DiyFontTextView>(R.id.priceTv)
            val change = helper.getView<DiyFontTextView>(R.id.changeTv)
            val ticker = item.ticker
            val changeText = getTickerChangeText(ticker)
            val rising = changeText.toBigDecimalValue().isPositiveValue(true)
            // A null or blank close shows "- -"; otherwise the price is formatted to the pair's
            // quote scale.
            close.text = item.ticker.close?.takeIf { !it.isBlank() }?.formatPrice(item.quoteScale.toInt()) ?: "- -"
            close.setTextColor(AppUtils.getThemeColor(rising))
            change.text = getTickerChangeText(ticker).formatChangeText(showSign = true)
            change.setTextColor(AppUtils.getThemeColor(rising))
            // Passing 0 for other rows clears a highlight left on a recycled view from the current
            // pair's row.
            TextViewUtils.setBackgroundColor(helper.itemView,
                    if (assetPair?.uuid == item.uuid) AppUtils.getAttrColor(R.attr.b1_above_auxiliary_bg) else 0)
        }
    }

    /**
     * Keeps a reference to the dialog and posts each ticker to the activity's UI thread before
     * touching rowData or the adapter.
     */
    private class TickerCallback(private val dialog: MarketSelectorDialog)
        : JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch> {

        /**
         * Applies each patch to every row with the same name, then redraws the whole list once.
         */
        override fun snapshot(data: List<TickerPatch>) {
            dialog.activity.runOnUiThread {
                data.forEach { patch ->
                    dialog.rowData.forEach { pair ->
                        if (pair.name == patch.assetPairName) {
                            pair.ticker.update(patch)
                        }
                    }
                }
                dialog.adapter.notifyDataSetChanged()
            }
        }

        /**
         * Updates the first matching row and redraws only its position in the adapter's current
         * data; a pair not in that list, such as one hidden by a search, gives -1 and no redraw.
         */
        override fun update(data: TickerPatch) {
            dialog.activity.runOnUiThread {
                dialog.rowData.firstOrNull { it.name == data.assetPairName }?.also { pair ->
                    pair.ticker.update(data)
                    pair.let { dialog.adapter.data.indexOf(it) }.takeIf { it >= 0 }?.let {
                        dialog.adapter.notifyItemChanged(it)
                    }
                }
            }
        }

        override fun onError(e: ApiException) {

        }

    }

    /**
     * Stops the pull-down spinner and rebuilds the tabs, keeping the tab that was selected.
     */
    private class RefreshCallback(private val dialog: MarketSelectorDialog)
        : (MutableList<MyMarket>) -> Unit {

        override fun invoke(data: MutableList<MyMarket>) {
            dialog.findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(false)
            dialog.setTabData(data, dialog.findViewById<WrapContentTabLayout>(ViewIds.tabLayout).mCurrentIndex)
        }

    }

}

/**
 * Lists the margin pairs to pick one from, in the spot selector's layout without its market tabs:
 * typing filters the pairs by base name, pulling down loads them again, and each row follows the
 * ticker stream while the dialog is open. Picking a row hands the pair to [onSelected] and closes
 * the dialog.
 */
class MarginMarketSelectorDialog(val activity: Activity,
                                 private val onSelected: ((MarginAssetPair) -> Unit)?)
    : Dialog(activity, R.style.PXNFormDialogTheme) {

    /**
     * Server load of the margin pairs; disposed before each reload and on dismiss.
     */
    private var subscription: Disposable? = null
    private var subscribeTags: Subscription? = null
    /**
     * All margin pairs, deduplicated by name, keeping the first of each.
     */
    private val rowData = mutableListOf<MarginAssetPair>()
    private val adapter = MarginPairAdapter()

    /**
     * Shared by the cached and the server list: the current search text is applied again so a
     * refresh keeps the filter, and tickers are subscribed for every pair, not only the shown
     * ones.
     */
    private fun setPairs(pairs: List<MarginAssetPair>) {
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(false)
        setVisible(findViewById(ViewIds.contentLayout))
        setGone(findViewById(ViewIds.progressBar))
        rowData.clear()
        rowData.addAll(pairs.distinctBy { it.name })
        filterByKey(findViewById<EditText>(ViewIds.searchEt).text?.toString().orEmpty())
        subscribeTags?.unsubscribe()
        subscribeTags = JaltanoWebSocket.getInstance(app).subscribeTickers(rowData.map { it.name }, MarginTickerCallback(this))
    }

    private fun filterByKey(key: String) {
        // Matches the whole pair name after trimming the key, so "eth " matches "ETH-BTC"; a blank
        // key shows every pair.
        adapter.setNewData(if (key.isBlank()) rowData else rowData.filter { it.name.startsWith(key.trim(), true) })
    }

    /** Loads the margin pairs from the server; the ones already known are shown meanwhile. */
    private fun loadPairs() {
        // Disposing first means a pull during a running load leaves only one request delivering.
        subscription?.dispose()
        subscription = Single.create<List<MarginAssetPair>> { emitter ->
            emitSuccessIfActive(emitter, AppUtils.getApi().getMarginAssetPairs())
        }.toObservableIo().subscribe({ setPairs(it) }, {
            // On failure, whatever list is already shown stays.
            findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(false)
            setVisible(findViewById(ViewIds.contentLayout))
            setGone(findViewById(ViewIds.progressBar))
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_spot_market_selector)
        window?.apply {
            setGravity(Gravity.START)
            attributes = attributes.apply {
                width = AppUtils.dpToPxInt(265)
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(R.style.LeftDrawerAnim)
        }
        // Margin pairs are one list, so the market tabs are not shown.
        setGone(findViewById(ViewIds.tabSplit))
        setGone(findViewById(ViewIds.tabLayout))
        findViewById<EditText>(ViewIds.searchEt).apply {
            setHiddenPassword(this)
            addTextChangedCallback { text -> filterByKey(text) }
        }
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener { loadPairs() }
        adapter.apply {
            setNewData(rowData)
            emptyView = EmptyView(activity)
        }
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            itemAnimator = null
            addItemDecoration(AppUtils.getDividerDecoration(activity))
            this@MarginMarketSelectorDialog.adapter.bindToRecyclerView(this)
        }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { item -> onSelected?.invoke(item) }
            dismiss()
        }
        setOnDismissListener {
            subscription?.dispose()
            subscribeTags?.unsubscribe()
        }
        // Cached pairs show at once, otherwise a spinner does; either way the server list is
        // fetched next.
        val known = FavouriteMarkets.getInstance().marginAssetPairs
        if (known.isNotEmpty()) {
            setPairs(known)
        } else {
            setInvisible(findViewById(ViewIds.contentLayout))
            setVisible(findViewById(ViewIds.progressBar))
        }
        loadPairs()
    }

    /**
     * The name is split at "-": "BTC-USDT" shows "BTC" and "/USDT", while a name with no dash
     * shows the whole name and just "/".
     */
    inner class MarginPairAdapter : BaseAdapter<MarginAssetPair, BaseViewHolder>(R.layout.row_spot_selector_item) {

        override fun convert(helper: BaseViewHolder, item: MarginAssetPair) {
            val names = item.name.split("-")
            helper.setText(R.id.baseNameTv, names[0])
                    .setText(R.id.quoteNameTv, "/" + names.getOrElse(1) { "" })
            val close = helper.getView<DiyFontTextView>(R.id.priceTv)
            val change = helper.getView<DiyFontTextView>(R.id.changeTv)
            val changeText = getTickerChangeText(item.ticker)
            val rising = changeText.toBigDecimalValue().isPositiveValue(true)
            // A missing ticker or blank close shows "- -"; a missing quote scale formats to 2
            // decimals.
            close.text = item.ticker?.close?.takeIf { !it.isBlank() }?.formatPrice(item.quoteScale ?: 2) ?: "- -"
            close.setTextColor(AppUtils.getThemeColor(rising))
            change.text = changeText.formatChangeText(showSign = true)
            change.setTextColor(AppUtils.getThemeColor(rising))
        }
    }

    /**
     * Posts to the UI thread like the spot callback; a ticker change updates the row, so the price
     * and change shown follow the stream.
     */
    private class MarginTickerCallback(private val dialog: MarginMarketSelectorDialog)
        : JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch> {

        /**
         * Since rowData is deduplicated by name, each patch updates at most one pair.
         */
        override fun snapshot(data: List<TickerPatch>) {
            dialog.activity.runOnUiThread {
                data.forEach { patch ->
                    dialog.rowData.filter { it.name == patch.assetPairName }.forEach { it.ticker?.update(patch) }
                }
                dialog.adapter.notifyDataSetChanged()
            }
        }

        override fun update(data: TickerPatch) {
            dialog.activity.runOnUiThread {
                dialog.rowData.firstOrNull { it.name == data.assetPairName }?.also { pair ->
                    pair.ticker?.update(data)
                    dialog.adapter.data.indexOf(pair).takeIf { it >= 0 }?.let {
                        dialog.adapter.notifyItemChanged(it)
                    }
                }
            }
        }

        override fun onError(e: ApiException) {
        }
    }
}

/**
 * Shows a pair's name and 24h change in a trade page's header from the ticker stream. The
 * placeholder stays up until the first ticker of the pair arrives. Each ticker is also handed to
 * the listener: whether the pair is up (a 24h change of zero or more), its last price and its 24h
 * change percent as the server sends it ("-1.239" for a 1.239% fall).
 */
class AssetTickerBinder(private val activity: Activity,
                        private var assetPair: MyAssetPair,
                        private val assetNameText: TextView,
                        private val changePercentText: DiyFontTextView,
                        private val placeHolderText: TextView) {

    /**
     * Receives every bound ticker from the current pair.
     */
    private var listener: ((rise: Boolean, lastPrice: String, dailyChangePerc: String) -> Unit)? = null
    /**
     * Null whenever not subscribed; bind checks it to drop tickers posted after unsubscribe.
     */
    private var subscription: Subscription? = null

    init {
        // The name shows at once, before any ticker arrives.
        showName()
    }

    fun setListener(listener: (rise: Boolean, lastPrice: String, dailyChangePerc: String) -> Unit) {
        this.listener = listener
    }

    /** Takes a new pair; the stream follows it from the next [subscribe]. */
    fun setAssetPair(assetPair: MyAssetPair) {
        this.assetPair = assetPair
        showName()
    }

    /**
     * Unsubscribing first keeps a single stream; the change is hidden behind the placeholder until
     * the pair's first ticker.
     */
    fun subscribe() {
        unsubscribe()
        setVisible(placeHolderText)
        setGone(changePercentText)
        subscription = JaltanoWebSocket.getInstance(app).subscribeTickers(listOf(assetPair.name),
                object : JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch> {
                    override fun snapshot(data: List<TickerPatch>) {
                        // Only the last snapshot entry for this pair is bound; entries for other
                        // names are ignored.
                        data.lastOrNull { it.assetPairName == assetPair.name }?.let { patch ->
                            activity.runOnUiThread { bind(patch) }
                        }
                    }

                    override fun update(data: TickerPatch) {
                        activity.runOnUiThread { bind(data) }
                    }

                    override fun onError(e: ApiException) {
                    }
                })
    }

    fun unsubscribe() {
        subscription?.unsubscribe()
        // Clearing the field makes bind drop tickers already queued on the UI thread.
        subscription = null
    }

    private fun showName() {
        assetNameText.text = "${assetPair.baseName}/${assetPair.quoteName}"
    }

    private fun bind(patch: TickerPatch) {
        // A ticker posted before unsubscribe, or one of the previous pair after a switch, is dropped.
        if (subscription == null || patch.assetPairName != assetPair.name) return
        val change = getPatchChangeText(patch)
        val rise = change.toBigDecimalValue().isPositiveValue(true)
        setGone(placeHolderText)
        setVisible(changePercentText)
        changePercentText.text = change.formatChangeText(showSign = true)
        changePercentText.setTextColor(AppUtils.getThemeColor(rise))
        // A null close reaches the listener as an empty string.
        listener?.invoke(rise, patch.close.orEmpty(), change)
    }
}
