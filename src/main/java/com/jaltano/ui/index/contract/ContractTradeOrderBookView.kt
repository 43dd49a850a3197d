/*
 * Shows a live order book for one contract symbol: 14 ask rows and 14 bid rows around a
 * latest-trade price line. After `mSymbol` is set, `showPlaceholders` fills dash placeholders,
 * applies the current mode and opens websocket subscriptions for depth and trades. Depth messages
 * pass through `mergeDepth` into the shared `depth` maps. `renderOrderBook` then sorts, truncates,
 * computes cumulative fill percents and binds rows, reporting the best ask and bid to
 * `latestPriceListener`. A toggle cycles between both sides at 7 rows each and a single side at 14
 * rows; unit-change events re-render amounts, and `reset` cancels both subscriptions and empties
 * the book.
 */
package com.jaltano.ui.index.contract

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoFrameLayout
import com.bramemex.lib.ditto.DittoLinearLayout
import com.jaltano.app.ContractUnitChangedEvent
import com.jaltano.app.FiatPrice
import com.jaltano.app.app
import com.jaltano.app.render
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.Depth
import com.jaltano.basefex.Symbol
import com.jaltano.basefex.Trade
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.view.DiyFontTextView
import org.greenrobot.eventbus.Subscribe
import app.util.formatRoundedHalfUpString
import app.util.formatScaleDown
import app.util.AppUtils.getAppDrawable
import app.util.AppUtils.getStringRes
import app.util.getThemeColor
import app.util.getUnitLabel
import app.util.AppUtils.isColorReversed
import app.util.AppUtils.isLightTheme
import app.util.AppUtils.registerEventBus
import app.util.setFlipVertical
import app.util.setGone
import app.util.setVisible
import app.util.AppUtils.unregisterEventBus
import app.util.applyTextColor
import viewext.setImageDrawableAutoMirrored
import java.math.BigDecimal
import java.math.RoundingMode

/** Contract trading order book */
@SuppressLint("SetTextI18n")
class ContractTradeOrderBookView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Read by the amount title, row binding and both subscriptions, so it must be assigned before
     * `showPlaceholders`; `bindRow` only reads it for non-empty levels.
     */
    lateinit var mSymbol: Symbol

    /**
     * Receives the tapped row's price and raw amount as plain strings, before any unit conversion.
     */
    var orderBookClickListener: ((String, String) -> Unit)? = null
    /**
     * Called after every render with the best (lowest) ask and best (highest) bid price, either
     * null when that side is empty.
     */
    var latestPriceListener: ((String?, String?) -> Unit)? = null
    /**
     * Receives the price of the most recent trade when the latest-price line is tapped.
     */
    var tickerClickListener: ((String) -> Unit)? = null

    private var orderBookSubscription: BFWSSubscription? = null
    private var tradeSubscription: BFWSSubscription? = null
    /**
     * Keys are price strings and values amount strings; `mergeDepth` and `reset` cast these maps
     * to `MutableMap`, so any `Depth` stored here must carry mutable maps.
     */
    private var depth = Depth(-1, -1, LinkedHashMap(), LinkedHashMap())

    private enum class OrderBookMode { DEFAULT, BID, ASK }
    private var mode = OrderBookMode.DEFAULT
    /**
     * Starts from the saved preference and is then driven by `ContractUnitChangedEvent`.
     */
    private var inContractUnits = PreferenceActivity.isContractUnitCont()

    init {
        inflate(context, R.layout.view_contract_trade_orderbook, this)
        findViewById<TextView>(R.id.tv_amount).text =
            "${context.getString(R.string.str_amount)}(${context.getString(R.string.contract_per_unit)})"
        // Fourteen rows per side match the fixed 14-row loops in `applyMode`, `renderOrderBook`
        // and `showPlaceholders`, which index children 0 to 13 directly.
        repeat(14) {
            findViewById<ViewGroup>(R.id.askContainer).run {
                val inf = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // Inflating with `attachToRoot` false and then calling `addView` appends each row
                // in order, so child indexes follow creation order.
                addView(inf.inflate(R.layout.row_contract_trade_order_book, findViewById<LinearLayout>(R.id.askContainer), false))
            }
            findViewById<ViewGroup>(R.id.bidContainer).run {
                val inf = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                addView(inf.inflate(R.layout.row_contract_trade_order_book, findViewById<LinearLayout>(R.id.bidContainer), false))
            }
        }
        findViewById<DittoLinearLayout>(R.id.ll_latest_price).setOnClickListener(::onLatestPriceClick)
        findViewById<FrameLayout>(R.id.btn_remind).setVisibility(View.INVISIBLE)
        findViewById<DittoFrameLayout>(R.id.fl_toggle_view).setOnClickListener(::onModeToggleClick)
        // The toggle stays disabled until the first depth snapshot or update arrives.
        setButtonsEnabled(false)
        // The book is still empty here, so every row takes the blank branch of `bindRow` and the
        // uninitialised `mSymbol` is never read.
        applyMode(OrderBookMode.DEFAULT)
    }

    private fun onLatestPriceClick(v: View) {
        // The tag is null until the first trade arrives and after placeholders are shown, so taps
        // in that window are ignored.
        val trade = findViewById<ImageView>(R.id.iv_ticker).tag as Trade? ?: return
        tickerClickListener?.invoke(trade.price)
    }

    private fun onModeToggleClick(v: View) {
        // Cycles DEFAULT → BID → ASK → DEFAULT on each tap.
        applyMode(when (mode) {
            OrderBookMode.DEFAULT -> OrderBookMode.BID
            OrderBookMode.BID     -> OrderBookMode.ASK
            OrderBookMode.ASK     -> OrderBookMode.DEFAULT
        })
    }

    private fun applyMode(m: OrderBookMode) {
        mode = m
        val normalIcon = if (isLightTheme) R.drawable.ic_order_book_bid_light else R.drawable.ic_order_book_bid
        val reversedIcon = if (isLightTheme) R.drawable.ic_order_book_ask_light else R.drawable.ic_order_book_ask
        when (m) {
            OrderBookMode.DEFAULT -> {
                findViewById<LinearLayout>(R.id.askContainer).setVisible()
                findViewById<LinearLayout>(R.id.bidContainer).setVisible()
                // asks show their last 7 rows (nearest the spread), bids their first 7
                repeat(14) { i ->
                    findViewById<LinearLayout>(R.id.askContainer).getChildAt(i).visibility = if (i < 7) View.GONE else View.VISIBLE
                    findViewById<LinearLayout>(R.id.bidContainer).getChildAt(i).visibility = if (i < 7) View.VISIBLE else View.GONE
                }
                findViewById<ImageView>(R.id.modeIv).setImageDrawableAutoMirrored(if (isLightTheme) R.drawable.ic_order_book_light else R.drawable.ic_order_book_default)
            }
            OrderBookMode.BID -> {
                findViewById<LinearLayout>(R.id.askContainer).setGone()
                findViewById<LinearLayout>(R.id.bidContainer).setVisible()
                repeat(14) { i -> findViewById<LinearLayout>(R.id.bidContainer).getChildAt(i).setVisible() }
                // With reversed colours, BID mode shows the ask-styled icon and ASK mode the
                // bid-styled one.
                findViewById<ImageView>(R.id.modeIv).setImageDrawableAutoMirrored(if (isColorReversed) reversedIcon else normalIcon)
            }
            OrderBookMode.ASK -> {
                findViewById<LinearLayout>(R.id.askContainer).setVisible()
                findViewById<LinearLayout>(R.id.bidContainer).setGone()
                repeat(14) { i -> findViewById<LinearLayout>(R.id.askContainer).getChildAt(i).setVisible() }
                findViewById<ImageView>(R.id.modeIv).setImageDrawableAutoMirrored(if (isColorReversed) normalIcon else reversedIcon)
            }
        }
        findViewById<ImageView>(R.id.modeIv).setFlipVertical(isColorReversed)
        // Re-rendering is needed because the row limit depends on the mode: 7 in DEFAULT, 14
        // otherwise.
        renderOrderBook()
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        findViewById<FrameLayout>(R.id.btn_remind).isEnabled = enabled
        findViewById<DittoFrameLayout>(R.id.fl_toggle_view).isEnabled = enabled
    }

    /**
     * `percent` is mutable because `analysisPercent` fills it after the list has been sorted and
     * truncated.
     */
    class PriceLevel(val price: BigDecimal, val amount: BigDecimal, var percent: Int = 0)
    private class PriceAscendingComparator : Comparator<PriceLevel> {
        override fun compare(o1: PriceLevel, o2: PriceLevel): Int = o1.price.compareTo(o2.price)
    }
    private class PriceDescendingComparator : Comparator<PriceLevel> {
        override fun compare(o1: PriceLevel, o2: PriceLevel): Int = o2.price.compareTo(o1.price)
    }

    /** 合约数量单位切换后同步刷新标题与盘口两侧数量 */
    @Subscribe
    fun onContractAmountEvent(event: ContractUnitChangedEvent) {
        inContractUnits = event.isCont
        updateAmountTitle()
        renderOrderBook()
    }

    private fun updateAmountTitle() {
        findViewById<TextView>(R.id.tv_amount).text =
            "${getStringRes(R.string.str_amount)}(${mSymbol.getUnitLabel(context)})"
    }

    private fun renderOrderBook() {
        // In DEFAULT only 7 rows per side are visible, so deeper levels are dropped; for example,
        // 20 asks keep the 7 lowest.
        val limit = if (mode == OrderBookMode.DEFAULT) 7 else 14
        // Ascending order puts the best ask first, so truncation keeps the levels nearest the
        // spread.
        val sellOrders = depth.asks.toList().map { (price, amount) ->
            PriceLevel(BigDecimal(price), BigDecimal(amount))
        }.sortedWith(PriceAscendingComparator()).let { list ->
            list.subList(0, if (depth.asks.size > limit) limit else depth.asks.size)
        }
        analysisPercent(sellOrders)
        val buyOrders = depth.bids.toList().map { (price, amount) ->
            PriceLevel(BigDecimal(price), BigDecimal(amount))
        }.sortedWith(PriceDescendingComparator()).let { list ->
            list.subList(0, if (depth.bids.size > limit) limit else depth.bids.size)
        }
        analysisPercent(buyOrders)

        // Ask child 13 gets level 0, placing the best ask at the bottom next to the price line; in
        // DEFAULT, children 0–6 are gone, so levels 0–6 fill children 13–7. Bid child i gets level
        // i, with the best bid on top.
        repeat(14) { i ->
            bindRow(findViewById<LinearLayout>(R.id.askContainer).getChildAt(13 - i), i, sellOrders)
            bindRow(findViewById<LinearLayout>(R.id.bidContainer).getChildAt(i), i, buyOrders)
        }
        latestPriceListener?.invoke(
            if (sellOrders.isNotEmpty()) sellOrders.first().price.toPlainString() else null,
            if (buyOrders.isNotEmpty()) buyOrders.first().price.toPlainString() else null
        )
    }

    private fun bindRow(row: View, index: Int, levels: List<PriceLevel>) {
        if (index < levels.size) {
            val order = levels[index]
            row.findViewById<DiyFontTextView>(R.id.leftText).text = order.price.formatScaleDown(mSymbol.pricePrecision, false)
            // For inverse symbols, the non-contract amount is amount × multiplier ÷ price, rounded
            // up at `valuePrecision`; for example, 10 × 1 ÷ 50000 at 8 places gives 0.0002.
            // Otherwise it is amount × multiplier, so 10 × 0.01 gives 0.10.
            row.findViewById<DiyFontTextView>(R.id.rightText).text = if (mSymbol.isInverse) {
                if (inContractUnits) order.amount.toPlainString()
                else order.amount.multiply(
                    BigDecimal(mSymbol.multiplier)
                ).divide(order.price, mSymbol.valuePrecision, BigDecimal.ROUND_UP).toPlainString()
            } else {
                if (inContractUnits) order.amount.toPlainString()
                else order.amount.multiply(BigDecimal(mSymbol.multiplier)).toPlainString()
            }
            // The bar shows the cumulative share from the best price up to this row.
            row.findViewById<ProgressBar>(R.id.progress).progress = order.percent
            row.setOnClickListener { orderBookClickListener?.invoke(order.price.toPlainString(), order.amount.toPlainString()) }
        } else {
            // Rows beyond the available levels are blanked and lose their click listener, so no
            // stale level can be tapped.
            row.findViewById<DiyFontTextView>(R.id.leftText).text = ""
            row.findViewById<DiyFontTextView>(R.id.rightText).text = ""
            row.findViewById<ProgressBar>(R.id.progress).progress = 0
            row.setOnClickListener(null)
        }
    }

    /**
     * Each level's percent is the running total divided by the side total, rounded down to two
     * decimals and then scaled by 100. For amounts 1, 1 and 2 (total 4), this gives 25, 50 and
     * 100; for 1 of 3, it gives 33. A zero total gives 0 and avoids dividing by zero.
     */
    private fun analysisPercent(orders: List<PriceLevel>) {
        val total = orders.fold(BigDecimal.ZERO) { acc, p -> acc.add(p.amount) }
        var acc = BigDecimal.ZERO
        orders.forEach { p ->
            acc = acc.add(p.amount)
            p.percent = if (total.compareTo(BigDecimal.ZERO) == 0) 0
            else acc.divide(total, 2, RoundingMode.DOWN).multiply(BigDecimal("100")).toInt()
        }
    }

    private fun updateLatestPrice(trades: List<Trade>) {
        if (trades.isEmpty()) return
        // Only the last trade in a batch is shown; an empty batch leaves the line unchanged.
        val trade = trades.last()
        findViewById<ImageView>(R.id.iv_ticker).tag = trade
        findViewById<DiyFontTextView>(R.id.currentPriceTv).run {
            // The colour follows the taker side: the buy colour for "BUY", the sell colour for
            // anything else.
            applyTextColor(getThemeColor(trade.side == "BUY"))
            text = formatRoundedHalfUpString(trade.price, mSymbol.pricePrecision, false)
        }
        // If no USDT fiat price is available, the fiat line keeps its previous text.
        FiatPrice.get("USDT", trade.price, strict = false)?.let { findViewById<TextView>(R.id.currentPriceFiatTv).render(it) }
    }

    private fun subscribeOrderBook() {
        // Both callbacks merge into the shared book, re-render it and enable the toggle, so the
        // first message of either kind unlocks the controls.
        orderBookSubscription = BFWS.getInstance(app).orderBook(mSymbol.symbol, object : BFWSDataListener<Depth, Depth> {
            override fun snapshot(snapshot: Depth) { mergeDepth(snapshot); renderOrderBook(); setButtonsEnabled(true) }
            override fun update(update: Depth) { mergeDepth(update); renderOrderBook(); setButtonsEnabled(true) }
        })
    }

    private fun unsubscribeOrderBook() { orderBookSubscription?.unsubscribe() }

    // A depth without a start sequence replaces the book; a contiguous update is merged
    // (zero amounts remove the level); a sequence gap resubscribes for a fresh snapshot.
    @Synchronized
    private fun mergeDepth(newDepth: Depth) {
        // A null or zero `from` marks a full snapshot, which replaces the whole book, including
        // its `to` sequence.
        if (newDepth.from == null || newDepth.from == 0L) { depth = newDepth; return }
        // An update continues the book only if it starts right after the stored `to`; for example,
        // with `to` = 100, `from` 101 is merged and `to` advances. Any gap resubscribes, and the
        // resulting snapshot replaces the book.
        if (newDepth.from == depth.to + 1) {
            depth.to = newDepth.to
            newDepth.asks.forEach { (p, a) -> (depth.asks as MutableMap)[p] = a; if (a == "0") (depth.asks as MutableMap).remove(p) }
            newDepth.bids.forEach { (p, a) -> (depth.bids as MutableMap)[p] = a; if (a == "0") (depth.bids as MutableMap).remove(p) }
        } else { unsubscribeOrderBook(); subscribeOrderBook() }
    }

    /**
     * This does not re-render, so rows keep their last text until the next render or
     * `showPlaceholders`.
     */
    fun reset() {
        unsubscribeOrderBook(); tradeSubscription?.unsubscribe()
        setButtonsEnabled(false); (depth.asks as MutableMap).clear(); (depth.bids as MutableMap).clear()
    }

    override fun onAttachedToWindow() {
        // Unit-change events are received only while the view is attached.
        super.onAttachedToWindow(); registerEventBus(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow(); unregisterEventBus(this)
    }

    fun showPlaceholders() {
        updateAmountTitle()
        findViewById<TextView>(R.id.tv_price).text = "${context.getString(R.string.str_price)}(${mSymbol.quoteCurrency})"
        repeat(14) { i ->
            findViewById<LinearLayout>(R.id.askContainer).getChildAt(i).run {
                findViewById<DiyFontTextView>(R.id.leftText).text  = "- -"
                findViewById<DiyFontTextView>(R.id.rightText).text = "- -"
                findViewById<DiyFontTextView>(R.id.leftText).applyTextColor(getThemeColor(false))
                // Ask bars use the sell drawable, or the buy drawable when colours are reversed;
                // bid rows below mirror this.
                findViewById<ProgressBar>(R.id.progress).progressDrawable = getAppDrawable(if (isColorReversed) R.drawable.pb_kline_book_buy else R.drawable.pb_trade_book_sell)
                findViewById<ProgressBar>(R.id.progress).progress = 0
                setOnClickListener(null)
            }
            findViewById<LinearLayout>(R.id.bidContainer).getChildAt(i).run {
                findViewById<DiyFontTextView>(R.id.leftText).text  = "- -"
                findViewById<DiyFontTextView>(R.id.rightText).text = "- -"
                findViewById<DiyFontTextView>(R.id.leftText).applyTextColor(getThemeColor(true))
                findViewById<ProgressBar>(R.id.progress).progressDrawable = getAppDrawable(if (isColorReversed) R.drawable.pb_trade_book_sell else R.drawable.pb_kline_book_buy)
                findViewById<ProgressBar>(R.id.progress).progress = 0
                setOnClickListener(null)
            }
        }
        findViewById<DiyFontTextView>(R.id.currentPriceTv).text = "- -"
        findViewById<ImageView>(R.id.iv_ticker).tag = null
        findViewById<TextView>(R.id.currentPriceFiatTv).text = "- -"
        // Reapplies the current mode so row visibility, the icon and the rendered book match it.
        applyMode(mode)
        // Both subscriptions are opened here and are closed only by `reset`.
        subscribeOrderBook()
        tradeSubscription = BFWS.getInstance(app).trade(mSymbol.symbol, object : BFWSDataListener<List<Trade>, List<Trade>> {
            override fun snapshot(snapshot: List<Trade>) { updateLatestPrice(snapshot) }
            override fun update(update: List<Trade>)   { updateLatestPrice(update) }
        })
    }
}
