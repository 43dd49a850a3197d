/*
 * A custom layout around a candlestick chart and its controls: period tabs, a popup of extra
 * periods, main and sub indicator toggles, a depth view, settings and full screen. `init` inflates
 * the layout, and `initView` wires the listeners, restores the saved indicators and sets `curPer`
 * from the last saved period. Setting `assetPair` rebuilds the period tabs and clicks one of them,
 * which runs `selectPeriod` and then `reloadChart` through `KLineChartState`. Lifecycle callbacks
 * start and stop the live candle subscription, and EventBus events refresh the periods, the chart
 * height or the loaded time range.
 */
package com.jaltano.ui

import com.jaltano.ui.market.KlinePeriodManageActivity.Companion.spotPeriodText
import app.util.IndicatorType
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.github.jalvitra.klinechart.BaseKLineChartView
import com.github.jalvitra.klinechart.KLineChartView
import com.github.jalvitra.klinechart.KLineChartAdapter
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.KlineEndTimeSelectedEvent
import com.jaltano.app.KlineHeightChangedEvent
import com.jaltano.app.XNPeriodsChangedEvent
import com.jaltano.kline.KLineChartFullScreenActivity
import com.jaltano.model.MyAssetPair
import com.jaltano.model.PeriodXNWrapper
import com.jaltano.ui.market.KlinePeriodManageActivity
import com.jaltano.ui.order.AllOrdersActivity
import com.jaltano.view.BubbleLayout
import com.wk.chart.ChartView
import app.dialog2.KlineSettingsDialog
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.KLineChartState
import app.util.SpacingItemDecoration2
import app.util.inflateFromView
import app.util.overrideTransition
import app.util.select
import app.util.setInvisible
import app.util.setVisible
import app.util.unselect
import java.util.Date

class KlineCtrlView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), DefaultLifecycleObserver {
    /**
     * The cast throws if the hosting context is not an `AbsActivity`, and being lazy it runs only
     * when a handler first needs the activity.
     */
    private val activity: AbsActivity by lazy {
        context as AbsActivity
    }

    /**
     * The same adapter is handed to the chart in `initView`, and the `assetPair` setter updates
     * its scale.
     */
    private val chartAdapter = KLineChartAdapter()
    /**
     * The period now on screen: set in `initView`, replaced in `selectPeriod`, and read by every
     * reload; reading it before `initView` throws.
     */
    private lateinit var curPer: PeriodXNWrapper
    /**
     * Makes the candle selection tracking event fire at most once per view instance.
     */
    private var candlesReported = false
    /**
     * Tab periods from Hawk, or the defaults; item i labels `outTabs[i]`, and the popup leaves out
     * every period in this list.
     */
    private var periods: List<PeriodXNWrapper>? = null

    /**
     * The five fixed tabs, in the same order as `periods`; `refreshPeriods` stores each tab's
     * period in its `tag`.
     */
    private val outTabs by lazy {
        listOf(
            findViewById<TabTextView>(R.id.period0),
            findViewById<TabTextView>(R.id.period1),
            findViewById<TabTextView>(R.id.period2),
            findViewById<TabTextView>(R.id.period3),
            findViewById<TabTextView>(R.id.period4)
        )
    }

    private val mainIndexTabs by lazy {
        listOf(
            findViewById<DittoTextView>(R.id.mainIndexMA),
            findViewById<DittoTextView>(R.id.mainIndexEMA),
            findViewById<DittoTextView>(R.id.mainIndexBOLL)
        )
    }

    private val subIndexTabs by lazy {
        listOf(
            findViewById<DittoTextView>(R.id.subIndexMACD),
            findViewById<DittoTextView>(R.id.subIndexKDJ),
            findViewById<DittoTextView>(R.id.subIndexRSI)
        )
    }

    init {
        inflate(context, R.layout.view_kline, this)
        // Skipped in the layout editor, so the preview never touches the lifecycle, EventBus, Hawk
        // or the activity cast.
        if (!isInEditMode)
            initView()
    }

    fun updateBidAsk(bid: String, ask: String) {
        findViewById<KLineChartView>(R.id.kline).setBidAskPrice(bid, ask)
    }

    /**
     * Reloads the current pair and period with no paging direction and no time anchor.
     */
    fun refreshChart(onComplete: (() -> Unit)?) {
        reloadChart(null, null, null, onComplete)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Streams candle patches for the current pair and period into the chart; `onPause` cancels
        // the stream.
        KLineChartState.subscribeCandlePatches(assetPair?.name, curPer.p, findViewById(R.id.kline))
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        KLineChartState.cancelCandleSubscription()
    }

    override fun onStart(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Undoes the registration made in `initView`.
        AppUtils.unregisterEventBus(this)
    }

    @org.greenrobot.eventbus.Subscribe
    fun onEvent(event: Any?) {
        // Any other event type falls through and is ignored.
        when (event) {
            is XNPeriodsChangedEvent -> {
                refreshPeriods()
            }
            is KlineHeightChangedEvent -> {
                KLineChartState.setKlineHeight(findViewById(R.id.kline), KLineChartState.getHeightScale())
            }
            is KlineEndTimeSelectedEvent -> {
                // Reloads the chart around the chosen end time and open time.
                reloadChart(null, event.selTime, event.openTime, null)
            }
        }
    }

    var assetPair: MyAssetPair? = null
        set(value) {
            field = value
            // The chart uses two decimals when the pair is null.
            chartAdapter.setScale(value?.quoteScale ?: 2)
            // Clearing the tabs first matters, because `selectPeriod` returns early on an already
            // selected tab, and the click made by `refreshPeriods` would then not reload for the
            // new pair.
            outTabs.forEach { it.unselect() }
            refreshPeriods()
        }

    private fun onCandlesSelected(view: BaseKLineChartView, any: Any, index: Int) {
        // Only the first selection is tracked; later ones return here.
        if (candlesReported)
            return
        candlesReported = true
        AppUtils.trackEvent("Kline/candles")
    }

    private fun onLoadMore(isLeft: Boolean) {
        // `isLeft` tells the loader which side of the chart to extend.
        reloadChart(isLeft, null, null, null)
    }

    private fun onOrderClicked(buy: Boolean, orderPrice: Long, dealPrice: Long) {
        // The buy flag becomes the side string "BID" or "ASK".
        ActivityLauncher.openAllOrders(activity, assetPair, AllOrdersActivity.OrderType.Coin, "", AllOrdersActivity.ContractCurrent.History, orderPrice, dealPrice, if (buy) "BID" else "ASK")
    }

    private fun onShareClicked(view: View) {
        // When the dialog applies, the chart settings are reapplied to the chart.
        KlineSettingsDialog(activity, assetPair?.uuid, { KLineChartState.applyChartSettings(findViewById(R.id.kline), true) }).show()
    }

    private fun onMainIndexClicked(view: DittoTextView, i: Int, v: View) {
        // Clicking the selected tab turns the main indicator off and saves NONE. Otherwise the
        // selection is exclusive, with index 0→MA, 1→EMA and 2→BOLL, and `initView` reads the
        // saved choice back.
        if (view.isSelected) {
            view.unselect()
            findViewById<BaseKLineChartView>(R.id.kline).setMainIndicator(IndicatorType.NONE)
            com.orhanobut.hawk.Hawk.put("kline_xn_last_main_index", IndicatorType.NONE)
        } else {
            mainIndexTabs.forEach { tv -> tv.unselect() }
            view.select()
            val indexType = when (i) {
                1 -> IndicatorType.EMA
                2 -> IndicatorType.BOLL
                else -> IndicatorType.MA
            }
            findViewById<KLineChartView>(R.id.kline).setMainIndicator(indexType)
            com.orhanobut.hawk.Hawk.put("kline_xn_last_main_index", indexType)
        }
    }

    private fun onMoreTimeClicked(view: View) {
        AppUtils.trackEvent("Kline/moreTimeSelection")
        showMorePeriods()
    }

    private fun onDepthClicked(view: View) {
        AppUtils.trackEvent("Kline/depth")
        showDepth()
    }

    private fun onFullScreenClicked(view: View) {
        AppUtils.trackEvent("Kline/fullScreen")
        // The pair travels as JSON under "asset_pair_json", so the other screen must parse it.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, KLineChartFullScreenActivity::class.java, arrayOf("asset_pair_json" to Gson().toJson(assetPair)))
        activity.overrideTransition(R.anim.push_in_from_right, 0)
    }

    private var popupWindow: PopupWindow? = null

    private fun refreshPeriods() {
        try {
            // If reading Hawk throws, `periods` keeps its previous value.
            periods = com.orhanobut.hawk.Hawk.get("kline_xn_periods_saved") as List<PeriodXNWrapper>?
        } catch (e: Exception) {
        }
        // A null list counts as size 0, so a missing or shorter saved list falls back to the full
        // default list.
        if ((periods?.size ?: 0) < KlinePeriodManageActivity.spotDefaultPeriods.size) {
            periods = KlinePeriodManageActivity.spotDefaultPeriods
        }
        periods?.forEachIndexed { i, period ->
            outTabs.getOrNull(i)?.let { tv ->
                tv.tag = period
                tv.text = period.spotPeriodText
                tv.setOnClickListener {
                    selectPeriod(tv, period)
                }
            }
        }
        // Finds the tab whose stored period equals `curPer`.
        val countTab = outTabs.find {
            KlinePeriodManageActivity.isSameSpotPeriod(it.tag as PeriodXNWrapper, curPer)
        }
        // With no matching tab, a period still known in `spotPeriods` is selected without a tab
        // and shown on the "more" label. Otherwise the second tab is clicked.
        if (countTab == null) {
            // 说明分别被删除，或者隐藏了
            if (KlinePeriodManageActivity.spotPeriods.any { KlinePeriodManageActivity.isSameSpotPeriod(it, curPer) }) {
                selectPeriod(null, curPer)
            } else {
                outTabs[1].callOnClick()
            }
        } else {
            // `callOnClick` goes through the tab's listener into `selectPeriod`, which reloads the
            // chart.
            countTab.callOnClick()
        }
    }

    /**
     * The popup lists only `spotPeriods` entries that are not already shown on a tab.
     */
    private fun showMorePeriods() {
        val view = inflateFromView(this, R.layout.view_kline_more_periods)
        view.findViewById<RecyclerView>(R.id.morePeriods).addItemDecoration(SpacingItemDecoration2(5))
        view.findViewById<RecyclerView>(R.id.morePeriods).adapter = PeriodAdapter().apply {
            setNewData(KlinePeriodManageActivity.spotPeriods.filter { spotPeriod -> periods?.any { KlinePeriodManageActivity.isSameSpotPeriod(it, spotPeriod) } != true })
        }
        view.findViewById<TextView>(R.id.managePeriods).setOnClickListener {
            onManagePeriodsClicked(it)
        }
        // A focusable popup that accepts outside touches closes when the user taps outside it. The
        // reference is kept so that `selectPeriod` and the manage action can close it.
        popupWindow = PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true).also {
            it.isOutsideTouchable = true
            it.showAsDropDown(findViewById<View>(R.id.popupAnchor))
        }
    }

    private fun onManagePeriodsClicked(view: View) {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, KlinePeriodManageActivity::class.java, arrayOf())
        popupWindow?.dismiss()
    }

    /**
     * An inner class, so it can read `curPer` and call `selectPeriod` on this view.
     */
    private inner class PeriodAdapter : BaseQuickAdapter<PeriodXNWrapper, BaseViewHolder>(R.layout.item_kline_period) {
        override fun convert(helper: BaseViewHolder, item: PeriodXNWrapper) {
            (helper.itemView as? DittoTextView)?.let { tv ->
                tv.text = item.spotPeriodText
                // Highlights the entry for the period now shown.
                if (KlinePeriodManageActivity.isSameSpotPeriod(curPer, item)) {
                    tv.select()
                } else {
                    tv.unselect()
                }
                tv.setOnClickListener { onItemClicked(tv, item, it) }
            }
        }

        private fun onItemClicked(view: DittoTextView, item: PeriodXNWrapper, v: View) {
            selectPeriod(view, item)
        }
    }

    private fun reloadChart(isLeft: Boolean?, selTime: Date?, openTime: Date?, onComplete: (() -> Unit)?) {
        // Does nothing while no pair is set.
        assetPair?.let {
            KLineChartState.loadCandlesForPair(findViewById(R.id.kline), it, curPer, isLeft, selTime, openTime, onComplete)
        }
    }

    private fun selectPeriod(tabPeriod: TextView?, e: PeriodXNWrapper) {
        // A tab that is already selected returns here, so nothing reloads. A null tab or a popup
        // item never returns here.
        if (tabPeriod?.isSelected == true) {
            return
        }
        outTabs.forEach { it.unselect() }
        // A fixed tab is highlighted and the "more" label is reset. A popup or restored period
        // instead puts its name on the "more" label and closes the popup.
        if (outTabs.contains(tabPeriod)) {
            findViewById<DittoTextView>(R.id.klineMoreTxt)?.unselect()
            findViewById<DittoTextView>(R.id.klineMoreTxt)?.setText(R.string.str_share_more)
            tabPeriod?.select()
        } else {
            findViewById<DittoTextView>(R.id.klineMoreTxt)?.select()
            findViewById<DittoTextView>(R.id.klineMoreTxt)?.setText(e.spotPeriodText)
            popupWindow?.dismiss()
        }
        // `curPer` must change before `reloadChart`, which reads it. The saved copy is what
        // `initView` restores next time.
        curPer = e
        KlinePeriodManageActivity.saveLastSpotPeriod(e)
        // Selecting a period always leaves the depth view.
        showKlineLayout()
        reloadChart(null, null, null, null)
    }

    private fun showKlineLayout() {
        findViewById<LinearLayout>(R.id.klineLayout).setVisible()
        findViewById<ChartView>(R.id.depthView).setInvisible()
        findViewById<LinearLayout>(R.id.depthIndicator).setInvisible()
        findViewById<TabTextView>(R.id.klineDep).unselect()
    }

    private fun showDepth() {
        (findViewById<LinearLayout>(R.id.klineLayout)).setInvisible()
        (findViewById<BubbleLayout>(R.id.bubbleTipLayout)).setInvisible()
        (findViewById<ChartView>(R.id.depthView)).setVisible()
        (findViewById<LinearLayout>(R.id.depthIndicator)).setVisible()
        // Every period tab and the "more" label are cleared, so clicking the same period
        // afterwards passes the early return in `selectPeriod`.
        findViewById<TabTextView>(R.id.klineDep).select()
        outTabs.forEach { it.unselect() }
        findViewById<DittoTextView>(R.id.klineMoreTxt).unselect()
    }

    private fun onIndexClicked(view: View) {
        AppUtils.trackEvent("Kline/index")
        ActivityLauncher.openKlineSetting(activity, assetPair)
    }

    private fun onSubIndexClicked(view: DittoTextView, i: Int, v: View) {
        // A second click hides the sub chart and saves -1. Otherwise the tab index i goes straight
        // to `setChildDraw` and is saved.
        if (view.isSelected) {
            view.unselect()
            findViewById<KLineChartView>(R.id.kline).hideChildDraw()
            com.orhanobut.hawk.Hawk.put("kline_xn_last_sub_index", -1)
        } else {
            subIndexTabs.forEach { tv -> tv.unselect() }
            view.select()
            findViewById<KLineChartView>(R.id.kline).setChildDraw(i)
            com.orhanobut.hawk.Hawk.put("kline_xn_last_sub_index", i)
        }
    }

    private fun initView() {
        // `curPer` is assigned below before any tab is clicked, because the lifecycle callbacks
        // and `refreshPeriods` read it.
        activity.lifecycle.addObserver(this)
        AppUtils.registerEventBus(this)

        KLineChartState.setupChart(findViewById(R.id.kline))
        KLineChartState.setKlineHeight(findViewById(R.id.kline), KLineChartState.getHeightScale())
        findViewById<KLineChartView>(R.id.kline).let {
            it.setAdapter(chartAdapter)
            it.setLoadMoreListener { left -> onLoadMore(left) }
            it.setOrderClickListener { buy, orderPrice, dealPrice -> onOrderClicked(buy, orderPrice, dealPrice) }
            it.setOnSelectedChangedListener { view, any, i -> onCandlesSelected(view, any, i) }
        }

        curPer = KlinePeriodManageActivity.getLastSpotPeriod()

        findViewById<ImageView>(R.id.shareMe).setOnClickListener { onShareClicked(it) }
        findViewById<LinearLayout>(R.id.moreTimeSelection).setOnClickListener { onMoreTimeClicked(it) }
        findViewById<TabTextView>(R.id.klineDep).enableFitText()
        findViewById<TabTextView>(R.id.klineDep).setOnClickListener { onDepthClicked(it) }

        mainIndexTabs.forEachIndexed { i, tv -> tv.setOnClickListener { onMainIndexClicked(tv, i, it) } }
        // Restores the main indicator through the tab click handlers. All tabs start unselected,
        // so each click selects rather than toggles off, and MA is the default when nothing is
        // saved.
        when (com.orhanobut.hawk.Hawk.get("kline_xn_last_main_index", IndicatorType.MA)) {
            IndicatorType.NONE -> findViewById<BaseKLineChartView>(R.id.kline).setMainIndicator(IndicatorType.NONE)
            IndicatorType.EMA -> mainIndexTabs[1].callOnClick()
            IndicatorType.BOLL -> mainIndexTabs[2].callOnClick()
            else -> mainIndexTabs[0].callOnClick()
        }
        subIndexTabs.forEachIndexed { i, tv -> tv.setOnClickListener { onSubIndexClicked(tv, i, it) } }
        // `getOrNull` turns a saved -1, or any out-of-range index, into no restore.
        subIndexTabs.getOrNull(com.orhanobut.hawk.Hawk.get("kline_xn_last_sub_index", -1))?.callOnClick()
        findViewById<RelativeLayout>(R.id.indexSettings).setOnClickListener { onIndexClicked(it) }

        findViewById<ImageView>(R.id.fullScreen).setOnClickListener { onFullScreenClicked(it) }
    }

}
