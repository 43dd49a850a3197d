/*
 * Shows the signed-in user's open contract positions as one card per symbol, putting the symbol
 * passed in the intent first and keeping the cards current while the screen is in the foreground.
 * onResume subscribes to the position and instrument streams and, for a logged-in user, polls ADL
 * rankings every 10 seconds. onPause tears all of that down and clears the list, so each resume
 * rebuilds everything from a fresh snapshot. Three symbol-keyed maps are shared by the callbacks,
 * so instrument and ADL data that arrives before a card exists is applied when the card is built.
 * EventBus registration spans onCreate to onDestroy, so a ROE unit change rebinds every shown
 * card.
 */
package com.jaltano.ui.index.contract

import org.jetbrains.anko.imageResource
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.app.ThemeHelper
import com.jaltano.app.getApp
import com.jaltano.basefex.ADLRanking
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Position
import app.contract.PositionCard
import com.jaltano.app.RoeUnitChangedEvent
import app.contract2.SymbolManager
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.util.CommonUtils
import java.math.BigDecimal
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class AllPositionActivity : BaseActivity() {
    /**
     * Kept so onPause can unsubscribe; onResume replaces both subscriptions on every resume.
     */
    private var instrumentSubscription: BFWSSubscription? = null
    private var positionSubscription: BFWSSubscription? = null
    /**
     * Handle for the ADL polling chain; disposing it stops the interval and drops any request
     * still in flight.
     */
    private var instrumentLoader: io.reactivex.disposables.Disposable? = null
    /**
     * Latest instrument per symbol, merged from every instrument callback and read whenever a card
     * is created or given a new position.
     */
    private val instrumentMap = LinkedHashMap<String, Instrument>()
    /**
     * Shown cards by symbol; a symbol has at most one card because a new card is only built when
     * no entry exists.
     */
    private val itemMap = LinkedHashMap<String, PositionCard>()
    /**
     * ADL icon drawable id per symbol, cached so a card created after a poll still gets its icon.
     */
    private val adlRankMap = LinkedHashMap<String, Int>()
    private val symbolName by lazy { intent.getStringExtra("symbol_name") }

    @org.greenrobot.eventbus.Subscribe
    fun onContractROEChangeEvent(event: RoeUnitChangedEvent) {
        // Empty while paused, since onPause clears itemMap, so events then change nothing.
        itemMap.values.forEach { it.bindPosition() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_all_position)

        findViewById<ImageView>(ViewIds.back).setImageDrawable(
            CommonUtils.getThemedIcon(this, R.drawable.ic_back_arrow_left_white)
        )
        findViewById<ImageView>(ViewIds.back).setOnClickListener {
            finish()
        }

        // Paired with the unregister in onDestroy, not with pause and resume, so the subscription
        // outlives the data streams.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        instrumentLoader?.dispose()
        positionSubscription?.unsubscribe()
        instrumentSubscription?.unsubscribe()

        // Clearing here means the next position snapshot finds no cards and rebuilds every row in
        // arrival order.
        itemMap.clear()
        instrumentMap.clear()
        adlRankMap.clear()

        findViewById<LinearLayout>(ViewIds.positionList).removeAllViews()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        findViewById<ProgressBar>(ViewIds.loadingBar).visibility = View.VISIBLE
        positionSubscription = BFWS.getInstance(getApp()).positions(object : BFWSDataListener<List<Position>, List<Position>> {
            override fun snapshot(data: List<Position>) {
                updatePositions(data)
            }

            override fun update(data: List<Position>) {
                updatePositions(data)
            }

            // Snapshot and update share this merge: an existing card is refreshed or removed, and
            // an unknown symbol with a nonzero size gets a new card.
            private fun updatePositions(data: List<Position>) {
                findViewById<ProgressBar>(ViewIds.loadingBar).visibility = View.GONE
                data.forEach { p ->
                    itemMap.get(p.symbol)?.let {
                        val size = BigDecimal(p.size)
                        // compareTo, not equals, so "0.00" counts as zero; BigDecimal.equals would
                        // treat "0.00" and "0" as different because their scales differ.
                        if (size.compareTo(BigDecimal.ZERO) == 0) {
                            // A zero size means the position is closed, so its card view and
                            // cached instrument are dropped.
                            instrumentMap.remove(p.symbol)
                            itemMap.remove(p.symbol)
                            findViewById<LinearLayout>(ViewIds.positionList).removeView(it.container)
                        } else {
                            it.position = p
                            instrumentMap.get(p.symbol)?.let { ins ->
                                it.instrument = ins
                            }
                            adlRankMap.get(p.symbol)?.let { rankRes ->
                                it.adlRank.imageResource = rankRes
                            }
                        }
                        return@forEach
                    }

                    val size = BigDecimal(p.size)
                    // Closed positions that never had a card are not shown.
                    if (size.compareTo(BigDecimal.ZERO) == 0) {
                        return@forEach
                    }

                    val view = layoutInflater.inflate(R.layout.row_position_item, null) as ViewGroup
                    // The intent's symbol goes to index 0; the others are appended in the order
                    // they first arrive.
                    if (p.symbol == symbolName) {
                        findViewById<LinearLayout>(ViewIds.positionList).addView(view, 0)
                    } else {
                        findViewById<LinearLayout>(ViewIds.positionList).addView(view)
                    }
                    // The second argument is false only for the intent's symbol.
                    val card = PositionCard(view, p.symbol != symbolName, true)
                    card.activity = this@AllPositionActivity
                    // When findSymbol returns null the row is still added and stored, but gets no
                    // title, position, instrument or icon here.
                    SymbolManager.findSymbol(p.symbol)?.apply {
                        card.mSymbol = this
                        card.updateTitle()
                        card.position = p
                        instrumentMap.get(p.symbol)?.let { ins ->
                            card.instrument = ins
                        }
                        adlRankMap.get(p.symbol)?.let { rankRes ->
                            card.adlRank.imageResource = rankRes
                        }
                    }

                    itemMap.put(p.symbol, card)
                }
            }
        })

        instrumentSubscription = BFWS.getInstance(application).instruments(object : BFWSDataListener<List<Instrument>, List<Instrument>> {
            override fun snapshot(data: List<Instrument>) {
                updateInstruments(data)
            }

            override fun update(data: List<Instrument>) {
                updateInstruments(data)
            }

            private fun updateInstruments(data: List<Instrument>) {
                // Entries for symbols in this list are replaced; symbols missing from it keep
                // their last instrument.
                instrumentMap.putAll(data.associateBy { it.symbol })
                // Pushes every cached instrument, not just this batch, onto its card; symbols
                // without a card are skipped.
                instrumentMap.forEach inst@ { (symbol, inst) ->
                    itemMap[symbol]?.apply { instrument = inst } ?: return@inst
                }
            }
        })

        //获取ADL的排名数据
        instrumentLoader?.dispose()
        // Login is checked on each resume, so a user who logs in elsewhere starts polling on the
        // next resume.
        if (LoginUser.getInstance().isLogin()) {
            // Fires at once and then every 10 seconds; switchMap disposes the previous request
            // when the next tick comes.
            instrumentLoader = io.reactivex.Observable.interval(0L, 10L, TimeUnit.SECONDS)
                    .switchMap {
                        // Errors are swallowed per request with onErrorResumeNext, so one failed
                        // call does not end the polling.
                        io.reactivex.Single
                                .create<List<ADLRanking>> { emitter ->
                                    try {
                                        // Blocking call, run on the io scheduler via subscribeOn
                                        // below.
                                        val response = AppConfig2.getBaseFexApi().getAllADLRanking()
                                        // After switchMap or onPause disposes the request, its
                                        // late result or error is discarded here.
                                        if (!emitter.isDisposed()) {
                                            emitter.onSuccess(response)
                                        }
                                    } catch (e: Exception) {
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(e)
                                        }
                                    }
                                }
                                .toObservable()
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .onErrorResumeNext(io.reactivex.Observable.empty<List<ADLRanking>>())
                    }
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe { list ->
                                    list.forEach { r ->
                                        val iconRes = rankIconRes(BigDecimal(r.rank))
                                        // Cached even for symbols with no card yet, for cards
                                        // built later.
                                        adlRankMap[r.symbol] = iconRes
                                        itemMap[r.symbol]?.adlRank?.let { icon ->
                                            icon.imageResource = iconRes
                                        }
                                    }
                                }
        }
    }

    /**
     * Maps a rank to one of six icons: zero or less gives 0, up to 0.2 gives 1, each further 0.2
     * one more, above 0.8 gives 5; for example 0.5 gives 3. The light variant is chosen from the
     * theme at call time, and cached ids keep that choice until the next poll.
     */
    private fun rankIconRes(rank: BigDecimal): Int {
        val lightTheme = ThemeHelper.isLight()
        return when {
            rank <= BigDecimal.ZERO -> if (lightTheme) R.drawable.ic_adl_rank_light_0 else R.drawable.ic_adl_rank_0
            rank <= BigDecimal("0.2") -> if (lightTheme) R.drawable.ic_adl_rank_light_1 else R.drawable.ic_adl_rank_1
            rank <= BigDecimal("0.4") -> if (lightTheme) R.drawable.ic_adl_rank_light_2 else R.drawable.ic_adl_rank_2
            rank <= BigDecimal("0.6") -> if (lightTheme) R.drawable.ic_adl_rank_light_3 else R.drawable.ic_adl_rank_3
            rank <= BigDecimal("0.8") -> if (lightTheme) R.drawable.ic_adl_rank_light_4 else R.drawable.ic_adl_rank_4
            else -> if (lightTheme) R.drawable.ic_adl_rank_light_5 else R.drawable.ic_adl_rank_5
        }
    }

}
