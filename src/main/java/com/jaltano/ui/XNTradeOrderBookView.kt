/*
 * Shows a live order book for one asset pair, with separate ask and bid lists, a last-price row
 * and controls for price grouping, display mode and summed or per-level amounts. `reload` reads
 * the saved settings, resets the rows and subscribes to the depth websocket. The first snapshot is
 * kept in `depthData`, and later patches are merged into it under `depthLock`. After each change,
 * `refreshDisplay` groups, sorts and trims the levels on a worker thread, then posts the row
 * binding to the main thread. `setAssetPair` must run before `reload`, and `reload` before
 * `reset`, because both are lateinit state.
 */
package com.jaltano.ui

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import bigone.api.R
import com.jaltano.app.FiatPrice
import com.jaltano.app.app
import com.jaltano.app.render
import com.jaltano.model.DepthPatch
import com.jaltano.model.MyAssetPair
import com.jaltano.model.PriceQuantity
import com.jaltano.view.DiyFontTextView
import app.dialog2.OptionPicker
import kotlinx.android.synthetic.main.view_trade_orderbook.*
import api.Subscription
import app.res.ApiException
import app.res.JaltanoWebSocket
import app.util.addStrings
import util.defaultRoundingMode
import app.util.formatScaled
import app.util.formatUpDecimal
import app.util.AppUtils.getDrawable
import app.util.AppUtils.getStringRes
import app.util.getTextString
import app.util.getThemeColor
import app.util.AppUtils.isColorReversed
import app.util.AppUtils.isLightTheme
import app.util.setFlipVertical
import app.util.setGone
import app.util.setVisible
import util.toBig
import app.util.AppUtils.trackEvent
import java.math.BigDecimal

/**
 * All 18 rows per side are inflated once and then only rebound or hidden. The ask rows are filled
 * bottom-up, so the best ask sits next to the last-price row.
 */
@SuppressLint("SetTextI18n")
class XNTradeOrderBookView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    companion object {
        /**
         * Rows shown per side when both sides are visible.
         */
        private const val DEFAULT_SHOW_NUM = 9
        /**
         * Rows inflated per side, and the row limit when only one side is shown.
         */
        private const val MAX_ORDER = 18
    }

    /**
     * `DEFAULT` shows both sides, `BID` shows only bids and `ASK` shows only asks; `rlDepthMode`
     * cycles through them in that order.
     */
    private enum class DisplayMode {
        DEFAULT, BID, ASK
    }

    /**当前资产对**/
    private lateinit var assetPair: MyAssetPair

    /**深度图 原始数据**/
    private var depthData: DepthPatch? = null
    /**
     * `depthNum` is the decimal scale that prices are grouped to. The scale picker offers
     * `minScale` through `maxDepth`, and `maxDepth` is the pair's `quoteScale`.
     */
    private var depthNum = 0
    private var minScale = 0
    private var maxDepth = 0

    /**
     * Only changes the prefix of tracked event names.
     */
    private var margin: Boolean = false

    /**点击买卖盘列表事件**/
    var orderBookClickListener: ((String, String) -> Unit)? = null
    /**
     * The second argument is the cumulative quantity from the best price down to the pressed row.
     */
    var orderBookLongClickListener: ((String, String) -> Unit)? = null
    /**买一卖一价格回调**/
    var bidAskListener: ((String, String) -> Unit)? = null

    /**点击买卖盘列表内的最后成交价**/
    var tickerClickListener: ((String) -> Unit)? = null

    /**刷新快照**/
    var snapshotListener: (() -> Unit)? = null

    private val websocket by lazy { JaltanoWebSocket.getInstance(app) }
    /**
     * Replaced on every resubscribe; the previous subscription is cancelled first.
     */
    private lateinit var orderBookSub: Subscription
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards the lists in `depthData` while patches mutate them on one thread and `mergeDepth`
     * reads them on another.
     */
    private val depthLock = Any()

    private var displayMode = DisplayMode.DEFAULT
    /**市价**/
    private var selectedPrice = ""
    /**累计数据和挂单数据切换**/
    private var isSumMode = true

    private val logPre
        get() = if (margin) "Margin" else "Spot"

    init {
        inflate(context, R.layout.view_trade_orderbook, this)

        // The rows are created up front because `changeMode` and `refreshDisplay` address them by
        // child index 0 to 17.
        for (i in 0 until MAX_ORDER) {
            val askView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.row_xn_trade_order_book, askContainer, false)
            askContainer.addView(askView)
            val bidView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.row_xn_trade_order_book, bidContainer, false)
            bidContainer.addView(bidView)
        }
        // Toggles between summed and per-level amounts, saves the choice under a global key and
        // recomputes off the main thread.
        tvAmount.setOnClickListener {
            isSumMode = !isSumMode
            updateSumTitle()
            com.orhanobut.hawk.Hawk.put("order_book_sum", isSumMode)
            runInBackground { refreshDisplay() }
            trackEvent("$logPre/changeAmount")
        }

        llLastPrice.setOnClickListener {
            // `selectedPrice` stays blank until `setPrice` receives a non-blank price, and `reset`
            // clears it again.
            if (selectedPrice.isNotBlank()) {
                tickerClickListener?.invoke(selectedPrice)
            }
        }

        tvScale.setOnClickListener {
            trackEvent("$logPre/depthScale")
            // The options run from `minScale` to `maxDepth` inclusive; for example, 5 and 8 give
            // [5, 6, 7, 8]. The preselected index is `depthNum - minScale`.
            OptionPicker(context,
                Array(maxDepth - minScale + 1) { minScale + it },
                {
                    context.getString(R.string.order_book_scale, it.toString())
                },
                {
                    if (depthNum != it) {
                        tvScale.text = context.getString(R.string.order_book_scale, it.toString())
                        // The scale is saved per pair name, and `reload` reads it back.
                        com.orhanobut.hawk.Hawk.put("order_book_depth_num_" + assetPair.name, it)
                        runInBackground {
                            depthNum = it
                            refreshDisplay()
                        }
                    }
                },
                depthNum - minScale
            ).show()
        }

        rlDepthMode.setOnClickListener {
            val newMode = when (displayMode) {
                DisplayMode.DEFAULT -> DisplayMode.BID
                DisplayMode.BID -> DisplayMode.ASK
                DisplayMode.ASK -> DisplayMode.DEFAULT
            }
            changeMode(newMode)
        }

        // The scale and mode controls stay disabled until a snapshot arrives.
        setTradeButtonsEnabled(false)

        if (!isInEditMode) {
            changeMode(DisplayMode.DEFAULT)
        }
    }

    fun setAssetPair(assetPair: MyAssetPair) {
        this.assetPair = assetPair
        // Sets the upper bound of the scale picker and the default grouping scale that `reload`
        // uses.
        maxDepth = assetPair.quoteScale.toInt()
    }

    fun setMargin(margin: Boolean) {
        this.margin = margin
    }

    /**
     * Groups levels by price formatted to `valueScale` and sums their quantities, so several raw
     * levels can merge into one row. Each group becomes a new `PriceQuantity`, so the summing
     * below never alters `depthData`.
     */
    private fun mergeDepth(asks: List<PriceQuantity>, bids: List<PriceQuantity>, valueScale: Int): Pair<List<PriceQuantity>, List<PriceQuantity>> {

        var tempAsk = asks.groupBy { formatUpDecimal(it.price, valueScale) }
            .map { it.key to it.value.fold("0") { sum, item -> sum.addStrings(item.quantity) } }
            .map { PriceQuantity(it.first, it.second) }
            .toMutableList()
        var tempBid = bids.groupBy { it.price.formatScaled(valueScale) }
            .map { it.key to it.value.fold("0") { sum, item -> sum.addStrings(item.quantity) } }
            .map { PriceQuantity(it.first, it.second) }
            .toMutableList()

        val maxDisplay = getMaxDisplay()
        // Sorts asks from the lowest price and bids from the highest, so index 0 is always the
        // best price before trimming.
        if (tempAsk.size > 1) tempAsk.sortWith(PriceAscComparator())
        if (tempAsk.size > maxDisplay) {
            tempAsk = tempAsk.subList(0, maxDisplay)
        }
        if (tempBid.size > 1) tempBid.sortWith(PriceDescComparator())
        if (tempBid.size > maxDisplay) {
            tempBid = tempBid.subList(0, maxDisplay)
        }

        // Turns each quantity into a running total from the best price outward; for example, 2, 3
        // and 5 become 2, 5 and 10.
        if (isSumMode) {
            var amount = ""
            tempAsk.forEach {
                it.quantity = it.quantity.addStrings(amount)
                amount = it.quantity
            }
            amount = ""
            tempBid.forEach {
                it.quantity = it.quantity.addStrings(amount)
                amount = it.quantity
            }
        }
        return Pair(tempAsk, tempBid)
    }

    private fun doSubscribeDepth() {
        if (::orderBookSub.isInitialized) {
            orderBookSub.unsubscribe()
        }
        // Snapshot and update callbacks catch exceptions, so the buttons are still enabled after a
        // snapshot even when processing it throws.
        orderBookSub = websocket.subscribeDepth(
            assetPair.name,
            object : JaltanoWebSocket.PatchListener<DepthPatch, DepthPatch> {
                override fun onError(e: ApiException) {
                    e.printStackTrace()
                }

                override fun snapshot(data: DepthPatch) {
                    try {
                        handleSnapshot(data)
                    } catch (e: Exception) {
                    }

                    mainHandler.post {
                        setTradeButtonsEnabled(true)
                        snapshotListener?.invoke()
                    }
                }

                override fun update(data: DepthPatch) {
                    try {
                        handleUpdate(data)
                    } catch (e: Exception) {
                    }
                }
            }
        )
    }

    private fun setTradeButtonsEnabled(enabled: Boolean) {
        tvScale.isEnabled = enabled
        rlDepthMode.isEnabled = enabled
    }

    /**
     * 第一次连接深度图
     */
    private fun handleSnapshot(data: DepthPatch) {
        // Replaces the whole book, so later patches apply to this snapshot.
        depthData = data
        // position of the first non-zero decimal digit of the best bid, when it lies between 0 and 1
        var maxDecimal = 0
        if (data.bids.isNotEmpty()) {
            // Takes the highest bid, but only when it is strictly between 0 and 1; otherwise
            // `maxDecimal` stays 0.
            val bestBid = data.bids.sortedWith(BidPriceComparator())[0].price
                .takeIf { it.toBig() > BigDecimal.ZERO && it.toBig() < BigDecimal.ONE }
            bestBid?.split(".")?.get(1)?.let { decimals ->
                var count = 0
                for (c in decimals) {
                    count++
                    if (c.toString() != "0") {
                        maxDecimal = count
                        break
                    }
                }
            }
        }
        // The picker is limited to the four finest scales when that leaves room above the bid's
        // first significant digit. For example, `maxDepth` 8 with a best bid of 0.00042 gives
        // `maxDecimal` 4 and `minScale` 5. With `maxDepth` 6 the same bid gives `minScale` 4.
        if (maxDepth - maxDecimal >= 4) {
            minScale = maxDepth - 4 + 1
        } else {
            minScale = maxDecimal
        }
        refreshDisplay()
    }

    /**
     * Expects a snapshot to have set `depthData` first.
     */
    private fun handleUpdate(data: DepthPatch) {
        synchronized(depthLock) {
            mergeQuantities(data.asks, depthData!!.asks)
            mergeQuantities(data.bids, depthData!!.bids)
        }
        refreshDisplay()
    }

    /**
     * Matches levels by exact price string. A quantity of "0" deletes the level, another quantity
     * on an existing level replaces it, and a new price is added only when its quantity is
     * positive.
     */
    private fun mergeQuantities(asks: List<PriceQuantity>, prev: MutableList<PriceQuantity>) {
        asks.forEach { patch ->
            val existing = prev.find { patch.price == it.price }
            if (existing != null) {
                if (patch.quantity == "0") {
                    prev.remove(existing)
                } else {
                    existing.quantity = patch.quantity
                }
            } else if (patch.quantity.toBig() > BigDecimal.ZERO) {
                prev.add(patch)
            }
        }
    }

    /**
     * 刷新列表数据
     */
    private fun refreshDisplay() {
        // Returns early before the first snapshot or after `reset`.
        val dep = depthData ?: return
        val (asks, bids) = synchronized(depthLock) { mergeDepth(dep.asks, dep.bids, depthNum) }

        // `avg` is the mean notional of the displayed rows, at `quoteScale`. For example, asks
        // (10, 2) and (11, 1) with bid (9, 3) give (20 + 11 + 27) / 3 = 19.33 at scale 2.
        val avg = if (asks.isEmpty() && bids.isEmpty()) BigDecimal.ZERO
        else (asks.totalAmount() + bids.totalAmount())
            .divide((asks.size + bids.size).toBigDecimal(), assetPair.quoteScale.toInt(), defaultRoundingMode())

        mainHandler.post {
            // A crossed book, where the best ask is at or below the best bid, is not drawn;
            // resubscribing fetches a fresh snapshot instead.
            if (asks.isNotEmpty() && bids.isNotEmpty()
                && asks.first().price.toBig() <= bids.first().price.toBig()
            ) {
                doSubscribeDepth()
                return@post
            }
            // Reports the best bid and best ask, or an empty string for an empty side.
            bidAskListener?.invoke(bids.firstOrNull()?.price ?: "", asks.firstOrNull()?.price ?: "")
            for (i in 0 until MAX_ORDER) {
                // Ask row 0 goes to the last child, so asks read from the highest price at the top
                // down to the best ask at the bottom.
                val askView = askContainer.getChildAt(MAX_ORDER - i - 1)
                askView.bindRow(i, asks, avg)
                val bidView = bidContainer.getChildAt(i)
                bidView.bindRow(i, bids, avg)
            }
        }
    }

    private fun List<PriceQuantity>.totalAmount(): BigDecimal {
        var total = BigDecimal.ZERO
        forEach {
            total += it.price.toBig() * it.quantity.toBig()
        }
        return total
    }

    private fun updateSumTitle() {
        tvAmount.text =
            getStringRes(if (isSumMode) R.string.order_book_sum else R.string.str_amount) + "(${assetPair.baseName})"
    }

    private fun getMaxDisplay(): Int {
        // A missing or non-positive pair limit means only the mode's row count applies. A limit of
        // 12 gives 9 rows in `DEFAULT` mode and 12 in single-side modes.
        val pairMaxDisplay = assetPair.assetPair?.maxDisplayNum ?: 0
        if (pairMaxDisplay <= 0) {
            return if (displayMode == DisplayMode.DEFAULT) {
                DEFAULT_SHOW_NUM
            } else {
                MAX_ORDER
            }
        }
        return when (displayMode) {
            DisplayMode.DEFAULT -> minOf(pairMaxDisplay, DEFAULT_SHOW_NUM)
            DisplayMode.BID, DisplayMode.ASK -> minOf(pairMaxDisplay, MAX_ORDER)
        }
    }

    private fun View.bindRow(rowIdx: Int, data: List<PriceQuantity>, avg: BigDecimal) {
        if (rowIdx < data.size) {
            setVisible()
            val item = data[rowIdx]
            findViewById<DiyFontTextView>(R.id.leftText).text = item.price
            findViewById<DiyFontTextView>(R.id.rightText).text =
                item.quantity.formatScaled(assetPair.baseScale.toInt())

            findViewById<ProgressBar>(R.id.pbDepth).apply {
                // In summed mode the bar is relative to the last row, which holds the largest
                // total; for example, totals 2, 5 and 10 give 20, 50 and 100. Otherwise the bar is
                // the row's notional as a percentage of `avg`, computed from the displayed text,
                // so it uses the quantity as rounded to `baseScale`.
                progress = if (isSumMode) {
                    (item.quantity.toBig() * 100.toBigDecimal()).divide(data.last().quantity.toBig(), defaultRoundingMode()).toInt()
                } else {
                    if (avg != BigDecimal.ZERO) {
                        ((this@bindRow.findViewById<DiyFontTextView>(R.id.leftText).getTextString().toBig() * this@bindRow.findViewById<DiyFontTextView>(R.id.rightText).getTextString().toBig()).divide(avg, defaultRoundingMode()) * 100.toBigDecimal()).toInt()
                    } else {
                        0
                    }
                }
            }
            setOnClickListener {
                orderBookClickListener?.invoke(item.price, item.quantity)
            }
            setOnLongClickListener {
                orderBookLongClickListener?.invoke(
                    item.price,
                    data.foldIndexed(BigDecimal.ZERO) { index, sum, row ->
                        sum + if (index <= rowIdx && (!isSumMode || index == rowIdx)) {
                            row.quantity.toBig()
                        } else BigDecimal.ZERO
                    }.toPlainString()
                )
                true
            }
        } else {
            // With both sides shown, unused rows keep their place with "--" placeholders; a
            // single-side view hides them instead.
            if (displayMode == DisplayMode.DEFAULT) {
                findViewById<DiyFontTextView>(R.id.leftText).text = "--"
                findViewById<DiyFontTextView>(R.id.rightText).text = "--"
                findViewById<ProgressBar>(R.id.pbDepth).progress = 0
                setOnClickListener(null)
            } else {
                setGone()
            }
        }
    }

    /**
     * 切换模式
     */
    private fun changeMode(mode: DisplayMode) {
        displayMode = mode

        val ic_bid = if (isLightTheme) {
            R.drawable.ic_order_book_bid_light
        } else {
            R.drawable.ic_order_book_bid
        }
        val ic_ask = if (isLightTheme) {
            R.drawable.ic_order_book_ask_light
        } else {
            R.drawable.ic_order_book_ask
        }
        when (displayMode) {
            DisplayMode.DEFAULT -> {
                askContainer.setVisible()
                bidContainer.setVisible()
                // In `DEFAULT` mode only the bottom 9 ask children and the top 9 bid children are
                // visible, which matches the reversed binding in `refreshDisplay`.
                for (i in 0 until MAX_ORDER) {
                    val askView = askContainer.getChildAt(i)
                    if (i < DEFAULT_SHOW_NUM) {
                        askView.setGone()
                    } else {
                        askView.setVisible()
                    }
                    val bidView = bidContainer.getChildAt(i)
                    if (i < DEFAULT_SHOW_NUM) {
                        bidView.setVisible()
                    } else {
                        bidView.setGone()
                    }
                }
                modeIv.imageResource = if (isLightTheme) {
                        R.drawable.ic_order_book_light
                    } else {
                        R.drawable.ic_order_book_default
                    }
            }
            DisplayMode.BID -> {
                askContainer.setGone()
                bidContainer.setVisible()
                for (i in 0 until MAX_ORDER) {
                    val bidView = bidContainer.getChildAt(i)
                    bidView.setVisible()
                }
                // With reversed colors the bid and ask icons swap, and the icon is flipped
                // vertically below.
                modeIv.imageResource = if (isColorReversed) {
                        ic_ask
                    } else {
                        ic_bid
                    }
            }
            DisplayMode.ASK -> {
                askContainer.setVisible()
                bidContainer.setGone()
                for (i in 0 until MAX_ORDER) {
                    val askView = askContainer.getChildAt(i)
                    askView.setVisible()
                }
                modeIv.imageResource = if (isColorReversed) ic_bid else ic_ask
            }
        }
        modeIv.setFlipVertical(isColorReversed)
        // A refresh is needed because `getMaxDisplay` depends on the new mode.
        runInBackground {
            refreshDisplay()
        }
    }

    /**
     * 在子线程执行
     * */
    private fun runInBackground(block: () -> Unit) {
        // Runs `block` on RxJava's computation scheduler; any UI work inside it must post to
        // `mainHandler`.
        io.reactivex.Completable.fromAction { block.invoke() }.subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe()
    }

    fun reset() {
        setTradeButtonsEnabled(false)
        // Requires an earlier `reload`, which initialized `orderBookSub`.
        orderBookSub.unsubscribe()
        // Clearing `depthData` makes any pending `refreshDisplay` return early.
        depthData = null
        selectedPrice = ""
    }

    fun setPrice(isBid: Boolean, price: String) {
        if (price.isBlank()) return
        selectedPrice = price
        tvLastPrice.textColor = getThemeColor(isBid)
        tvLastPrice.text = price.formatScaled(assetPair.quoteScale.toInt())
        // Shows the fiat equivalent of the quote price when `FiatPrice` has one; otherwise the
        // field is cleared.
        FiatPrice.get(assetPair.quoteName, price)
            ?.let { fiatPrice.render(it) }
            ?: run { fiatPrice.text = "" }
    }

    /**
     * 重新加载
     */
    fun reload() {
        tvPrice.text = getStringRes(R.string.str_price) + "(${assetPair.quoteName})"
        tvScale.visibility =
            if (assetPair.assetPair?.isDpScaleFixed == true) View.INVISIBLE else View.VISIBLE
        // Restores the saved summed-amount setting, defaulting to summed.
        isSumMode = com.orhanobut.hawk.Hawk.get("order_book_sum", true) as Boolean
        updateSumTitle()

        (0 until MAX_ORDER).forEach {
            //sell
            askContainer.getChildAt(it).apply {
                findViewById<DiyFontTextView>(R.id.leftText).text = "--"
                findViewById<DiyFontTextView>(R.id.leftText).textColor = getThemeColor(false)
                findViewById<DiyFontTextView>(R.id.rightText).text = "--"
                findViewById<ProgressBar>(R.id.pbDepth).apply {
                    // The bar drawables swap between buy and sell when the color scheme is
                    // reversed, matching the text colors set above.
                    progressDrawable = getDrawable(
                        if (isColorReversed) {
                            R.drawable.pb_kline_book_buy
                        } else {
                            R.drawable.pb_trade_book_sell
                        }
                    )
                    progress = 0
                }
                setOnClickListener(null)
            }
            //buy
            bidContainer.getChildAt(it).apply {
                findViewById<DiyFontTextView>(R.id.leftText).text = "--"
                findViewById<DiyFontTextView>(R.id.leftText).textColor = getThemeColor(true)
                findViewById<DiyFontTextView>(R.id.rightText).text = "--"
                findViewById<ProgressBar>(R.id.pbDepth).apply {
                    progressDrawable = getDrawable(
                        if (isColorReversed) {
                            R.drawable.pb_trade_book_sell
                        } else {
                            R.drawable.pb_kline_book_buy
                        }
                    )
                    progress = 0
                }
                setOnClickListener(null)
            }
        }
        tvLastPrice.text = "--"
        fiatPrice.text = "--"

        // Restores the saved grouping scale for this pair, defaulting to the pair's full
        // `quoteScale`.
        depthNum = com.orhanobut.hawk.Hawk.get("order_book_depth_num_" + assetPair.name, maxDepth) as Int
        tvScale.text = context.getString(R.string.order_book_scale, depthNum.toString())

        // Reapplies the current mode's row visibility before the new subscription starts filling
        // the rows.
        changeMode(displayMode)
        doSubscribeDepth()
    }

    /**
     * Compares prices numerically rather than as strings.
     */
    private class PriceAscComparator : Comparator<PriceQuantity> {
        override fun compare(o1: PriceQuantity, o2: PriceQuantity) =
            compareValues(o1.price.toBig(), o2.price.toBig())

    }

    private class PriceDescComparator : Comparator<PriceQuantity> {
        override fun compare(o1: PriceQuantity, o2: PriceQuantity) =
            compareValues(o2.price.toBig(), o1.price.toBig())

    }

    /**
     * Orders the same way as `PriceDescComparator`: the highest price first.
     */
    private class BidPriceComparator : Comparator<PriceQuantity> {
        override fun compare(o1: PriceQuantity, o2: PriceQuantity) =
            compareValues(o2.price.toBig(), o1.price.toBig())

    }
}
