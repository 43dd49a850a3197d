/*
 * Keeps shared state for a candlestick chart and feeds it from one of two pipelines: contract
 * symbols through loadCandles, the BFWS candle and order-book streams and the REST client from
 * AppConfig2, and spot pairs through loadCandlesForPair, dataManager and the JaltanoWebSocket
 * candle and depth streams. Each load fetches history into the view's KLineChartAdapter, then
 * subscribes to live candles that update the latest bar, then requests order markers. All state
 * sits in the companion object, so it is shared by every chart in the process. Each subscribe
 * method cancels its earlier subscription first, so at most one stream of each kind is open.
 * Asynchronous results are checked against the current symbol, pair, type or period, and results
 * for an earlier selection are dropped.
 */
package app.util

import app.util.AppUtils.dataManager
import app.util.AppUtils.dpToPxInt
import app.util.AppUtils.getScreenHeight
import app.util.AppUtils.getStatusBarHeight
import app.util.AppUtils.getStringRes
import app.util.AppUtils.getUtcFormat
import app.util.AppUtils.isColorReversed
import app.util.AppUtils.isKlineLight
import app.util.AppUtils.isLightTheme
import app.util.AppUtils.isLoggedIn

import android.view.View
import android.widget.Toast
import bigone.api.R
import com.github.jalvitra.klinechart.KLineChartAdapter
import com.github.jalvitra.klinechart.KLineChartView
import com.github.jalvitra.klinechart.KLineEntity
import com.github.jalvitra.klinechart.KLinePeriod
import com.github.jalvitra.klinechart.OrderMarker
import com.jaltano.activity.BaseActivity
import com.jaltano.app.app
import com.jaltano.basefex.BFWS
import com.jaltano.basefex.BFWSDataListener
import com.jaltano.basefex.BFWSSubscription
import com.jaltano.basefex.CandleStick
import com.jaltano.basefex.Depth
import com.jaltano.internal.toWsPeriod
import com.jaltano.kline.MarketTradeDetailActivity
import com.jaltano.model.Candle
import com.jaltano.model.CandlePatch
import com.jaltano.model.DepthPatch
import com.jaltano.model.ExchangeSide
import com.jaltano.model.MyAssetPair
import com.jaltano.model.Order
import com.jaltano.model.Pagination
import com.jaltano.model.PeriodCTWrapper
import com.jaltano.model.PeriodXNWrapper
import com.jaltano.ui.market.ContractMarketDetailActivity
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.jetbrains.anko.runOnUiThread
import java.util.Date
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import io.reactivex.disposables.Disposable
import app.util.PreferenceStore
import api.Subscription
import app.res.ApiException
import app.res.AppConfig2
import app.res.Callback
import app.res.JaltanoWebSocket
import okhttp3.internal.toLongOrDefault
import app.contract2.SymbolManager

class KLineChartState {

    companion object {

        /**
         * Spot pair whose candles were last requested; loadSpotOrderMarkers reads it, and
         * fetchSpotOrders drops order results for any other pair.
         */
        private var currentPairUuid: String? = null
        /**
         * Spot period of the latest loadCandlesForPair call; a candle response whose period no
         * longer matches is not applied.
         */
        private var currentPeriod: Candle.Period? = null
        /**
         * Contract symbol of the latest loadCandles call; order markers are fetched for it, and
         * marker results for another symbol are ignored.
         */
        private var currentSymbol: String? = null
        /**
         * Contract candle type being shown; it picks the live candles that are accepted and the
         * label format in toKLineEntity.
         */
        private var currentCandleType: CandleStick.Type = CandleStick.Type.MIN15
        /**
         * Chart period handed to the adapter in setPeriod and addOrUpdateLatest; each successful
         * load sets it again.
         */
        private var chartPeriod: KLinePeriod = KLinePeriod.fifteenMinute
        /**
         * Cached indicator parameters, read from preferences once when the companion is
         * initialised; later preference changes only apply after resetIndicators.
         */
        private var selectedIndicators: List<Int> = getChartPeriods()
        /**
         * Pending contract candle request; loadCandles disposes it before starting another one so
         * that only the newest response is delivered.
         */
        private var klinePostDispose: Disposable? = null
        /**
         * Contract candle stream opened by subscribeCandles.
         */
        private var candleDisp: BFWSSubscription? = null
        /**
         * Contract order-book stream opened by subscribeOrderBook.
         */
        private var orderDisp: BFWSSubscription? = null
        /**
         * Order book that contract depth updates are merged into; null until the first snapshot
         * arrives and again after cancelOrderBookSubscription.
         */
        private var latestDepth: Depth? = null

        /**
         * Computed once on first use and never again, even if the screen size changes. For
         * example, a 2000 px screen with an 80 px status bar and 236 dp = 708 px gives 1212 px.
         */
        private val klineHeightSquare: Int by lazy {
            getScreenHeight() -
                    getStatusBarHeight() -
                    dpToPxInt(236)
        }
        /**
         * Two thirds of the value above, truncated by integer division: 1212 px gives 808 px. This
         * is the unscaled height used by setKlineHeight.
         */
        private val klineHeight: Int by lazy { klineHeightSquare * 2 / 3 }

        /** Indicator parameters in the order KLineChartAdapter.setIndicatorParams reads them. */
        private fun getChartPeriods(): List<Int> = listOf(
            KlinePrefs.getEmaPeriod(), KlinePrefs.getEmaMediumPeriod(), KlinePrefs.getEmaLongPeriod(),
            KlinePrefs.getKlineMaI(), KlinePrefs.getKlineMaII(), KlinePrefs.getKlineMaIII(),
            KlinePrefs.getKlineMacdI(), KlinePrefs.getKlineMacdII(), KlinePrefs.getKlineMacdIII(),
            KlinePrefs.getKdjPeriod(), KlinePrefs.getKdjSmoothK(), KlinePrefs.getKdjSmoothD(),
            KlinePrefs.getRsiPeriod(), KlinePrefs.getRsiPeriod2(), KlinePrefs.getRsiPeriod3(),
            KlinePrefs.getBollPeriod(), KlinePrefs.getBollDeviation()
        )

        /** Bar label of a spot candle: day periods show the date, shorter ones the time, with the year when it is not this year. */
        private fun getPeriodDateFormat(period: Candle.Period, time: Date): SimpleDateFormat {
            // Month and longer-than-a-day periods keep the year. Shorter periods drop the year
            // only when the candle falls in the current year, so a 15-minute candle from a past
            // year is labelled "yyyy-MM-dd HH:mm".
            val pattern = when (period) {
                Candle.Period.MONTH1 -> "yyyy-MM"
                Candle.Period.DAY1, Candle.Period.WEEK1 -> "yyyy-MM-dd"
                else -> {
                    // Both years come from Calendar instances in the default time zone and locale.
                    val year = Calendar.getInstance().apply { this.time = time }.get(Calendar.YEAR)
                    if (year == Calendar.getInstance().get(Calendar.YEAR)) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm"
                }
            }
            return SimpleDateFormat(pattern, Locale.getDefault())
        }

        /** Bar label of a contract candle: the date for daily candles, otherwise month, day and time. */
        private fun getChartDateFormat(type: CandleStick.Type): SimpleDateFormat =
            SimpleDateFormat(if (type == CandleStick.Type.D1) "yyyy-MM-dd" else "MM-dd HH:mm", Locale.getDefault())

        /**
         * Span of one spot period in milliseconds. It is used for the forward paging window and
         * for the gap between target and base in loadCandlesForPair. A month counts as 30 days,
         * and null or an unlisted period gives 0.
         */
        private fun periodToMillis(period: Candle.Period?): Long {

            return when (period) {
                Candle.Period.MIN1 -> 60L * 1000L
                Candle.Period.MIN5 -> 5L * 60L * 1000L
                Candle.Period.MIN15 -> 15L * 60L * 1000L
                Candle.Period.MIN30 -> 30L * 60L * 1000L
                Candle.Period.HOUR1 -> 60L * 60L * 1000L
                Candle.Period.HOUR3 -> 3L * 60L * 60L * 1000L
                Candle.Period.HOUR4 -> 4L * 60L * 60L * 1000L
                Candle.Period.HOUR6 -> 6L * 60L * 60L * 1000L
                Candle.Period.HOUR12 -> 12L * 60L * 60L * 1000L
                Candle.Period.MONTH1 -> 30L * 24L * 60L * 60L * 1000L
                Candle.Period.DAY1 -> 24L * 60L * 60L * 1000L
                Candle.Period.WEEK1 -> 7L * 24L * 60L * 60L * 1000L
                else -> 0L
            }
        }
        /**
         * Span of one contract candle type in milliseconds. It sets the paging window in
         * loadCandles and matches a KLinePeriod by its millis; unlisted types give 0.
         */
        private fun typeToMillis(type: CandleStick.Type): Long {
            return when (type) {
                CandleStick.Type.MIN1 -> 60L * 1000L
                CandleStick.Type.MIN3 -> 3L * 60L * 1000L
                CandleStick.Type.MIN5 -> 5L * 60L * 1000L
                CandleStick.Type.MIN15 -> 15L * 60L * 1000L
                CandleStick.Type.MIN30 -> 30L * 60L * 1000L
                CandleStick.Type.H1 -> 60L * 60L * 1000L
                CandleStick.Type.H2 -> 2L * 60L * 60L * 1000L
                CandleStick.Type.H4 -> 4L * 60L * 60L * 1000L
                CandleStick.Type.H6 -> 6L * 60L * 60L * 1000L
                CandleStick.Type.H12 -> 12L * 60L * 60L * 1000L
                CandleStick.Type.D1 -> 24L * 60L * 60L * 1000L
                else -> 0L
            }
        }

        /**
         * Applies the display options without loading markers, since init stays false, and then
         * sets a 4×3 grid, the theme and the colour direction.
         */
        fun setupChart(kline: KLineChartView, lightTheme: Boolean = false) {
            applyChartSettings(kline)
            kline.setGridRows(4)
            kline.setGridColumns(3)
            // When lightTheme is true the app theme decides light or dark; otherwise the chart's
            // own light setting does.
            kline.setTheme(if (lightTheme) isLightTheme() else isKlineLight())
            kline.setColorReversed(isColorReversed())
        }

        /**
         * Reads five display preferences with their defaults and passes them to the view in one
         * call.
         */
        fun applyChartSettings(kline: KLineChartView, init: Boolean = false) {
            val countdown = PreferenceStore.get("kline_count_down", true)
            val scale2Line = PreferenceStore.get("kline_scale_2_line", true)
            val showBuySell = PreferenceStore.get("kline_show_buy1_sell1", false)
            val showClosedOrders = PreferenceStore.get("kline_show_closed_order", true)
            val showPendingOrders = PreferenceStore.get("kline_show_pending_order", true)
            kline.setDisplayOptions(countdown, scale2Line, showBuySell, showClosedOrders, showPendingOrders)
            // Only an initial call goes on to load order markers.
            if (!init) return
            // The host activity's class picks between the spot and the contract marker loaders;
            // any other context loads no markers.
            when (kline.context) {
                is MarketTradeDetailActivity -> loadSpotOrderMarkers(kline)
                is ContractMarketDetailActivity -> loadContractOrderMarkers(kline)
            }
        }


        /**
         * Spot depth stream opened by subscribeDepth.
         */
        private var activePatchSubscription: Subscription? = null

        /**
         * Clearing patchSnapshot makes any update that arrives before the next snapshot return
         * early instead of patching stale data.
         */
        fun cancelPatchSubscription() {
            activePatchSubscription?.unsubscribe()
            activePatchSubscription = null
            patchSnapshot = null
        }

        /**
         * Spot candle stream opened by subscribeCandlePatches and closed by cancelPatchJob.
         */
        private var activeCandle: Subscription? = null
        fun cancelCandleSubscription() {
            candleDisp?.unsubscribe()
            candleDisp = null
        }

        /**
         * Also clears the merged book, so updates that arrive before a new snapshot are ignored.
         */
        fun cancelOrderBookSubscription() {
            orderDisp?.unsubscribe()
            orderDisp = null
            latestDepth = null
        }

        fun cancelPatchJob() {
            activeCandle?.unsubscribe()
            activeCandle = null
        }

        /**
         * Shows the best contract bid and ask on the chart. The snapshot replaces the stored book,
         * and each update is merged into it and published again.
         */
        fun subscribeOrderBook(kline: KLineChartView, symbol: String) {
            cancelOrderBookSubscription()
            orderDisp = BFWS.getInstance(app).orderBook(symbol, object : BFWSDataListener<Depth, Depth> {
                override fun snapshot(snap: Depth) {
                    latestDepth = snap
                    publishDepth(snap, kline)
                }

                // Updates are merged in place into the stored snapshot, and any update that comes
                // before a snapshot is dropped. Example: bids {"10":"2","9.5":"1"} with the patch
                // {"10":"0","9.8":"3"} become {"9.5":"1","9.8":"3"}, so the best bid is 9.8.
                override fun update(patch: Depth) {
                    val snap = latestDepth ?: return
                    // 🔧 合并 Depth 更新
                    patch.bids.forEach { (price, amount) ->
                        (snap.bids as MutableMap)[price] = amount
                        // An amount of zero, or one that does not parse, removes the price level
                        // after it has been written.
                        if (amount.toBigDecimalOrZero().isZero()) {
                            (snap.bids as MutableMap).remove(price)
                        }
                    }
                    // Asks are merged by the same rule as bids.
                    patch.asks.forEach { (price, amount) ->
                        (snap.asks as MutableMap)[price] = amount
                        if (amount.toBigDecimalOrZero().isZero()) {
                            (snap.asks as MutableMap).remove(price)
                        }
                    }
                    publishDepth(snap, kline)
                }
            })
        }

        /**
         * Spot order book that subscribeDepth keeps up to date; it is null before the first
         * snapshot and after cancelPatchSubscription.
         */
        private var patchSnapshot: DepthPatch? = null

        // Shows the best bid and the best ask of the order book on the chart
        private fun publishDepth(snap: Depth, candleView: KLineChartView) {
            // Prices are compared as numbers, not strings: "10" beats "9.5". Unparseable keys
            // count as zero. An empty side yields "", which is what setBidAskPrice receives.
            val buyMaxPrice = snap.bids.entries.maxWithOrNull { left, right ->
                left.key.toBigDecimalOrZero().compareTo(right.key.toBigDecimalOrZero())
            }?.key ?: ""

            val sellMinPrice = snap.asks.entries.minWithOrNull { left, right ->
                left.key.toBigDecimalOrZero().compareTo(right.key.toBigDecimalOrZero())
            }?.key ?: ""

            candleView.setBidAskPrice(buyMaxPrice, sellMinPrice)
        }

        /**
         * Streams contract candles into the adapter after loadCandles has filled it. Each update
         * either replaces the latest bar or appends a new one through addOrUpdateLatest with the
         * current period and indicators.
         */
        fun subscribeCandles(
            symbol: String,
            adapter: KLineChartAdapter,
        ) {
            cancelCandleSubscription()
            // Without loaded history no stream is opened, and the earlier stream has already been
            // closed above.
            if (adapter.datas.isEmpty()) return
            candleDisp = BFWS.getInstance(app).candle(symbol, currentCandleType,
                object : BFWSDataListener<List<CandleStick>, CandleStick> {
                    // The snapshot is ignored because loadCandles has already supplied the history
                    // over REST.
                    override fun snapshot(snap: List<CandleStick>) { /* 已有历史数据，无需处理快照 */
                    }

                    // Candles of a type other than the one being shown are skipped, so a stream
                    // still delivering an old type after a switch does not corrupt the chart. The
                    // entity takes the adapter's scale.
                    override fun update(patch: CandleStick) {
                        // patch：最新的一根 K（可能是更新 or 新增）
                        if (patch.getType() != currentCandleType) return
                        val e = toKLineEntity(patch, adapter.scale)

                        adapter.addOrUpdateLatest(
                            chartPeriod,
                            e, selectedIndicators
                        )
                    }
                })


        }

        /**
         * Spot counterpart of subscribeOrderBook: it keeps patchSnapshot as lists of price levels
         * and shows the numerically highest bid and lowest ask after the snapshot and after every
         * update.
         */
        fun subscribeDepth(kline: KLineChartView, name: String) {


            cancelPatchSubscription()
            activePatchSubscription = JaltanoWebSocket.getInstance(app)
                .subscribeDepth(
                    name,
                    object : JaltanoWebSocket.PatchListener<DepthPatch, DepthPatch> {
                        override fun onError(error: ApiException) {
                            error.printStackTrace()
                        }

                        // The snapshot becomes the book that later updates change in place.
                        override fun snapshot(snap: DepthPatch) {
                            patchSnapshot = snap

                            // Prices are compared as numbers, and an empty side gives "".
                            var buyMaxPrice = snap.bids.maxWithOrNull { left, right ->
                                left.price.toBigDecimalOrZero()
                                    .compareTo(
                                        right.price.toBigDecimalOrZero()
                                    )
                            }?.price
                                ?: ""

                            var sellMinPrice = snap.asks.minWithOrNull { left, right ->
                                left.price.toBigDecimalOrZero()
                                    .compareTo(
                                        right.price.toBigDecimalOrZero()
                                    )
                            }?.price
                                ?: ""

                            kline.setBidAskPrice(buyMaxPrice, sellMinPrice)
                        }

                        override fun update(patch: DepthPatch) {
                            // Levels are matched by exact equality of the price strings. A
                            // matching level is removed when the new quantity is zero or does not
                            // parse, and otherwise takes the new quantity; a price not yet present
                            // is appended.
                            val snap =
                                patchSnapshot ?: return
                            // 🔧 合并 patch.bids
                            patch.bids.forEach { change ->
                                val existingBid =
                                    snap.bids.firstOrNull { it.price == change.price }
                                if (existingBid != null) {
                                    if (change.quantity.toBigDecimalOrZero().isZero()) {
                                        snap.bids.remove(existingBid)
                                    } else {
                                        existingBid.quantity =
                                            change.quantity
                                    }
                                } else {
                                    snap.bids.add(change)
                                }
                            }

                            // 🔧 合并 patch.asks 同样逻辑
                            patch.asks.forEach { change ->
                                val existingAsk =
                                    snap.asks.firstOrNull { it.price == change.price }
                                if (existingAsk != null) {
                                    if (change.quantity.toBigDecimalOrZero().isZero()) {
                                        snap.asks.remove(existingAsk)
                                    } else {
                                        existingAsk.quantity =
                                            change.quantity
                                    }
                                } else {
                                    snap.asks.add(change)
                                }
                            }

                            // The best prices are recomputed over the whole merged book after
                            // every update.
                            var buyMaxPrice = snap.bids.maxWithOrNull { left, right ->
                                left.price.toBigDecimalOrZero()
                                    .compareTo(
                                        right.price.toBigDecimalOrZero()
                                    )
                            }?.price
                                ?: ""

                            var sellMinPrice = snap.asks.minWithOrNull { left, right ->
                                left.price.toBigDecimalOrZero()
                                    .compareTo(
                                        right.price.toBigDecimalOrZero()
                                    )
                            }?.price
                                ?: ""

                            // ✅ 推送 Depth 时计算最高价 & 最低价
                            kline.setBidAskPrice(buyMaxPrice, sellMinPrice)
                        }
                    }
            )
        }


        /**
         * Streams spot candles for the pair name and period into the chart's adapter, replacing or
         * appending the latest bar.
         */
        fun subscribeCandlePatches(
            name: String?,
            per: Candle.Period,
            kline: KLineChartView
        ) {
            // The earlier stream is closed even when the checks below return, so a pair without a
            // name or a period without a stream mapping ends up with no live updates.
            cancelPatchJob()
            if (name == null) return
            if (per.toWsPeriod() == null) return
            // The view's adapter must be a KLineChartAdapter; any other adapter makes this cast
            // throw.
            val klineAdapter = kline.adapter as KLineChartAdapter

            activeCandle = JaltanoWebSocket.getInstance(app).subscribeCandles(
                name, 3,
                per,
                object : JaltanoWebSocket.PatchListener<List<CandlePatch>, CandlePatch> {
                    override fun onError(error: ApiException) {
                        error.printStackTrace()
                    }

                    // Patches for another period are dropped. The adapter is changed only on the
                    // UI thread, through the view's context.
                    override fun update(data: CandlePatch) {
                        if (data.period != per) return
                        kline.context.runOnUiThread {
                            // The label follows getPeriodDateFormat, so it matches the labels of
                            // the bars that loadCandlesForPair loaded.
                            val entity = KLineEntity(
                                klineAdapter.scale,
                                data.open.toBigDecimalOrZero(),
                                data.high.toBigDecimalOrZero(),
                                data.low.toBigDecimalOrZero(),
                                data.close.toBigDecimalOrZero(),
                                data.volume.toBigDecimalOrZero(),
                                getPeriodDateFormat(per, data.time).format(
                                    data.time
                                ),
                                data.time
                            )
                            klineAdapter.addOrUpdateLatest(
                                chartPeriod,
                                entity, selectedIndicators
                            )
                        }
                    }

                    // The snapshot is ignored because the history comes from
                    // dataManager.fetchCandles.
                    override fun snapshot(data: List<CandlePatch>) {

                    }

                })
        }

        /**
         * Reloads the indicator parameters from preferences; the next setIndicatorParams or
         * addOrUpdateLatest call uses them.
         */
        fun resetIndicators() {
            selectedIndicators = getChartPeriods()
        }

        /**
         * grade goes into the entity's first argument. The time string is parsed with toLong,
         * which throws on a value that is not numeric. The label format follows currentCandleType,
         * not the candle's own type.
         */
        private fun toKLineEntity(candle: CandleStick, grade: Int) =
            KLineEntity(
                grade,
                candle.open.toBigDecimalOrZero(),
                candle.high.toBigDecimalOrZero(),
                candle.low.toBigDecimalOrZero(),
                candle.close.toBigDecimalOrZero(),
                candle.volume.toBigDecimalOrZero(),
                getChartDateFormat(currentCandleType).format(candle.time.toLong()), Date(candle.time.toLong())
            )

        /**
         * Loads contract candles. A null enlargeMonitor fetches the latest 100 candles and
         * replaces the chart; true pages 100 periods older than the first bar, and false pages 100
         * periods newer than the last bar.
         */
        fun loadCandles(
            act: BaseActivity,
            kline: KLineChartView,
            symbol: String,
            curPer: PeriodCTWrapper,
            enlargeMonitor: Boolean?
        ) {
            val adapter = kline.adapter as KLineChartAdapter
            // Paging needs an existing first or last bar as an anchor, so it does nothing on an
            // empty chart.
            if (enlargeMonitor != null && adapter.datas.isEmpty()) return
            var startTime: Long
            var endTime = System.currentTimeMillis()
            if (enlargeMonitor != null) {
                // The window is 100 candle spans. For H1 with the first bar at T, endTime is T−1
                // and startTime is T−1−360,000,000 ms.
                val offset = typeToMillis(curPer.p) * 100
                if (enlargeMonitor) {
                    endTime = adapter.datas.first().time.time - 1
                    startTime = endTime - offset
                } else {
                    startTime = adapter.datas.last().time.time + 1
                    endTime = startTime + offset
                }
            } else {
                // startTime is not used for the initial load, which asks for a count of 100
                // instead of a time range.
                startTime = 0
            }
            if (klinePostDispose?.isDisposed() == false) {
                klinePostDispose?.dispose()
            }
            kline.showLoading()
            // Set before the request so that the check in the success handler and live updates
            // already use the new type and symbol.
            currentCandleType = curPer.p
            currentSymbol = symbol
            // The REST call runs inside Single.create, so it blocks whichever thread subscribes
            // there and not the caller of loadCandles.
            klinePostDispose =
                Single
                    .create<List<KLineEntity>> { emitter ->
                        val candles =
                            if (enlargeMonitor != null) AppConfig2.getBaseFexApi().getCandlesticks(
                                symbol,
                                curPer.p,
                                startTime.toString(),
                                endTime.toString()
                            ) else AppConfig2.getBaseFexApi().getCandlesticks(
                                symbol,
                                curPer.p,
                                100
                            )

                        // When paging, skip candles that are already in the chart
                        var filteredCandles = candles
                        // When paging, a candle whose time equals an existing bar's time is
                        // skipped; a time that does not parse counts as 0.
                        if (enlargeMonitor != null)
                            filteredCandles = candles.filter {
                                adapter.datas.find { entity ->
                                    entity.time.time == it.time.toLongOrDefault(
                                        0L
                                    )
                                } == null
                            }

                        // Entities are built with scale 2 and sorted by ascending time, as the
                        // adapter's add methods receive them.
                        val entities = filteredCandles.map { candle ->
                            toKLineEntity(candle, 2)
                        }.sortedBy { it.time }
                        emitter.suc(entities)
                    }
                    .toObservableIo()
                    .subscribe(
                        {
                            // Drops the result if another candle type was requested in the
                            // meantime.
                            if (curPer.p != currentCandleType) return@subscribe
                            // Maps the candle type to the chart's period by its span (the two enums
                            // differ in order and members); a span the chart lacks gives fifteenMinute.
                            chartPeriod =
                                KLinePeriod.values().find { it.millis == typeToMillis(curPer.p) }
                                    ?: KLinePeriod.fifteenMinute
                            // The adapter is filled first, then the live stream is opened, because
                            // subscribeCandles returns early while the adapter is empty.
                            updateCandleChart(
                                act, kline, curPer, it, enlargeMonitor
                            )
                            subscribeCandles(symbol, adapter)
                            // Order markers are reloaded after every page as well as after the
                            // initial load.
                            loadContractOrderMarkers(kline)
                        },
                        {
                            // Only the failure path hides the loading indicator here.
                            ErrorHandler.showError(it, act)
                            kline.hideLoading()
                        })
            // The request is registered with the activity so that it is disposed together with the
            // activity's other disposables.
            act.addDisposable(klinePostDispose)
        }

        /**
         * Loads 100 spot candles ending at a computed time. A target date gives a jump to that
         * date, isLeft true pages older and false pages newer, and all of them null loads the
         * latest candles.
         */
        fun loadCandlesForPair(
            kline: KLineChartView,
            pair: MyAssetPair,
            pw: PeriodXNWrapper,
            isLeft: Boolean? = null,
            target: Date? = null,
            base: Date? = null,
            afterCall: (() -> Unit)? = null
        ) {
            // On a pair change the old period is cleared; it is overwritten again on the next line
            // anyway.
            if (currentPairUuid != pair.uuid) {
                currentPairUuid = pair.uuid
                currentPeriod = null
            }
            currentPeriod = pw.p
            // The adapter cast here has the same precondition as in subscribeCandlePatches.
            kline.showLoading()
            val adapter = (kline.adapter as KLineChartAdapter)

            // With a base, the end time is kept at least 30 periods after the base. For DAY1 with
            // target 10 days after base, base moves 30 days forward and becomes the end time. base
            // is changed in place, so the caller's Date changes too.
            val to = if (target != null) {
                if (base != null) {
                    val offset = periodToMillis(currentPeriod) * 30
                    // Target too close to the base: push the base forward and load up to it
                    if (target.time - base.time < offset) {
                        base.time = base.time + offset
                        base.time
                    } else {
                        target.time
                    }
                } else target.time
            } else isLeft?.let {
                // Paging older ends 1 ms before the first bar. Paging newer ends 100 periods after
                // the last bar, and an empty chart gives null, which means latest.
                if (it) {
                    adapter.datas.firstOrNull()?.time?.time?.minus(
                        1
                    )
                } else
                    adapter.datas.lastOrNull()?.time?.time?.plus(periodToMillis(currentPeriod) * 100)
            }
            // A non-null end time is sent as text in the format returned by getUtcFormat.
            dataManager.fetchCandles(
                pair.uuid,
                currentPeriod,
                100,
                to?.let { getUtcFormat().format(Date(it)) },
                object : Callback<Pagination<List<Candle>>> {
                    override fun onFailure(error: ApiException) {
                        kline.hideLoading()
                        afterCall?.invoke()
                    }

                    // The failure path also hides loading and runs afterCall, and so does a stale
                    // success, so callers can rely on afterCall after every completed request.
                    override fun onSuccess(data: Pagination<List<Candle>>) {
                        // A response for a period that is no longer current is discarded.
                        if (pw.p == currentPeriod) {
                            val candles = mutableListOf<KLineEntity>()
                            for (candle in data.data) {
                                // When paging, candles whose Date equals an existing bar's are
                                // skipped.
                                if (isLeft != null && adapter.datas.any { it.time == candle.time })
                                    continue
                                val entity = KLineEntity(
                                    adapter.scale,
                                    candle.open.toBigDecimalOrZero(),
                                    candle.high.toBigDecimalOrZero(),
                                    candle.low.toBigDecimalOrZero(),
                                    candle.close.toBigDecimalOrZero(),
                                    candle.volume.toBigDecimalOrZero(),
                                    getPeriodDateFormat(pw.p, candle.time).format(candle.time), candle.time
                                )
                                candles.add(entity)
                            }
                            // Sorting only matters for two or more items.
                            if (candles.size > 1) {
                                candles.sortBy { it.time }
                            }

                            // The spot period is mapped to the chart period by its position in the
                            // enum: the nth Candle.Period maps to the nth KLinePeriod, and an
                            // index past the end gives fifteenMinute.
                            chartPeriod =
                                KLinePeriod.values().getOrNull(Candle.Period.values().indexOf(pw.p))
                                    ?: KLinePeriod.fifteenMinute
                            updateChartWithDate(
                                kline, pw, candles, target, isLeft
                            )
                            // The live stream and the markers follow the data, in the same order
                            // as in loadCandles.
                            subscribeCandlePatches(pair.name, pw.p, kline)
                            loadSpotOrderMarkers(kline)
                        }
                        kline.hideLoading()
                        afterCall?.invoke()

                    }

                }
            )
        }

        /**
         * A stored scale outside 0.5 to 1.5 falls back to 1.0; for example, 2.0 gives 1.0.
         */
        fun getHeightScale(): Float {
            val saved: Float = PreferenceStore.get("kline_height_scale", 1.0f)
            return if (saved.toDouble() in 0.5..1.5) saved else 1.0f
        }

        fun setKlineHeight(kline: View, scale: Float) {
            val params = kline.layoutParams
            val defaultHeight = klineHeight
            // The result is truncated: a default of 808 px at scale 1.2 gives 969 px.
            params.height = (defaultHeight * scale).toInt()
            kline.layoutParams = params
        }

        /**
         * Fills the contract chart on the UI thread and then reapplies the period and the
         * indicator parameters, so they hold after every load or page.
         */
        private fun applyAdapterUpdate(
            enlargeMonitor: Boolean?,
            klineAdapter: KLineChartAdapter,
            candles: List<KLineEntity>,
            candleView: KLineChartView,
            currentPeriod: PeriodCTWrapper
        ) {
            when (enlargeMonitor) {
                // null replaces all data with setNewData. true and false hand paged data to prependData and appendData
                // respectively.
                null -> klineAdapter.setNewData(candles, true)
                true -> klineAdapter.prependData(candles)
                false -> klineAdapter.appendData(candles)
            }
            klineAdapter.setPeriod(
                chartPeriod
            )
            klineAdapter.setIndicatorParams(
                selectedIndicators
            )
            candleView.refreshComplete()
            // Paged loads keep the user's scroll position; only a full reload jumps to the newest
            // bar.
            if (enlargeMonitor == null) {
                //滚动不处理
                candleView.scrollToLatest()
            }
            // currentPeriod.isFen switches the main chart's draw mode, and notifyChanged redraws
            // after all the changes above.
            candleView.setMainDrawLine(currentPeriod.isFen)
            candleView.notifyChanged()
        }

        /**
         * Called from the success handler in loadCandles.
         */
        private fun updateCandleChart(
            activity: BaseActivity,
            candleView: KLineChartView,
            currentPeriod: PeriodCTWrapper,
            data: List<KLineEntity>?,
            enlargeMonitor: Boolean?
        ) {
            // An empty result leaves the adapter as is and only reports through loadMoreComplete with the paging
            // direction.
            if (data.isNullOrEmpty()) {
                // This empty path runs on the calling thread, while the non-empty path posts to
                // the UI thread.
                candleView.loadMoreComplete(
                    enlargeMonitor,
                    false
                )
                return
            }

            val klineAdapter = (candleView.adapter as KLineChartAdapter)
            // The adapter and the view are changed only on the UI thread.
            activity.runOnUiThread { applyAdapterUpdate(enlargeMonitor, klineAdapter, data, candleView, currentPeriod) }
        }

        /**
         * Spot counterpart of applyAdapterUpdate, with support for jumping to a target date.
         */
        private fun updateChartWithDate(
            candleView: KLineChartView,
            currentPeriod: PeriodXNWrapper,
            data: List<KLineEntity>,
            target: Date?,
            enlargeMonitor: Boolean?
        ) {
            if (data.isEmpty()) {
                // An empty jump-to-date result only shows a toast and leaves the chart untouched.
                // Other empty results go to loadMoreComplete.
                if (target != null) {
                    Toast.makeText(candleView.context, R.string.str_have_no_data, Toast.LENGTH_SHORT)
                        .show()
                } else {
                    candleView.loadMoreComplete(enlargeMonitor, false)
                }
                return
            }

            val klineAdapter = (candleView.adapter as KLineChartAdapter)
            when (enlargeMonitor) {
                // For a jump to a date, the second argument is false; only a plain reload passes
                // true.
                null -> klineAdapter.setNewData(
                    data,
                    target == null
                )

                true -> klineAdapter.prependData(data)
                false -> klineAdapter.appendData(data)
            }
            klineAdapter.setPeriod(
                chartPeriod
            )
            klineAdapter.setIndicatorParams(
                selectedIndicators
            )
            // setSelectedTime is always called, including with null when there is no target.
            candleView.refreshComplete()
            //如果target不为空，则滚动到target位置
            candleView.setSelectedTime(target)
            // The view scrolls to the newest bar only for a plain reload, not for a page or a jump
            // to a date.
            if (enlargeMonitor == null && target == null) {
                //滚动不处理
                candleView.scrollToLatest()
            }
            candleView.setMainDrawLine(currentPeriod.isFen)
            candleView.notifyChanged()


        }

        /**
         * Requests pending and filled markers for currentSymbol independently, each only if the
         * view shows that kind.
         */
        private fun loadContractOrderMarkers(candleView: KLineChartView) {
            val marketName = currentSymbol ?: return
            if (candleView.isShowPendingOrders()) {
                fetchOrderMarkers(candleView, marketName, true)
            }
            if (candleView.isShowHistoryOrders()) {
                fetchOrderMarkers(candleView, marketName, false)
            }
        }

        /**
         * Spot version: it uses currentPairUuid and the order states PENDING and CLOSED.
         */
        private fun loadSpotOrderMarkers(candleView: KLineChartView) {
            val currencyPairId = currentPairUuid ?: return
            if (candleView.isShowPendingOrders()) {
                fetchSpotOrders(candleView, currencyPairId, Order.State.PENDING)
            }
            if (candleView.isShowHistoryOrders()) {
                fetchSpotOrders(candleView, currencyPairId, Order.State.CLOSED)
            }
        }

        /**
         * Builds contract order markers with blocking calls: 10 open orders or the 50 most recent
         * FILLED ones. Each order gives up to three markers: take-profit and stop-loss when they
         * are non-zero, plus the order itself at its price, or at its average price when filled.
         */
        private fun fetchOrderMarkersData(isPending: Boolean, name: String, emitter: SingleEmitter<List<OrderMarker>>) {
            val markers = mutableListOf<OrderMarker>()
            val api = AppConfig2.getBaseFexApi()
            val orders =
                if (isPending) api.getOrdersOpening(name, limit = 10)
                else api.getOrders(name, null, "FILLED", limit = 50)
            // Example: a buy with stop 110, loss 90 and price 100 gives markers at 90, 100 and 110
            // after the sort below, all marked as buys.
            orders.forEach {
                val meta = it.meta
                if (meta != null) {
                    val config = meta.profitConfig
                    if (config != null) {
                        // Only a non-zero take-profit price adds a marker.
                        if (config.stop.toBigDecimalOrZero().isNonZero())
                            markers.add(
                                OrderMarker(
                                    it.size.formatPositionSize(SymbolManager.getSymbol(name), price = it.price),
                                    config.stop,
                                    getStringRes(R.string.order_check_surplus),
                                    it.ts.toLong(),
                                    it.side == "BUY"
                                )
                            )
                        if (config.loss.toBigDecimalOrZero().isNonZero())
                            markers.add(
                                OrderMarker(
                                    it.size.formatPositionSize(SymbolManager.getSymbol(name), price = it.price),
                                    config.loss,
                                    getStringRes(R.string.order_stop_loss),
                                    it.ts.toLong(),
                                    it.side == "BUY"
                                )
                            )
                    }
                }

                // A marker for the order is added whether or not profitConfig is present.
                markers.add(
                    OrderMarker(
                        it.size.formatPositionSize(SymbolManager.getSymbol(name), price = it.price),
                        if (isPending) it.price else it.avgPrice,
                        getStringRes(R.string.order_limit_price),
                        it.ts,
                        it.side == "BUY"
                    )
                )

            }
            // Markers with a zero or unparseable price are dropped, and the rest are sorted by
            // their numeric price.
            emitter.suc(
                markers
                    .filter { it.price.toBigDecimalOrZero().isNonZero() }
                    .sortedBy { it.price.toBigDecimalOrZero() }
            )
        }

        /**
         * Does nothing when the user is logged out or the view is not hosted in a BaseActivity.
         * The request is tied to that activity's disposables.
         */
        private fun fetchOrderMarkers(candleView: KLineChartView, name: String, isPending: Boolean) {
            if (!isLoggedIn()) return
            val activity = candleView.context as? BaseActivity
            if (activity != null) {
                activity.addDisposable(
                    Single
                        .create<List<OrderMarker>> { emitter -> fetchOrderMarkersData(isPending, name, emitter) }
                        .toObservableIo()
                        .subscribe({
                            // Ignore results for a symbol that is no longer shown
                            if (name != currentSymbol) return@subscribe
                            // The result replaces either the pending or the history marker set.
                            if (isPending) {
                                candleView.setPendingOrders(it)
                            } else {
                                candleView.setHistoryOrders(it)
                            }
                        }, { it.printStackTrace() }))
            }
        }

        /**
         * Loads spot order markers: 10 pending orders, or up to 50 closed orders whose time range
         * runs from minusDays(Date(), 90) to now as ISO-8601 instants.
         */
        private fun fetchSpotOrders(
            candleView: KLineChartView,
            tradingPair: String,
            status: Order.State
        ) {
            if (!isLoggedIn()) return
            val time = if (status == Order.State.CLOSED) {
                org.threeten.bp.Instant.ofEpochMilli(minusDays(Date(), 90).time).toString() to org.threeten.bp.Instant.ofEpochMilli(System.currentTimeMillis())
                    .toString()
            } else {
                null to null
            }
            // Pending orders are requested without a time range.
            dataManager.fetchOrders(
                tradingPair, null,
                null,
                null,
                time.first,
                time.second,
                if (status == Order.State.CLOSED) 50 else 10,
                status,
                null,
                null,
                object : Callback<Pagination<List<Order>>> {
                    // A failure leaves the markers already on the chart unchanged.
                    override fun onFailure(error: ApiException) {
                    }

                    override fun onSuccess(data: Pagination<List<Order>>) {
                        // Results for a pair that is no longer shown are dropped.
                        if(tradingPair != currentPairUuid) return
                        val markers = mutableListOf<OrderMarker>()
                        data.data.forEach {
                            val quantity = it.amount
                            // Pending orders show their limit price and closed orders their
                            // average fill price, formatted to the pair's quote scale. A BID side
                            // is drawn as a buy.
                            val price =
                                if (status == Order.State.PENDING) it.price else it.avgDealPrice
                            markers.add(
                                OrderMarker(
                                    quantity,
                                    price.formatPrice(it.assetPair.quoteScale.toInt()),
                                    getStringRes(R.string.order_limit_price),
                                    it.updatedAt.time,
                                    it.side == ExchangeSide.BID
                                )
                            )
                        }
                        // The same zero-price filter and numeric sort as the contract markers.
                        val sortedMarkers = markers
                            .filter { it.price.toBigDecimalOrZero().isNonZero() }
                            .sortedBy { it.price.toBigDecimalOrZero() }
                        if (status == Order.State.PENDING) {
                            candleView.setPendingOrders(sortedMarkers)
                        } else {
                            candleView.setHistoryOrders(sortedMarkers)
                        }
                    }
                })
        }
    }
}
