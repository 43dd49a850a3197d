/*
 * Runs the market search screen, with a recommendation fragment and a result fragment stacked in
 * one container and switched by whether the search text is blank. Recent searches are kept in
 * PreferenceStore, newest first and capped at nine. While resumed, a 60-second timer waits for
 * favourite markets, refreshes symbols, fills the shared hot-earn list once, and then reloads hot
 * search and re-filters the results. Polling starts in onResume and is cancelled in onStop.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.HotEarnProduct
import com.jaltano.model.HotEarnType
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import app.util.PreferenceStore
import kotlinx.android.synthetic.main.activity_search_market.*
import app.contract2.SymbolManager
import app.util.AppUtils
import app.util.addTextChangedCallback
import app.util.applyIoSchedulers
import app.util.emitSuccessIfActive
import app.util.formatApr
import app.util.getTextString
import app.util.parseIntSafe
import app.util.setHiddenPassword
import app.util.toObservableIo
import app.util.trimZeroPercent
import app.shell.FavouriteMarkets
import java.util.concurrent.TimeUnit

class SearchMarketActivity : BaseActivity() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of this activity and outlives
         * recreation. It is only appended to while it is empty, so once filled it is built once
         * per process unless something else clears it.
         */
        private val hotEarnList: MutableList<HotEarnProduct> = ArrayList()

        fun hotEarnProducts(): MutableList<HotEarnProduct> = hotEarnList
    }

    val favouriteMarkets = FavouriteMarkets.getInstance()

    private val recFragment by lazy { SearchRecFragment() }
    private val resultFragment by lazy { SearchResultFragment() }
    private val tabs by lazy { listOf<AbsFragment>(recFragment, resultFragment) }

    private val loadingDialog by lazy { LoadingDialog(this) }

    private var timerDisposable: Disposable? = null
    /**
     * The same cap is applied when reading and when saving records.
     */
    private val maxRecords = 9

    override fun onBackPressed() {
        // Back behaves like the cancel button: the first press clears typed text, and a press on
        // empty text closes the screen.
        cancelTv.callOnClick()
    }

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_market)
        // Both fragments are added once and the result fragment starts hidden, so switching with
        // hide/show keeps each fragment's state instead of recreating it.
        supportFragmentManager.beginTransaction()
                .add(R.id.search_container, recFragment)
                .add(R.id.search_container, resultFragment)
                .hide(resultFragment)
                .commit()
        cancelTv.setOnClickListener {
            // Text made only of spaces counts as empty, so the button finishes the activity.
            if (!searchEt.text.isBlank()) {
                searchEt.setText("")
            } else {
                finish()
            }
        }
        searchEt.setHiddenPassword()
        searchEt.addTextChangedCallback {
            // Blank text shows recommendations; any other text shows results filtered by the raw,
            // untrimmed string.
            if (it.isBlank()) {
                showTab(0)
            } else {
                showTab(1)
                resultFragment.filterResults(it)
            }
        }
        showTab(0)
    }

    override fun onResume() {
        super.onResume()
        startPolling()
    }

    override fun onStop() {
        super.onStop()
        cancelPolling()
    }

    //region ----- search records -----
    fun getSearchRecords(): List<String> {
        // Blank entries are dropped and at most nine are returned, so a longer stored list is
        // truncated on read.
        return PreferenceStore.get("search_market_records", emptyList<String>())
                .toList().filter { it.isNotBlank() }.take(maxRecords)
    }

    fun clearSearchRecords() {
        PreferenceStore.put("search_market_records", emptyList<String>())
    }

    /**
     * 记录一条搜索结果
     * <br/><br/>
     * 最近的排在前边
     */
    fun saveSearchRecord(symbol: String) {
        // Moves an existing symbol to the front rather than duplicating it. Example: [A,B,C]
        // saving B gives [B,A,C]. With nine records and a new symbol, the list grows to ten and
        // the oldest is dropped.
        val marketRecs = getSearchRecords().toMutableList().apply {
            remove(symbol)
            add(0, symbol)
            if (size > maxRecords) {
                removeAt(lastIndex)
            }
        }
        PreferenceStore.put("search_market_records", marketRecs)
        // Lets the recommendation fragment redraw its record list from the updated store.
        recFragment.updateSearchRecord()
    }
    //endregion --------------------

    private fun showTab(index: Int) {
        supportFragmentManager.beginTransaction().apply {
            // Tab 0 is recommendations and tab 1 is results. Hiding all first ensures only one is
            // visible.
            tabs.forEach { hide(it) }
            show(tabs[index])
            commit()
        }
    }

    // ----- polling -----

    private fun startPolling() {
        // Cancelling first stops repeated onResume calls from stacking several timers.
        cancelPolling()
        // The zero initial delay makes the first tick fire at once, then every 60 seconds.
        timerDisposable = Observable.interval(0, 60, TimeUnit.SECONDS)
                .applyIoSchedulers()
                .subscribe {
                    Single.create<String> { em ->
                        favouriteMarkets.marketsObservable.blockingFirst()
                        SymbolManager.refreshSymbols(null, null)
                        // Locking the shared list and checking emptiness keeps overlapping ticks
                        // or instances from filling it twice.
                        synchronized(hotEarnList) { if (hotEarnProducts().isEmpty()) {
                            val all = AppUtils.dataManager.getHotEarnRecs().elements
                            val hotEareRecs = all.filter { it.type == HotEarnType.EARN }
                            val ids = hotEareRecs.map { it.pid }
                            val products = AppUtils.dataManager.fetchProducts(ids.toTypedArray()).products
                            val dual = AppUtils.dataManager.fetchDualBoards().boards
                            val dnt = AppUtils.dataManager.fetchDntBoards().boards
                            // Walks the recommendations in their given order. EARN entries match
                            // products by pid, while DUAL and DNT entries match boards by bid.
                            // Entries with no match, or of another type, are skipped.
                            for (rec in all) {
                                if (rec.type == HotEarnType.EARN) {
                                    val product = products.firstOrNull { it.id == rec.pid }
                                    if (product != null) {
                                        // With lockDays 0, refundDays above 0 gives flexible and
                                        // otherwise instant. lockDays "30" gives "30" plus the
                                        // days label, and a negative lockDays gives an empty
                                        // label.
                                        val v = if (product.lockDays.parseIntSafe() == 0) {
                                            if (product.refundDays.parseIntSafe() > 0) {
                                                getString(R.string.str_flexible)
                                            } else {
                                                getString(R.string.str_instant)
                                            }
                                        } else {
                                            if (product.lockDays.parseIntSafe() > 0) "${product.lockDays} ${getString(R.string.str_days)}" else ""
                                        }
                                        hotEarnProducts().add(HotEarnProduct(product.id, product.asset.symbol, product.name, v, product.rate, product.isLadder, HotEarnType.EARN))
                                    }
                                } else if (rec.type == HotEarnType.DUAL) {
                                    val board = dual.firstOrNull { it.id == rec.bid }
                                    if (board != null) {
                                        // The title joins the expAsset and pairAsset symbols with
                                        // no separator.
                                        hotEarnProducts().add(HotEarnProduct(board.id, board.expAsset.symbol, "${getString(R.string.coffer_dual_inv)} ${board.expAsset.symbol}${board.pairAsset.symbol}", getString(R.string.str_max_apr), board.apr.formatApr().trimZeroPercent(), false, HotEarnType.DUAL))
                                    }
                                } else if (rec.type == HotEarnType.DNT) {
                                    val board = dnt.firstOrNull { it.id == rec.bid }
                                    if (board != null) {
                                        hotEarnProducts().add(HotEarnProduct(board.id, board.expAsset.symbol, "${getString(R.string.coffer_earn_dnt)} ${board.expAsset.symbol}", getString(R.string.str_max_apr), board.apr.formatApr().trimZeroPercent(), false, HotEarnType.DNT))
                                    }
                                }
                            }
                        } }
                        em.emitSuccessIfActive("suc")
                    }.toObservableIo()
                            .doOnSubscribe { d ->
                                if (hotEarnProducts().isEmpty()) {
                                    // The loading dialog appears only while the list has not been
                                    // filled yet, so later ticks refresh silently.
                                    loadingDialog.showWithTask(d)
                                }
                            }
                            .doFinally { loadingDialog.dismiss() }
                            .subscribe({
                                // With no asset pairs loaded, the screen cannot search, so it
                                // reports and closes.
                                if (favouriteMarkets.assetPairs.isEmpty()) {
                                    Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
                                    finish()
                                    return@subscribe
                                }
                                recFragment.loadHotSearch()
                                // Reapplies the current query so the results reflect the refreshed
                                // symbols.
                                resultFragment.filterResults(searchEt.getTextString())
                            }, {
                                // Only this tick fails; the timer keeps running, so the next tick
                                // retries.
                                Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
                            })
                            .let { addDisposable(it) }
                }
    }

    private fun cancelPolling() {
        timerDisposable?.dispose()
        // Clearing the field lets startPolling's cancel step run harmlessly on the next resume.
        timerDisposable = null
    }
}
