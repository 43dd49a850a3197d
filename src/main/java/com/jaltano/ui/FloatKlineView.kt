/*
 * A collapsible panel that shows a candlestick chart for one asset pair, with a row of period tabs
 * above it. The constructor ties each tab to a period and sends header, toggle and tab clicks to
 * onClick. Expanding for the first time sets up the chart and clicks the saved period tab, which
 * sets curPeriod and loads candles through KLineChartState; collapsing cancels the candle
 * subscription. bindAssetPair must run before anything loads, because refreshChart does nothing
 * until assetPair is set.
 */
package com.jaltano.ui

import com.jaltano.ui.market.KlinePeriodManageActivity.Companion.spotPeriodText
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
import com.github.jalvitra.klinechart.KLineChartView
import com.github.jalvitra.klinechart.KLineChartAdapter
import com.jaltano.activity.BaseActivity
import com.jaltano.app.KlineTouchedPriceEvent
import com.jaltano.model.MyAssetPair
import com.jaltano.model.PeriodXNWrapper
import com.jaltano.ui.account.PreferenceActivity
import com.jaltano.ui.market.KlinePeriodManageActivity
import com.jaltano.ui.order.AllOrdersActivity
import app.util.PreferenceStore
import bigone.api.R.id as ViewIds
import app.util.KLineChartState
import app.util.AppUtils.getStringRes
import app.util.gone
import app.util.AppUtils.isColorReversed
import app.util.isGone
import app.util.AppUtils.isLightTheme
import app.util.isVisible
import app.util.ActivityLauncher
import app.util.AppUtils.postEvent
import app.util.replaceDashWithSlash
import app.util.visible

class FloatKlineView : LinearLayout, View.OnClickListener {

	/**
	 * Set by bindAssetPair; act is later used to open the order history screen.
	 */
	private lateinit var act: BaseActivity
	private lateinit var assetPair: MyAssetPair
	private lateinit var pairName: String

	/**
	 * Tabs that received a period, in child order; onClick matches clicks against this list.
	 */
	private val tabViews: MutableList<TabTextView> = arrayListOf()

	/**
	 * Called before the state changes, with true when the panel is about to expand.
	 */
	var onToggle: ((expanded: Boolean) -> Unit)? = null

	/**
	 * An empty datas list means no candles have been loaded yet, so toggleExpand treats it as the
	 * first expansion.
	 */
	private val mAdapter: KLineChartAdapter by lazy { KLineChartAdapter() }

	/**
	 * Assigned only by a tab click in onClick, so refreshChart must not reach it before a tab has
	 * been clicked.
	 */
	private lateinit var curPeriod: PeriodXNWrapper

	constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
		orientation = VERTICAL

		inflate(context, R.layout.view_float_kline, this)

		// Skipped in the layout editor, where the period list is not read.
		if (!isInEditMode) {
			(ViewIds.periodsLayout.child() as LinearLayout).also { spotPeriodView ->
				(0..spotPeriodView.childCount.dec()).forEach {
					// Child i takes spotPeriods[i]. A child with no matching period, or one that
					// is not a TabTextView, is hidden; for example, 10 children and 8 periods
					// hides the last two.
					val view = spotPeriodView.getChildAt(it)
					KlinePeriodManageActivity.spotPeriods.getOrNull(it)?.let { period ->
						(view as? TabTextView)?.apply {
							tag = period
							setText(period.spotPeriodText)
							setOnClickListener(this@FloatKlineView)
							tabViews.add(this)
						} ?: view.gone()
					} ?: view.gone()
				}
			}

		}

		(ViewIds.floatKToggle.child() as ImageView).setOnClickListener(this)
		(ViewIds.floatKHeader.child() as RelativeLayout).setOnClickListener(this)
	}

	/**
	 * The arrow turns 180 when the position and the expanded state differ: bottom and collapsed
	 * gives 180, bottom and expanded gives 0, matching the rotations set in toggleExpand.
	 */
	var posBtm: Boolean = true
		set(value) {
			field = value
			val expanded = !(ViewIds.floatKline.child() as KLineChartView).isGone
			(ViewIds.floatKToggle.child() as ImageView).rotation = if (value != expanded) 180F else 0F
		}

	/**
	 * Applies the saved main indicator (MA by default) and loads candles for the pair and
	 * curPeriod. reset comes from the load-more listener and is passed on as isLeft; a plain
	 * refresh passes null.
	 */
	private fun refreshChart(reset: Boolean? = null) {
		// Returns without doing anything until bindAssetPair has run.
		if (!this::assetPair.isInitialized) return
		(ViewIds.floatKline.child() as KLineChartView)
				.setMainIndicator(PreferenceStore.get("kline_ct_last_main_index", IndicatorType.MA))

		(ViewIds.floatKline.child() as KLineChartView).let { mKLineChartView ->
			KLineChartState.loadCandlesForPair(mKLineChartView, assetPair, curPeriod,
					isLeft = reset)
		}
	}

	/**
	 * Runs only on the first expansion, while the adapter is still empty.
	 */
	private fun initChart() {
		val mKLineChartView = ViewIds.floatKline.child() as KLineChartView

		mKLineChartView.hideVolumeDraw()
		mKLineChartView.adapter = mAdapter
		KLineChartState.setupChart(mKLineChartView, true)

		mKLineChartView.setShowPending(false)

		// A tap on a price posts an event only when the click-to-fill preference is on.
		mKLineChartView.setClickPriceListener { price ->
			if (PreferenceActivity.isKlineClick2Fill()) {
				// 1 for spot pairs, 2 otherwise
				val tradePage = if (assetPair.assetPair != null) 1 else 2
				postEvent(KlineTouchedPriceEvent(tradePage, price))
			}
		}

		// Paging the chart loads more candles through the same path as a normal refresh.
		mKLineChartView.setLoadMoreListener { reset -> refreshChart(reset) }

		// Tapping an order marker opens spot order history, filtered to that marker's time window
		// and side.
		mKLineChartView.setOrderClickListener { isBid, startTime, endTime ->
			ActivityLauncher.openAllOrders(act, assetPair, AllOrdersActivity.OrderType.Coin,
					"",
					AllOrdersActivity.ContractCurrent.History,
					startTime,
					endTime,
					if (isBid) "BID" else "ASK")
		}
	}

	/**
	 * Stops the live candle updates that refreshChart started.
	 */
	private fun release() {
		KLineChartState.cancelCandleSubscription()
	}

	/**
	 * Flips between collapsed (title shown) and expanded (period tabs and chart shown).
	 */
	private fun toggleExpand() {
		onToggle?.invoke((ViewIds.floatKline.child() as KLineChartView).isGone)

		if ((ViewIds.floatKline.child() as KLineChartView).isGone) {
			(ViewIds.floatKName.child() as TextView).gone()
			(ViewIds.floatKTimesLayout.child() as HorizontalScrollView).visible()
			(ViewIds.floatKline.child() as KLineChartView).visible()
			(ViewIds.floatKToggle.child() as ImageView).rotation = if (posBtm) 0F else 180F

			if (mAdapter.datas.isEmpty()) {
				initChart()

				val initPeriodIndex = KlinePeriodManageActivity.spotPeriods.indexOf(KlinePeriodManageActivity.getLastSpotPeriod())
				// callOnClick goes through onClick, so it selects the tab, sets curPeriod, saves
				// it and loads candles.
				tabViews[initPeriodIndex].callOnClick()

				// Keep the selected period tab in view when it lies beyond the first ones
				if (initPeriodIndex > 5) {
					(ViewIds.floatKTimesLayout.child() as HorizontalScrollView).post {
						(ViewIds.floatKTimesLayout.child() as HorizontalScrollView).let { hsv -> hsv.fullScroll(View.FOCUS_RIGHT) }
					}
				}
			}

			// Reloads on every expansion, because collapsing cancelled the subscription.
			refreshChart()
		} else {
			(ViewIds.floatKName.child() as TextView).visible()
			(ViewIds.floatKTimesLayout.child() as HorizontalScrollView).gone()
			(ViewIds.floatKline.child() as KLineChartView).gone()
			(ViewIds.floatKline.child() as KLineChartView).clearSelection()
			(ViewIds.floatKToggle.child() as ImageView).rotation = if (posBtm) 180F else 0F

			// Once collapsed, the chart no longer receives candle updates.
			KLineChartState.cancelCandleSubscription()
		}
	}

	@SuppressLint("SetTextI18n")
	fun bindAssetPair(act: BaseActivity, assetPair: MyAssetPair) {
		this.act = act
		this.assetPair = assetPair
		setBidAsk("", "")
		pairName = assetPair.name
		mAdapter.setScale(assetPair.quoteScale.toInt())

		(ViewIds.floatKline.child() as KLineChartView).clearSelection()
		(ViewIds.floatKline.child() as KLineChartView).setTheme(isLightTheme())
		(ViewIds.floatKline.child() as KLineChartView).setColorReversed(isColorReversed())

		(ViewIds.floatKName.child() as TextView).text = "${pairName.replaceDashWithSlash()} ${getStringRes(R.string.str_chart)}"

		// With the chart hidden and nothing loaded yet, loading waits for the first expansion.
		if (!(ViewIds.floatKline.child() as KLineChartView).isVisible && mAdapter.datas.isEmpty()) return
		refreshChart()
	}

	override fun onClick(v: View?) {
		v ?: return

		when (v) {
			// The header and the arrow both toggle the panel.
			ViewIds.floatKHeader.child() as RelativeLayout, ViewIds.floatKToggle.child() as ImageView -> {
				toggleExpand()
			}
			in tabViews -> {
				// Clicking the tab that is already selected does nothing, so the chart does not
				// reload.
				if (v.isSelected) return
				tabViews.forEach {
					// Only the clicked tab stays selected.
					it.isSelected = it == v
				}
				v.tag.let { period ->
					curPeriod = period as PeriodXNWrapper
					KlinePeriodManageActivity.saveLastSpotPeriod(curPeriod)
					refreshChart()
				}
			}
		}

	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// Leaving the window cancels the candle subscription.
		release()
	}

	fun setBidAsk(bid: String, ask: String) {
		(ViewIds.floatKline.child() as KLineChartView).setBidAskPrice(bid, ask)
	}

	/**
	 * Keys are view ids, values are the views found for them.
	 */
	private val viewCache = mutableMapOf<Int, View?>()

	// Looks up a child view by id, caching views once found
	fun Int.child(): View? {

		// Only views that were found get cached, so an id that is not in the layout is searched
		// for again on every call.
		return (viewCache[this] ?: findViewById<View>(this)?.also { viewCache[this] = it })

	}
}
