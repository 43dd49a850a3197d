/*
 * Shows a collapsible candlestick chart panel for one contract symbol, with a header, a toggle
 * icon and a row of period tabs built from the contract period list. show must run first, because
 * it sets the activity and symbol that loadKline and the order-click handler use. Clicking the
 * header or toggle switches between the collapsed name line and the expanded chart. The first
 * expansion wires up the chart and selects the last saved period. Candle loading and live updates
 * go through KLineChartState, and collapsing or detaching cancels the candle subscription.
 */
package com.jaltano.ui

import com.jaltano.ui.market.KlinePeriodManageActivity.Companion.contractPeriodText
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import bigone.api.R
import app.util.IndicatorType
import com.github.jalvitra.klinechart.KLineChartAdapter
import com.github.jalvitra.klinechart.KLineChartView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.KlineTouchedPriceEvent
import com.jaltano.model.PeriodCTWrapper
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.ui.market.KlinePeriodManageActivity
import com.jaltano.ui.order.AllOrdersActivity
import bigone.api.R.id as ViewIds
import app.util.PreferenceStore
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.KLineChartState
import app.util.isGone
import app.util.isVisible
import app.util.setGone
import app.util.setVisible

class FloatContractKlineView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {
    private val tabViews = mutableListOf<TabTextView>()
    private val adapter by lazy {
        KLineChartAdapter()
    }
    private lateinit var symbol: String
    private lateinit var act: BaseActivity
    /**
     * Default period until a tab is clicked or the saved period is restored on first expansion.
     */
    private var period: PeriodCTWrapper = KlinePeriodManageActivity.contractPeriods[4]
    private var posBottom = true

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_float_kline, this)
        if (!isInEditMode) {
            // Child i of the tab layout is bound to contract period i. Children beyond the period
            // list, or children that are not a TabTextView, are hidden. tabViews index i matches
            // period index i only while every child up to i is a TabTextView, and toggleExpanded
            // relies on this.
            findViewById<LinearLayout>(ViewIds.periodsLayout).also { timesLayout ->
                for (i in 0 until timesLayout.childCount) {
                    val v = timesLayout.getChildAt(i)
                    val p = KlinePeriodManageActivity.contractPeriods.getOrNull(i)
                    if (p == null) {
                        v.setGone()
                        continue
                    }
                    (v as? TabTextView)?.apply {
                        tag = p
                        text = p.contractPeriodText
                        setOnClickListener(this@FloatContractKlineView)
                        tabViews += this
                    } ?: v.setGone()
                }
            }
        }
        findViewById<ImageView>(ViewIds.floatKToggle).setOnClickListener(this)
        findViewById<RelativeLayout>(ViewIds.floatKHeader).setOnClickListener(this)
    }

    private fun loadKline(prepend: Boolean?) {
        // Nothing loads until show has set the symbol, and with it act.
        if (!::symbol.isInitialized) return

        findViewById<KLineChartView>(ViewIds.floatKline).setMainIndicator(
            PreferenceStore.get("kline_ct_last_main_index", IndicatorType.MA)
        )

        // prepend is null for a fresh load and otherwise carries the value passed by the chart's
        // load-more listener.
        KLineChartState.loadCandles(act, findViewById(ViewIds.floatKline), symbol, period, prepend)
    }

    private fun setupKline() {
        findViewById<KLineChartView>(ViewIds.floatKline).run {
            setAdapter(this@FloatContractKlineView.adapter)
            hideVolumeDraw()
            // Runs once, on the first expansion while the adapter has no data.
            KLineChartState.setupChart(this, true)
            setShowPending(false)
            setClickPriceListener {
                if (PreferenceActivity.isKlineClick2Fill()) {
                    // The event is posted only when the click-to-fill preference is on, and it
                    // carries 3 with the touched price.
                    AppUtils.postEvent(KlineTouchedPriceEvent(3, it))
                }
            }
            setLoadMoreListener {
                loadKline(it)
            }
            setOrderClickListener { isBid, price, qty ->
                ActivityLauncher.openAllOrders(
                    act,
                    null,
                    AllOrdersActivity.OrderType.Contract,
                    symbol,
                    AllOrdersActivity.ContractCurrent.History,
                    price,
                    qty,
                    if (isBid) "BID" else "ASK"
                )
            }
        }
    }

    private fun toggleExpanded() {
        val v = findViewById<KLineChartView>(ViewIds.floatKline)
        // A gone chart means the panel is collapsed, so this branch expands it.
        if (v.isGone) {
            findViewById<TextView>(ViewIds.floatKName).setGone()
            val svTimes = findViewById<HorizontalScrollView>(ViewIds.floatKTimesLayout)
            svTimes.setVisible()
            findViewById<KLineChartView>(ViewIds.floatKline).setVisible()
            // When expanded, the icon is at 0° if docked at the bottom and 180° if at the top.
            // When collapsed it is the reverse, matching setPosBtm.
            findViewById<ImageView>(ViewIds.floatKToggle).rotation = if (posBottom) 0f else 180f
            // Empty data marks the first expansion. The chart is wired up and the saved period's
            // tab is clicked, which selects it, stores it and loads candles.
            if (adapter.datas.isEmpty()) {
                setupKline()
                val latest = KlinePeriodManageActivity.contractPeriods.indexOf(
                    KlinePeriodManageActivity.getLastContractPeriod()
                ).also {
                    tabViews[it].callOnClick()
                }
                // Keep the selected period tab in view
                if (latest > 5) svTimes.post {
                    svTimes.fullScroll(View.FOCUS_RIGHT)
                }
            }
            loadKline(null)
        } else {
            findViewById<TextView>(ViewIds.floatKName).setVisible()
            findViewById<HorizontalScrollView>(ViewIds.floatKTimesLayout).setGone()
            findViewById<KLineChartView>(ViewIds.floatKline).setGone()
            findViewById<KLineChartView>(ViewIds.floatKline).clearSelection()
            findViewById<ImageView>(ViewIds.floatKToggle).rotation = if (posBottom) 180f else 0f
            // Collapsing stops live candle updates; the next expansion loads candles again through
            // loadKline.
            KLineChartState.cancelCandleSubscription()
        }
    }

    fun stopKline() {
        KLineChartState.cancelCandleSubscription()
    }

    @SuppressLint("SetTextI18n")
    fun show(act: BaseActivity, symbol: String, color: Int) {
        this.act = act
        this.symbol = symbol
        // The color is passed to the adapter before any reload below.
        adapter.setScale(color)
        setDepth("", "")

        findViewById<KLineChartView>(ViewIds.floatKline).clearSelection()
        findViewById<KLineChartView>(ViewIds.floatKline).setTheme(AppUtils.isLightTheme())
        findViewById<KLineChartView>(ViewIds.floatKline).setColorReversed(AppUtils.isColorReversed())
        findViewById<TextView>(ViewIds.floatKName).text = "$symbol ${AppUtils.getStringRes(R.string.str_chart)}"

        // Reloads only if the chart is open or already holds candles, so showing a never-expanded
        // panel starts no loading.
        if (findViewById<KLineChartView>(ViewIds.floatKline).isVisible || adapter.datas.isNotEmpty()) {
            loadKline(null)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return

        if (v == findViewById<RelativeLayout>(ViewIds.floatKHeader) ||  v == findViewById<ImageView>(ViewIds.floatKToggle))
            toggleExpanded()
        else if (v in tabViews) {
            // Clicking the active tab again does nothing. Otherwise the selection moves to the
            // clicked tab alone, and its period is saved for the next first expansion.
            if (v.isSelected) return
            tabViews.forEach { it.isSelected = it === v }
            period = v.tag as PeriodCTWrapper
            KlinePeriodManageActivity.saveLastContractPeriod(period)
            loadKline(null)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching stops the candle subscription, so updates do not continue for a view that is
        // off screen.
        stopKline()
    }

    fun setDepth(bid: String, ask: String) {
        findViewById<KLineChartView>(ViewIds.floatKline).setBidAskPrice(bid, ask)
    }

    fun setPosBtm(bottom: Boolean) {
        posBottom = bottom
        findViewById<ImageView>(ViewIds.floatKToggle).rotation = if (bottom) 180f else 0f
    }
}
