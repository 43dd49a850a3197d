/*
 * Keeps a live order book for one contract symbol and draws it two ways: as a depth chart through
 * DepthChartAdapter, and as ten ask rows and ten bid rows with cumulative bars. The constructor
 * sets up the adapter, inflates the rows and registers as a lifecycle observer, so onResume
 * subscribes to the BFWS order-book stream and onPause unsubscribes. Every snapshot or update is
 * merged into mDepth, and a sequence gap forces a resubscribe. Both views are then rebuilt from
 * the top ten levels per side, and the best bid and ask are passed to the kline chart. The
 * synchronized methods share the controller's lock while they read or replace mDepth.
 */
package com.jaltano.ui.market

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import bigone.api.R
import app.chart.RawCandleEntry
import com.github.jalvitra.klinechart.KLineChartView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.app
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Depth
import com.jaltano.basefex.Symbol
import com.jaltano.view.DiyFontTextView
import com.wk.chart.ChartView
import adapter.DepthChartAdapter
import font.TextStyle
import bigone.api.R.id as ViewIds
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import app.contract2.SymbolManager
import app.util.formatPositionSize
import app.util.formatScaleDown
import app.util.AppUtils.getAppDrawable
import app.util.getThemeColor
import app.util.AppUtils.isColorReversed
import app.util.setInvisible
import app.util.setVisible
import java.math.BigDecimal
import java.math.BigDecimal.ZERO
import java.math.RoundingMode.DOWN

class ContractDepthController(
        private val activity: BaseActivity,
        depthView: ChartView,
        private val bidsLayout: ViewGroup,
        private val asksLayout: ViewGroup,
        private val symbol: String,
        quoteName: String,
        private val scale: Int,
        val kline: KLineChartView
) : DefaultLifecycleObserver {

    /**
     * Assigned by the first mergeDepth call, so buildItems and buildLevels may only run after a
     * merge, which is the order onDepth uses.
     */
    private lateinit var mDepth: Depth

    /**
     * Looked up on first use in bindRow, where it is passed to formatPositionSize to format row
     * amounts.
     */
    private val contractSymbol: Symbol by lazy {
        SymbolManager.getSymbol(symbol)
    }

    private val adapter: DepthChartAdapter<RawCandleEntry>

    /**
     * percent is the cumulative share of the side's shown amount, from 0 to 100, filled in later
     * by computeDepthPercent.
     */
    class DepthLevel(val price: BigDecimal, val amount: BigDecimal, var percent: Int = 0)

    /**
     * Ascending price puts the lowest ask, the best sell, first. A null element throws at the
     * non-null assertion.
     */
    class PriceAscComparator : Comparator<DepthLevel> {
        override fun compare(o1: DepthLevel?, o2: DepthLevel?): Int {
            return compareValues(o1!!.price, o2!!.price)
        }
    }

    /**
     * Arguments are swapped to get descending price, so the highest bid comes first.
     */
    class PriceDescComparator : Comparator<DepthLevel> {
        override fun compare(o1: DepthLevel?, o2: DepthLevel?): Int {
            return compareValues(o2!!.price, o1!!.price)
        }
    }



    init {
        adapter = DepthChartAdapter(activity.getString(R.string.contract_per_unit), quoteName, scale)
        adapter.side = 0

        depthView.adapter = adapter
        initRows()
        // Once registered, lifecycle events drive subscribe and unsubscribe. Androidx also replays
        // onResume to a new observer when the owner is already resumed.
        activity.lifecycle.addObserver(this)
    }

    /**
     * Builds the depth chart entries: asks first, then bids.
     */
    @Synchronized
    private fun buildItems(): List<RawCandleEntry> {
        // Ask entries are tagged side 1 and bid entries side 0, and the asks come first in the
        // list given to the adapter.
        return buildSide(mDepth.asks, 1) + buildSide(mDepth.bids, 0)
    }

    /**
     * Sorts the price strings by numeric value, asks ascending and bids descending, keeps at most
     * ten, and carries running amount and notional totals. For example, asks 100→2 and 101→3 give
     * cumulative amounts 2 and 5, and totals 200 and 503.
     */
    private fun buildSide(levels: MutableMap<String, String>, side: Int): List<RawCandleEntry> {
        var sumAmount = ZERO
        var sumTotal = ZERO

        val sorted = levels
            .toList()
            .sortedWith(Comparator { a, b ->
                return@Comparator if (side == 1) {
                    compareValues(BigDecimal(a.first), BigDecimal(b.first))
                } else {
                    compareValues(BigDecimal(b.first), BigDecimal(a.first))
                }
            })
            .subList(0, if (levels.size > 10) 10 else levels.size)

        return sorted
            .map {
                sumAmount = sumAmount.add(BigDecimal(it.second))
                // Notional keeps full precision while it accumulates and is rounded down to the
                // adapter's totalScale only in each emitted entry.
                sumTotal = sumTotal.add(BigDecimal(it.first).multiply(BigDecimal(it.second)))

                return@map RawCandleEntry(null,
                        adapter.priceScale,
                        adapter.totalScale, BigDecimal(it.first), BigDecimal(it.second), sumAmount, sumTotal.setScale(adapter.totalScale, DOWN), side)
            }
            .toList()
    }

    @Synchronized
    private fun buildLevels(): Pair<List<DepthLevel>, List<DepthLevel>> {
        val sell = mDepth.asks
                .toList()
                .map {
                    return@map DepthLevel(BigDecimal(it.first), BigDecimal(it.second))
                }
                .sortedWith(PriceAscComparator())
                .subList(0, if (mDepth.asks.size > 10) 10 else mDepth.asks.size)

        // Mutates the percent field of each level in place, and the returned lists carry those
        // values.
        computeDepthPercent(sell)

        val buy = mDepth.bids
                .toList()
                .map {
                    return@map DepthLevel(BigDecimal(it.first), BigDecimal(it.second))
                }
                .sortedWith(PriceDescComparator())
                .subList(0, if (mDepth.bids.size > 10) 10 else mDepth.bids.size)

        computeDepthPercent(buy)

        return Pair(sell, buy)
    }

    /**
     * First pass sums the amounts, second pass stores running/total as a percent, divided to two
     * decimals and rounded down. For example, amounts 1, 1, 2 give 25, 50, 100. A zero total gives
     * every row 0.
     */
    private fun computeDepthPercent(list: List<DepthLevel>) {
        var sumAmount = ZERO
        list.forEach {
            sumAmount = sumAmount.add(it.amount)
        }

        val totalAmount = sumAmount

        sumAmount = ZERO

        list.forEach {
            sumAmount = sumAmount.add(it.amount)
            val percent = if (totalAmount.compareTo(ZERO) == 0) 0 else sumAmount.divide(totalAmount, 2, DOWN).multiply(BigDecimal("100")).toInt()
            it.percent = percent
        }
    }

    /**
     * Inflates exactly ten rows into each layout. onDepth addresses them by child index 0–9, so
     * these rows must occupy those positions.
     */
    private fun initRows() {
        for (i in 0 until 10) {
            activity.layoutInflater.inflate(
                R.layout.row_order_book, asksLayout, false
            ).apply {
                // On ask rows the price sits in the left column, bold and in the sell theme color,
                // with extra left padding.
                findViewById<DiyFontTextView>(ViewIds.leftText).apply {
                    setPadding(dip(8), paddingTop, paddingRight, paddingBottom)
                    setTextStyle(TextStyle.BOLD)
                    textColor = getThemeColor(false)
                }

                findViewById<DiyFontTextView>(ViewIds.rightText).apply {
                    setTextStyle(TextStyle.NORMAL)
                }
                findViewById<ProgressBar>(ViewIds.depthBar).apply {
                    setProgressDrawable(getAppDrawable(if (isColorReversed) R.drawable.pb_kline_book_sell_reverse else R.drawable.pb_kline_book_sell))

                    (layoutParams as RelativeLayout.LayoutParams).apply {
                        addRule(RelativeLayout.ALIGN_TOP, R.id.text_left)
                        addRule(RelativeLayout.ALIGN_BOTTOM, R.id.text_left)
                        // Reassigning the params makes the view apply the added rules.
                        layoutParams = this
                    }
                }

                asksLayout.addView(this)
            }


            // Bid rows mirror the ask rows: price bold on the right with the buy color, and amount
            // on the left.
            activity.layoutInflater.inflate(R.layout.row_order_book, bidsLayout, false).apply {
                findViewById<DiyFontTextView>(ViewIds.rightText).apply {
                    setPadding(paddingLeft, paddingTop, dip(8), paddingBottom)
                    setTextStyle(TextStyle.BOLD)
                    textColor = getThemeColor(true)
                }

                findViewById<DiyFontTextView>(ViewIds.leftText).apply {
                    setTextStyle(TextStyle.NORMAL)
                }

                findViewById<ProgressBar>(ViewIds.depthBar).apply {
                    setProgressDrawable(getAppDrawable(if (isColorReversed) R.drawable.pb_kline_book_buy_reverse else R.drawable.pb_kline_book_buy))

                    (layoutParams as RelativeLayout.LayoutParams).apply {
                        addRule(RelativeLayout.ALIGN_TOP, R.id.text_right)
                        addRule(RelativeLayout.ALIGN_BOTTOM, R.id.text_right)
                        layoutParams = this
                    }
                }


                bidsLayout.addView(this)
            }
        }
    }

    /**
     * Fills one row. Sell rows show price left and amount right, buy rows the reverse. It makes
     * the row visible again, since onDepth hides unused rows.
     */
    private fun bindRow(view: View, data: DepthLevel, isSell: Boolean) {
        view.findViewById<TextView>(ViewIds.leftText).apply {
            val text = if (isSell) data.price.formatScaleDown(scale, false)
            else data.amount.toPlainString().formatPositionSize(contractSymbol,false,data.price.toPlainString())
            setText(text)
        }

        view.findViewById<TextView>(ViewIds.rightText).apply {
            val text = if (isSell)data.amount.toPlainString().formatPositionSize(contractSymbol, false, data.price.toPlainString()) else data.price.formatScaleDown(scale, false)
            setText(text)
        }

        view.findViewById<ProgressBar>(ViewIds.depthBar).apply {
            setProgress(data.percent)
        }
        setVisible(view)
    }

    /**
     * Null until the first subscribe, and replaced on every subscribe, including resubscribes
     * caused by a sequence gap.
     */
    private var subscription: BFWSSubscription? = null


    override fun onResume(owner: LifecycleOwner) {
        subscribe()
    }

    override fun onPause(owner: LifecycleOwner) {
        unsubscribe()
    }

    private fun subscribe() {
        // Snapshots and incremental updates share one path, and mergeDepth decides whether to
        // replace or merge.
        subscription = BFWS.getInstance(app).orderBook(symbol, object : BFWSDataListener<Depth, Depth> {
            override fun snapshot(snapshot: Depth) {
                onDepth(snapshot)
            }

            override fun update(update: Depth) {
                onDepth(update)
            }

            // Merges first so both builders read the updated book, then refreshes the chart, the
            // best prices and the rows.
            private fun onDepth(data: Depth) {
                mergeDepth(data)
                val items = buildItems()
                val levels = buildLevels()
                adapter.setData(items)

                // Each list's first level is its best price, because bids are sorted descending
                // and asks ascending. An empty side passes null.
                val bid1 = if(levels.second.size>0)levels.second[0].price else null
                val ask1 = if(levels.first.size>0)levels.first[0].price else null
                kline.setBidAskPrice(bid1?.toPlainString(),ask1?.toPlainString())
                // Rows beyond the available levels are hidden so values from an earlier, deeper
                // book do not stay on screen.
                for (index in 0 until 10) {
                    if (levels.first.size > index) {
                        bindRow(asksLayout.getChildAt(index), levels.first[index], true)
                    } else {
                        setInvisible(asksLayout.getChildAt(index))
                    }

                    if (levels.second.size > index) {
                        bindRow(bidsLayout.getChildAt(index), levels.second[index], false)
                    } else {
                        setInvisible(bidsLayout.getChildAt(index))
                    }
                }
            }
        }
        )
    }

    private fun unsubscribe() {
        // Does nothing when no subscription has been made yet.
        subscription?.unsubscribe()
    }

    @Synchronized
    private fun mergeDepth(newDepth: Depth) {
        // The first message is taken whole as the book, whatever its sequence fields hold.
        if (!(this::mDepth.isInitialized)) {
            mDepth = newDepth
            return
        }

        // A missing or zero from value replaces the whole book instead of merging into it.
        if (newDepth.from == null || newDepth.from == 0L) {
            mDepth = newDepth
            return
        }

        // A gap in the sequence means updates were missed: resubscribe for a fresh snapshot
        if (newDepth.from != mDepth.to + 1) {
            unsubscribe()
            subscribe()
            return
        }

        // For example, if the held book has to=41, an update with from=42 is merged and to moves
        // to the update's to, while from=45 would already have resubscribed.
        mDepth.to = newDepth.to
        newDepth.asks.entries.forEach {
            val price = it.key
            val quantity = it.value
            // A quantity of exactly "0" deletes the level, and any other quantity inserts or
            // overwrites it. Levels are keyed by the price text, so a price must arrive in the
            // same text form to overwrite its earlier entry.
            mDepth.asks.put(price, quantity)
            if (quantity == "0") {
                mDepth.asks.remove(price)
            }
        }

        // Bids follow the same insert, overwrite and delete rule as asks.
        newDepth.bids.entries.forEach {
            val price = it.key
            val quantity = it.value
            mDepth.bids.put(price, quantity)
            if (quantity == "0") {
                mDepth.bids.remove(price)
            }
        }
    }

    companion object {
    }
}
