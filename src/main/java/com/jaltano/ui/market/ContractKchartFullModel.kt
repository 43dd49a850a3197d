/*
 * Runs a full-screen contract candlestick chart: it binds the period tabs, the main and sub
 * indicator toggles and order taps, and ties the live candle feed to the host activity's
 * lifecycle. The whole setup happens in the constructor, in this order: adapter and chart config,
 * chart callbacks, period tabs, indicator listeners restored from saved preferences, and finally a
 * programmatic tap on the saved period tab, which makes the first candle request. selectedPeriod
 * is shared by selectPeriod and requestKline, so it is assigned before that tap. onResume streams
 * candles into chartAdapter and onPause stops them.
 */
package com.jaltano.ui.market

import com.jaltano.ui.market.KlinePeriodManageActivity.Companion.contractPeriodText
import app.util.IndicatorType
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.util.KLineChartState
import app.util.gone
import app.util.ActivityLauncher
import app.util.select
import app.util.unselect
import com.github.jalvitra.klinechart.KLineChartView
import com.github.jalvitra.klinechart.KLineChartAdapter
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.Symbol
import com.jaltano.model.PeriodCTWrapper
import com.jaltano.ui.order.AllOrdersActivity
import app.util.PreferenceStore
import android.widget.LinearLayout
import android.widget.TextView

class ContractKchartFullModel(
    private val activity: BaseActivity,
    private val kline: KLineChartView,
    private val symbol: Symbol,
    mainIndexTvs: List<TextView>,
    subIndexTvs: List<TextView>,
    periodsLayout: LinearLayout
) : DefaultLifecycleObserver {

    private val mainIndexViews = mainIndexTvs
    private val subIndexViews = subIndexTvs
    private val periodViews = ArrayList<TextView>()

    /**
     * The same adapter instance is attached to kline and handed to the live subscription in
     * onResume, so streamed candles land in the chart on screen.
     */
    private var chartAdapter = KLineChartAdapter()

    private lateinit var selectedPeriod: PeriodCTWrapper

    init {
        chartAdapter.setScale(symbol.pricePrecision)
        kline.adapter = chartAdapter

        KLineChartState.setupChart(kline)
        kline.setLoadMoreListener { isLoadMore ->
            requestKline(isLoadMore)
        }

        kline.setOrderClickListener { isBuy, price, amount ->
            ActivityLauncher.openAllOrders(activity, null, AllOrdersActivity.OrderType.Contract, symbol.symbol, AllOrdersActivity.ContractCurrent.History, price, amount, if (isBuy) "BID" else "ASK")
        }

        // Registering here lets onResume and onPause below start and stop the candle feed for as
        // long as the activity lives.
        activity.lifecycle.addObserver(this)

        // Every child of periodsLayout must be a TextView, or this cast throws.
        for (i in 0 until periodsLayout.childCount) {
            periodViews.add(periodsLayout.getChildAt(i) as TextView)
        }
        // Tab i shows contractPeriods[i]. Tabs past the end of that list are hidden and keep a
        // null tag, and the fallback at the end of init uses that null tag to skip them.
        periodViews.forEachIndexed { i, view ->
            val periodCTWrapper = KlinePeriodManageActivity.contractPeriods.getOrNull(i)
            if (periodCTWrapper != null) {
                view.tag = periodCTWrapper
                view.text = periodCTWrapper.contractPeriodText
                view.setOnClickListener {
                    selectPeriod(view, view.tag as PeriodCTWrapper)
                }
            } else {
                view.gone()
            }
        }

        // The index picks the indicator: 1 is EMA, 2 is BOLL, and 0 or any other index is MA.
        // Tapping the selected view turns the main indicator off (NONE), and tapping another view
        // clears all of them first, so at most one stays selected.
        mainIndexViews.forEachIndexed { i, view ->
            view.setOnClickListener {
                val type = if (view.isSelected) {
                    view.unselect()
                    IndicatorType.NONE
                } else {
                    mainIndexViews.forEach {
                        it.unselect()
                    }
                    view.select()
                    when (i) {
                        1 -> IndicatorType.EMA
                        2 -> IndicatorType.BOLL
                        else -> IndicatorType.MA
                    }
                }

                kline.setMainIndicator(type)

                // 记录上次选择的主图指标
                PreferenceStore.put("kline_ct_last_main_index", type)
            }
        }
        // Replaying a tap restores the selection, the chart indicator and the saved value through
        // one path. NONE has no view of its own, so it is only applied to the chart. The list
        // needs at least three views.
        when (PreferenceStore.get<IndicatorType>("kline_ct_last_main_index", IndicatorType.MA)) {
            IndicatorType.EMA -> mainIndexViews[1].callOnClick()
            IndicatorType.BOLL -> mainIndexViews[2].callOnClick()
            IndicatorType.NONE -> kline.setMainIndicator(IndicatorType.NONE)
            else -> mainIndexViews[0].callOnClick()
        }
        // The tapped index goes straight to setChildDraw, and -1 is stored to mean no sub
        // indicator.
        subIndexViews.forEachIndexed { i, view ->
            view.setOnClickListener {
                if (view.isSelected) {
                    view.unselect()
                    kline.hideChildDraw()

                    // 记录上次选择的副图指标
                    PreferenceStore.put("kline_ct_last_sub_index", -1)
                } else {
                    subIndexViews.forEach {
                        it.unselect()
                    }
                    view.select()
                    kline.setChildDraw(i)

                    // 记录上次选择的副图指标
                    PreferenceStore.put("kline_ct_last_sub_index", i)
                }
            }
        }
        // A saved -1 or an out-of-range index gives null, so no view is tapped and the chart keeps
        // its default sub drawing.
        subIndexViews.getOrNull(PreferenceStore.get("kline_ct_last_sub_index", -1))?.callOnClick()

        selectedPeriod = KlinePeriodManageActivity.getLastContractPeriod()
        // The click also saves the period and makes the first candle request. If no tab matches
        // the saved period, the fourth tab is used, or the first shown tab if that one is hidden.
        periodViews.find {
            (it.tag as? PeriodCTWrapper)?.let { p -> KlinePeriodManageActivity.isSameContractPeriod(p, selectedPeriod) } == true
        }?.run {
            callOnClick()
        } ?: run {
            (periodViews.getOrNull(3)?.takeIf { it.tag != null } ?: periodViews.firstOrNull { it.tag != null })?.callOnClick()
        }
    }

    private fun selectPeriod(view: TextView, period: PeriodCTWrapper) {
        // Tapping the active tab again does nothing, so it makes no reload.
        if (view.isSelected) return
        periodViews.forEach {
            it.unselect()
        }
        view.select()

        selectedPeriod = period
        KlinePeriodManageActivity.saveLastContractPeriod(period)

        // isLoadMore stays null here, which tells a period change apart from the chart's own
        // load-more requests.
        requestKline()
    }

    private fun requestKline(isLoadMore: Boolean? = null) {
        KLineChartState.loadCandles(activity, kline, symbol.symbol, selectedPeriod, isLoadMore)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // The candle feed started here is cancelled in onPause.
        KLineChartState.subscribeCandles(symbol.symbol, chartAdapter)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        KLineChartState.cancelCandleSubscription()
    }
}
