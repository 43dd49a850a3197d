/*
 * Drives a contract k-line chart screen. It sets up the chart adapter, binds period tabs and a
 * "more periods" popup, toggles between the chart and the depth view, and keeps main and sub
 * indicator choices in PreferenceStore. The init block registers on the event bus and as a
 * lifecycle observer. It then restores the saved indicators by simulating tab clicks and calls
 * refreshPeriods, which restores the saved period. Every period change goes through selectPeriod,
 * which updates tab highlighting, saves the period, shows the chart and reloads candles. Candle
 * streaming follows onResume and onPause, and events rebind the tabs or resize the chart.
 */
package com.jaltano.ui.market

import com.jaltano.ui.market.KlinePeriodManageActivity.Companion.contractPeriodText
import app.util.IndicatorType
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.KLineChartState
import app.util.SpacingItemDecoration2
import app.util.inflateLayout
import app.util.select
import app.util.setInvisible
import app.util.setVisible
import app.util.unselect
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.github.jalvitra.klinechart.KLineChartView
import com.github.jalvitra.klinechart.KLineChartAdapter
import com.jaltano.activity.BaseActivity
import com.jaltano.app.CTPeriodsChangedEvent
import com.jaltano.app.KlineHeightChangedEvent
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.Symbol
import com.jaltano.model.PeriodCTWrapper
import com.jaltano.ui.TabTextView
import com.jaltano.ui.order.AllOrdersActivity
import org.greenrobot.eventbus.Subscribe
import app.util.setTextRes
import app.util.ActivityNavigator
import app.util.PreferenceStore

/**
 * mainIndexTvs are read by position: index 1 is EMA, index 2 is BOLL and any other index is MA. A
 * subIndexTvs position is passed straight to setChildDraw.
 */
class ContractKLineModel(
    private val activity: BaseActivity,
    private val kline: KLineChartView,
    private val kLineChartLayout: View,
    private val depthView: View,
    private val mSymbol: Symbol,
    private val outTvs: List<TabTextView>,
    klineMore: View,
    private val klineMoreTxt: DittoTextView,
    klineDep: TabTextView,
    klineIndex: View,
    klineFull: ImageView,
    private val depthTitle: View,
    private val viewPop: View,
    private val mainIndexTvs: List<TextView>,
    private val subIndexTvs: List<TextView>,
    mInstrument: Instrument
) : DefaultLifecycleObserver {

    private val klineAdapter = KLineChartAdapter()
    private val depthTab = klineDep

    /**
     * Set in init before refreshPeriods runs, because refreshPeriods and PeriodAdapter.convert
     * both compare against it.
     */
    private lateinit var selectedPeriod: PeriodCTWrapper

    /**
     * Null until refreshPeriods first runs; afterwards it holds either the saved list or the
     * default list.
     */
    private var periods: List<PeriodCTWrapper>? = null
    /**
     * Holds the most recently shown popup, so a later selection or the manage button can dismiss
     * it.
     */
    private var periodPopup: PopupWindow? = null


    init {
        AppUtils.registerEventBus(this)
        klineAdapter.setScale(mSymbol.pricePrecision)
        kline.adapter = klineAdapter
        KLineChartState.setupChart(kline)
        kline.setLoadMoreListener {
            refreshChart(it)
        }
        kline.setOrderClickListener { isAsk, startTime, endTime ->
            ActivityLauncher.openAllOrders(
                activity,
                null,
                AllOrdersActivity.OrderType.Contract,
                mSymbol.symbol,
                AllOrdersActivity.ContractCurrent.History,
                startTime,
                endTime,
                if (isAsk) "BID" else "ASK"
            )
        }
        KLineChartState.setKlineHeight(kline, KLineChartState.getHeightScale())

        // Adding the observer is what routes onResume, onPause and onDestroy here; AndroidX
        // lifecycle also replays the events needed to reach the owner's current state.
        activity.lifecycle.addObserver(this)

        klineMore.setOnClickListener {
            showPeriodPopup()
        }

        klineDep.setOnClickListener {
            showKlineLayout()
        }

        klineIndex.setOnClickListener {
            ActivityLauncher.openContractKlineSetting(activity, mInstrument)
            activity.finish()
        }
        klineFull.setOnClickListener {
            ActivityNavigator.startActivity(
                activity,
                ContractKchartFullScreenActivity::class.java,
                "symbol" to this.mSymbol,
                "instrument" to mInstrument
            )
        }

        // A click on the selected tab clears the indicator and stores NONE. A click on any other
        // tab makes it the only selected tab.
        mainIndexTvs.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                if (tab.isSelected) {
                    tab.unselect()
                    kline.setMainIndicator(IndicatorType.NONE)
                    PreferenceStore.put("kline_ct_last_main_index", IndicatorType.NONE)
                } else {
                    mainIndexTvs.forEach { it.unselect() }
                    tab.select()
                    val type = when (index) {
                        1 -> IndicatorType.EMA
                        2 -> IndicatorType.BOLL
                        else -> IndicatorType.MA
                    }
                    kline.setMainIndicator(type)
                    PreferenceStore.put("kline_ct_last_main_index", type)
                }
            }
        }
        // The stored value is restored by clicking the matching tab, so selection, chart and
        // preference all go through the listener above. NONE only clears the chart and selects no
        // tab. With nothing stored the default is MA, which clicks tab 0.
        when (PreferenceStore.get("kline_ct_last_main_index", IndicatorType.MA)) {
            IndicatorType.EMA -> {
                mainIndexTvs[1].callOnClick()
            }
            IndicatorType.NONE -> {
                kline.setMainIndicator(IndicatorType.NONE)
            }
            IndicatorType.BOLL -> mainIndexTvs[2].callOnClick()
            else -> {
                mainIndexTvs[0].callOnClick()
            }
        }
        // Same toggle scheme as the main indicators, except that -1 is stored when the sub chart
        // is hidden.
        subIndexTvs.forEachIndexed { index, tab ->
            tab.setOnClickListener {
                if (tab.isSelected) {
                    tab.unselect()
                    kline.hideChildDraw()
                    PreferenceStore.put("kline_ct_last_sub_index", -1)
                } else {
                    subIndexTvs.forEach { it.unselect() }
                    tab.select()
                    kline.setChildDraw(index)
                    PreferenceStore.put("kline_ct_last_sub_index", index)
                }
            }

        }

        val preIndex: Int = PreferenceStore.get("kline_ct_last_sub_index", -1)
        // getOrNull turns -1 or an out-of-range stored index into a no-op, leaving the sub chart
        // as setupChart left it.
        subIndexTvs.getOrNull(preIndex)?.callOnClick()

        selectedPeriod = KlinePeriodManageActivity.getLastContractPeriod()
        refreshPeriods()
    }

    /**
     * Hides the chart layout, shows the depth view and its title, and leaves the depth tab as the
     * only highlighted tab.
     */
    private fun showKlineLayout() {
        kLineChartLayout.setInvisible()
        depthView.setVisible()
        depthTitle.setVisible()
        klineMoreTxt.unselect()
        outTvs.forEach { it.unselect() }
        depthTab.select()
    }

    private fun showPeriodPopup() {
        val content = activity.inflateLayout(R.layout.view_kline_more_periods)
        content.findViewById<RecyclerView>(ViewIds.morePeriodsList).addItemDecoration(
            SpacingItemDecoration2(5)
        )
        // With periods null the filter keeps every contract period. Otherwise periods matching a
        // tab by isSameContractPeriod are removed.
        content.findViewById<RecyclerView>(ViewIds.morePeriodsList).adapter = PeriodAdapter().also { adapter ->
            // only the periods that are not already shown as tabs
            adapter.setNewData(KlinePeriodManageActivity.contractPeriods.filter { period ->
                periods?.let{ periods->
                    if (periods.any { it -> KlinePeriodManageActivity.isSameContractPeriod(it, period) }) return@filter false
                }
                true
            })
        }

        content.findViewById<TextView>(ViewIds.managePeriods).setOnClickListener {
            ActivityNavigator.startActivity(
                activity,
                KlinePeriodManageActivity::class.java,
                "isContract" to true
            )
            periodPopup?.dismiss()
        }
        // Content is inflated fresh on each call, and the new window replaces the stored
        // reference. Focusable and outside-touchable let a tap outside close it.
        periodPopup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            showAsDropDown(viewPop)
        }
    }

    private fun refreshPeriods() {
        try {
            @Suppress("UNCHECKED_CAST")
            periods = PreferenceStore.read("kline_ct_periods_saved") as List<PeriodCTWrapper>?
        } catch (e: Exception) {
        }
        // Null counts as size 0, and any shorter list is replaced by the defaults. For example, 3
        // saved entries against 5 defaults means the defaults are used.
        if ((periods?.size ?: 0) < KlinePeriodManageActivity.contractDefaultPeriods.size) {
            periods = KlinePeriodManageActivity.contractDefaultPeriods
        }
        // Periods and tabs are paired by position. Periods beyond the tab count are ignored, and
        // each bound tab stores its period in tag for the lookups below.
        periods?.forEachIndexed { index, period ->
            outTvs.getOrNull(index)?.let { tab ->
                tab.tag = period
                tab.text = period.contractPeriodText
                tab.setOnClickListener {
                    selectPeriod(tab, period)
                }
            }
        }
        // If no tab holds the selected period but it is a known contract period, it is selected
        // with a null view, so it shows on the More label. An unknown period falls back to
        // clicking tab 1.
        if (outTvs.find { KlinePeriodManageActivity.isSameContractPeriod(it.tag as PeriodCTWrapper, selectedPeriod) } == null) {
            if (KlinePeriodManageActivity.contractPeriods.find { KlinePeriodManageActivity.isSameContractPeriod(it, selectedPeriod) } != null) {
                selectPeriod(null, selectedPeriod)
            } else {
                outTvs[1].callOnClick()
            }
        } else {
            // If that tab is already selected, selectPeriod returns early and no reload happens.
            outTvs.find { KlinePeriodManageActivity.isSameContractPeriod(it.tag as PeriodCTWrapper, selectedPeriod) }?.callOnClick()
        }
    }

    private fun selectPeriod(v: TextView?, period: PeriodCTWrapper) {
        // Re-clicking the highlighted tab, or the highlighted popup item, does nothing, so candles
        // are not reloaded.
        if (v?.isSelected == true) return
        outTvs.forEach{ it.unselect() }
        // A null view or a popup item view is not in outTvs, so the More label takes the period
        // text and the popup closes.
        if (outTvs.contains(v)) {
            klineMoreTxt.unselect()
            klineMoreTxt.setTextRes(R.string.str_share_more)
            v?.select()
        } else {
            klineMoreTxt.select()
            klineMoreTxt.text = period.contractPeriodText
            periodPopup?.dismiss()
        }
        selectedPeriod = period
        KlinePeriodManageActivity.saveLastContractPeriod(period)
        // Switches back from the depth view to the chart, then reloads with a null flag; the
        // load-more listener passes its own value instead.
        showDepthLayout()
        refreshChart(null)
    }

    private fun refreshChart(loadMore: Boolean?) {
        KLineChartState.loadCandles(activity, kline, mSymbol.symbol, selectedPeriod, loadMore)
    }

    /**
     * Reverse of showKlineLayout: shows the chart layout, hides the depth view and title, and
     * unselects the depth tab.
     */
    private fun showDepthLayout() {
        depthView.setInvisible()
        depthTitle.setInvisible()
        kLineChartLayout.setVisible()
        depthTab.unselect()
    }

    @Subscribe
    fun onEvent(event: Any) {
        when (event) {
            is CTPeriodsChangedEvent -> {
                refreshPeriods()
            }
            is KlineHeightChangedEvent -> {
                KLineChartState.setKlineHeight(kline, KLineChartState.getHeightScale())
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // The candle subscription is opened here and cancelled in onPause.
        KLineChartState.subscribeCandles(mSymbol.symbol, klineAdapter)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        KLineChartState.cancelCandleSubscription()
    }

    /**
     * Unregisters here to pair with the registration in init.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        AppUtils.unregisterEventBus(this)
    }

    @Suppress("ReplaceGetOrSet")
    private inner class PeriodAdapter(
    ) : BaseQuickAdapter<PeriodCTWrapper, BaseViewHolder>(R.layout.item_kline_period) {
        /**
         * Highlighting reflects selectedPeriod at bind time. A click passes the item view to
         * selectPeriod, which takes the More-label branch.
         */
        override fun convert(helper: BaseViewHolder, item: PeriodCTWrapper) {
            val itemView = helper.itemView as? DittoTextView
            itemView?.apply {
                text = item.contractPeriodText
                if (KlinePeriodManageActivity.isSameContractPeriod(selectedPeriod, item)) {
                    this.select()
                }else this.unselect()
                // just do what period tab does
                setOnClickListener {
                    selectPeriod(this, item)
                }
            }
        }
    }

}
