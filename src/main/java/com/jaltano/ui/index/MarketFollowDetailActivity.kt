/*
 * Shows the profit details of a followed trading strategy and lets the user follow it too.
 * onCreate reads a StrategyFollows from the "detail" intent extra, fills the header views from it,
 * sets up the line chart and then loads a FollowStrategyDetail through the data manager. The
 * loaded detail refreshes the follow figures and puts up to the last 100 profit records into
 * profitsRecords, which updateChart plots as two percentage lines. The x-axis labels and the tap
 * bubble both read from that same list, so each chart x value must stay an index into it. After a
 * successful follow, a dialog offers to reload the details or to jump to the trade page.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import bigone.api.R

import com.bramemex.lib.ditto.DittoRelativeLayout
import com.github.mikephil.charting.charts.LineChart
import com.jaltano.activity.BaseActivity
import com.jaltano.app.XNOrderSwitchGridEvent
import com.jaltano.dialog.CommonDialog
import com.jaltano.model.FollowStrategyDetail
import com.jaltano.model.StrategyFollows
import com.jaltano.model.StrategyProfitsRecord
import com.jaltano.model.StrategyType
import com.jaltano.view.BubbleLayout
import com.jaltano.view.DiyFontTextView

import app.dialog.GridFollowDialog
import bigone.api.R.id as ViewIds
import app.util.TextViewUtils
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.emitSuccessIfActive
import app.util.formatAmount
import app.util.formatAxisValue
import app.util.formatDateSafe
import app.util.formatDotHalf
import app.util.formatPercent
import app.util.formatUpDecimal
import app.util.getSerializableExtraCompat
import util.halfUp
import app.util.inflateLayout
import app.util.isPositiveValue
import app.util.multiplyStrings
import app.util.setBottomDrawableRes
import app.util.setGone
import app.util.showActivityMessageRes
import app.util.toDecimal
import util.toFloatSafe
import app.util.toObservableIo

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import io.reactivex.Single

import com.github.mikephil.charting.formatter.ValueFormatter

import com.github.mikephil.charting.highlight.Highlight

import com.github.mikephil.charting.listener.OnChartValueSelectedListener

/**
 * 已关注的带单盈利详情。
 */
@SuppressLint("SetTextI18n")
class MarketFollowDetailActivity : BaseActivity() {

    /**
     * Set in onCreate; if the extra is missing the activity finishes and returns before any other
     * code reads it.
     */
    private lateinit var info: StrategyFollows
    /**
     * Replaced in onCreate by the part of the pair after the "-", then appended as a unit suffix
     * to labels and to the loaded amounts.
     */
    private var quoteAsset = "USDT" // 计价单位
    /**
     * The list index of each record is its x value in both chart datasets, and it is replaced as a
     * whole on each successful load.
     */
    private val profitsRecords = mutableListOf<StrategyProfitsRecord>()
    private val maxLabelCount = 3
    /**
     * Rounds the float x to the nearest whole index, so 2.0 becomes "2.0", then index 2, then that
     * record's time as a dash-style date. An index outside the list passes null time to
     * formatDateSafe.
     */
    private val xAxisFormatter = object : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return AppUtils.dashDateFormat.formatDateSafe(
                profitsRecords.getOrNull(value.toString().halfUp(0, true).toInt())?.time
            )
        }
    }
    /**
     * The y values are already percentages, because updateChart multiplies by 100, so this only
     * formats the number.
     */
    private val yAxisFormatter = object : ValueFormatter() {
        override fun getAxisLabel(value: Float, axisBase: AxisBase?): String {
            return formatAxisValue(value.toString())
        }
    }
    /**
     * Reused on every tap to hold the chart's locally visible area.
     */
    private val visibleRect = Rect()
    /**
     * Used both as the popup's fixed height and in the vertical offset in showPointDetail, so the
     * bubble's bottom edge lands on the tapped point.
     */
    private val popupHeight = AppUtils.dpToPxInt(94)

    // 数据点展开的气泡弹窗，显示数据点详情
    private val bubbleLayout by lazy { inflateLayout(R.layout.view_grid_profits) as BubbleLayout }
    /**
     * Lazily created around the bubble layout; the dismiss in onDestroy creates it if it was never
     * shown.
     */
    private val popupWindow by lazy {
        PopupWindow(
            bubbleLayout,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            popupHeight
        ).apply {
            isOutsideTouchable = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_detail)
        findViewById<TextView>(ViewIds.followName).setOnClickListener { finish() }
        // On a missing extra, the early return also skips chart setup and loading, so no later
        // method runs with info uninitialised.
        info =
            intent.getSerializableExtraCompat("detail", StrategyFollows::class.java) ?: run {
                Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
                finish()
                return
            }
        // Expects a pair of the form base-quote, for example "BTC-USDT", which gives the title
        // "BTC" plus the profit-rate text and sets quoteAsset to "USDT".
        info.pair.split("-").apply {
            findViewById<TextView>(ViewIds.profitsTitleTv).text = "${get(0)} ${getString(R.string.str_profits_rate)}"
            quoteAsset = get(1)
        }
        findViewById<TextView>(ViewIds.followName).text = info.user
        // Martingale strategies relabel the grid profit and rate fields; every other type keeps
        // the layout's labels.
        if (info.type == StrategyType.MARTINGALE) {
            TextViewUtils.setTextRes(findViewById<DiyFontTextView>(ViewIds.gridProfitTv), R.string.grid_argb_profit)
            TextViewUtils.setTextRes(findViewById<TextView>(ViewIds.gridRateTv), R.string.strategy_profit_rate)
        }
        // When carry info is hidden the whole block is gone; otherwise its labels get the quote
        // unit. loadFollowDetail fills the matching values only when the loaded detail's own
        // showCarry is true.
        if (!info.showCarry) {
            findViewById<DittoRelativeLayout>(ViewIds.carryInfoLayout).setGone()
        } else {
            findViewById<DiyFontTextView>(ViewIds.investValueLabel).append(" ($quoteAsset)")
            findViewById<DiyFontTextView>(ViewIds.totalProfitLabel).append(" ($quoteAsset)")
            findViewById<DiyFontTextView>(ViewIds.gridProfitTv).append(" ($quoteAsset)")
        }
        // Both rates are shown signed and coloured by the sign of their decimal value.
        findViewById<TextView>(ViewIds.yearYieldTv).apply {
            text = formatPercent(info.yearYield, withSign = true)
            setTextColor(AppUtils.getThemeColor(toDecimal(info.yearYield).isPositiveValue(true)))
        }
        findViewById<TextView>(ViewIds.gridRateValueTv).apply {
            text = formatPercent(info.gridRate, withSign = true)
            setTextColor(AppUtils.getThemeColor(toDecimal(info.gridRate).isPositiveValue(true)))
        }
        // Running days are shown as a whole number rounded up, and the profit count as a whole
        // number.
        findViewById<TextView>(ViewIds.runningDaysTv).text = info.runningDays.formatUpDecimal(0)
        findViewById<TextView>(ViewIds.profitsCountTv).text = info.profitsCount.formatDotHalf(0)
        // These counts are first shown from the intent data and overwritten once the detail has
        // loaded.
        findViewById<TextView>(ViewIds.followedCountTv).text = info.followedCount
        findViewById<TextView>(ViewIds.followedTotalTv).text = info.followedCountTotal
        // Blocks following one's own strategy by comparing the strategy's cid with the current
        // customer id.
        findViewById<TextView>(ViewIds.followBtn).setOnClickListener {
            if (info.cid == AppUtils.customerId) {
                showActivityMessageRes(R.string.grid_follow_err_self)
                return@setOnClickListener
            }
            GridFollowDialog(
                this,
                info
            ) {
                // Runs from the dialog's callback, which opens the success dialog.
                showCreateSuccessDialog()
            }.show()
        }
        // The chart is configured before loading, so the formatters and the selection listener are
        // in place when data arrives.
        initChart()
        loadFollowDetail()
    }

    private fun initChart() {
        findViewById<LineChart>(ViewIds.profitsChart).apply {
            setNoDataText("")
            setExtraBottomOffset(12f)
            setExtraRightOffset(36f)
            description.setText("")
            val labelColor = AppUtils.getThemeAttr(R.attr.b1_text_light_dark_gray)
            setScaleEnabled(false)
            legend.setEnabled(false)
            axisRight.setEnabled(false)

            xAxis.apply {
                setTextSize(12f)
                setDrawGridLines(false)
                setTextColor(labelColor)
                setValueFormatter(xAxisFormatter)
                setPosition(XAxis.XAxisPosition.BOTTOM)
            }

            axisLeft.apply {
                setTextSize(12f)
                setDrawGridLines(false)
                setTextColor(labelColor)
                setValueFormatter(yAxisFormatter)
                // Forces exactly four evenly spaced labels on the left axis, whatever the data
                // range.
                setLabelCount(4, true)
            }

            // Tapping a point opens the bubble; tapping empty space closes it.
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight) {
                    showPointDetail(e, h)
                }

                override fun onNothingSelected() {
                    popupWindow.dismiss()
                }

            })
        }
    }

    /**
     * 数据点展开弹窗
     */
    @SuppressLint("SetTextI18n")
    private fun showPointDetail(entry: Entry, ii: Highlight) {
        // Closes any open bubble first, so it can be shown again at the new point.
        popupWindow.dismiss()

        bubbleLayout.apply {
            // Both datasets attach the same record to each entry, so the bubble shows both yields
            // whichever line was tapped.
            val yData = entry.getData() as StrategyProfitsRecord
            findViewById<TextView>(ViewIds.bubbleTimeTv).text =
                AppUtils.dashDateFormat.formatDateSafe(yData.time)

            val profitRateText = formatPercent(yData.yield)
            findViewById<TextView>(ViewIds.bubbleYieldTv).text = profitRateText

            // Only the first asset yield is shown, matching the second chart line.
            val apRateText = formatPercent(yData.assetYield[0].yield)
            findViewById<TextView>(ViewIds.bubbleAssetYieldTv).text = apRateText

            findViewById<TextView>(ViewIds.bubbleTitleTv).text =
                this@MarketFollowDetailActivity.findViewById<TextView>(ViewIds.profitsTitleTv).text
        }
        // Measuring with unspecified specs gives the bubble a measured width before it is shown,
        // which the horizontal offset needs.
        bubbleLayout.measure(0, 0)
        // In the left half of the chart, the arrow sits 12dp from the bubble's left edge and the
        // bubble starts 16dp left of the point. Otherwise the arrow sits 20dp from the right edge
        // and the bubble ends 16dp right of the point. For a 1000px-wide chart, a tap at x=300
        // takes the left branch.
        val offsetX =
            if (ii.getXPx() < findViewById<LineChart>(ViewIds.profitsChart).measuredWidth / 2) {
                bubbleLayout.setLookPosition(AppUtils.dpToPxInt(12))
                ii.getXPx() - AppUtils.dpToPxInt(16)
            } else {
                bubbleLayout.setLookPosition(bubbleLayout.measuredWidth - AppUtils.dpToPxInt(20))
                ii.getXPx() - bubbleLayout.measuredWidth + AppUtils.dpToPxInt(16)
            }
        bubbleLayout.invalidate()
        findViewById<LineChart>(ViewIds.profitsChart).getLocalVisibleRect(visibleRect)
        // If the point lies below the chart's visible bottom, this extra distance lifts the bubble
        // by the same amount; otherwise it is 0.
        val visibleBottom = if (visibleRect.bottom < ii.getYPx()) {
            (ii.getYPx() - visibleRect.bottom).toInt()
        } else {
            0
        }
        // The offset is relative to the chart's bottom edge. Subtracting the chart height moves to
        // its top, adding the point's y moves to the point, and subtracting popupHeight puts the
        // bubble just above it. For a 600px chart and a point at y=400, the offset is -200 -
        // popupHeight.
        popupWindow.showAsDropDown(
            findViewById<LineChart>(ViewIds.profitsChart),
            offsetX.toInt(),
            -findViewById<LineChart>(ViewIds.profitsChart).measuredHeight -
                    popupHeight - visibleBottom + ii.getYPx().toInt()
        )
    }

    /**
     * 图表绘制
     */
    private fun updateChart() {
        // With no records the chart keeps whatever it showed before.
        if (profitsRecords.isEmpty()) return
        // Each yield string is multiplied by 100 and rounded to two decimals before becoming a
        // float, so "0.0123" is plotted as 1.23.
        val accountYieldSet = LineDataSet(
            profitsRecords
                .mapIndexed { index, strategyProfitsRecord ->
                    Entry(
                        index.toFloat(),
                        toFloatSafe(
                            multiplyStrings(
                                strategyProfitsRecord.yield,
                                "100"
                            ).formatDotHalf(2)
                        ),
                        strategyProfitsRecord
                    )
                },
            ""
        )
            .apply {
                setDrawValues(false)
                // Dots are drawn only for a single record, since a line needs two points to be
                // visible.
                setDrawCircles(profitsRecords.size == 1)
                setDrawHorizontalHighlightIndicator(false)
                setColor(AppUtils.getColor(R.color.purple_6138))
            }
        val assetYieldSet = LineDataSet(
            profitsRecords
                .mapIndexed { index, strategyProfitsRecord ->
                    Entry(
                        index.toFloat(),
                        toFloatSafe(
                            multiplyStrings(
                                strategyProfitsRecord.assetYield[0].yield,
                                "100"
                            ).formatDotHalf(2)
                        ),
                        strategyProfitsRecord
                    )
                },
            ""
        )
            .apply {
                setDrawValues(false)
                setDrawCircles(profitsRecords.size == 1)
                setDrawHorizontalHighlightIndicator(false)
                setColor(AppUtils.getColor(R.color.orange_FF9820))
            }

        findViewById<LineChart>(ViewIds.profitsChart).apply {
            // With at most three records there is one label per record, except a single record,
            // which gets three. With more records there are three labels; for 10 records the
            // visible x range is set to a minimum of 7 and a maximum of 9.
            if (profitsRecords.size <= maxLabelCount) {
                xAxis.setLabelCount(
                    if (profitsRecords.size == 1) maxLabelCount else profitsRecords.size,
                    true
                )
            } else {
                xAxis.setLabelCount(maxLabelCount, true)
                setVisibleXRange(profitsRecords.size - maxLabelCount.toFloat(), profitsRecords.size - 1.toFloat())
            }
            // Both lines share one LineData, and invalidate redraws the chart with it.
            setData(LineData(accountYieldSet, assetYieldSet))
            invalidate()
        }
    }

    /**
     * 创建成功
     */
    private fun showCreateSuccessDialog() {
        CommonDialog.Builder(this)
            .apply {
                setContentView(inflateLayout(R.layout.view_liquidity_apr).apply {
                    findViewById<TextView>(ViewIds.titleTv).let {
                        TextViewUtils.setTextRes(it, R.string.grid_create_suc)
                        it.compoundDrawablePadding = AppUtils.dpToPxInt(20)
                        it.setBottomDrawableRes(R.drawable.ic_checked_circle_green)
                    }
                    TextViewUtils.setTextRes(findViewById<TextView>(ViewIds.content), R.string.grid_create_suc_tip)
                })
                // Closing reloads the details, so the follower counts include the new follow.
                setCancelText(R.string.str_close) { loadFollowDetail() }
                // Opens the trade page, then posts the switch event after 1500 ms, falling back to
                // SPOT_GRID when the strategy type is null.
                setOkText(R.string.str_go_check) {
                    ActivityLauncher.openTradePage(this@MarketFollowDetailActivity, null, true)
                    findViewById<TextView>(ViewIds.followName).postDelayed({
                        AppUtils.postEvent(
                            XNOrderSwitchGridEvent(
                                info.type ?: StrategyType.SPOT_GRID
                            )
                        )
                    }, 1500)
                }
                build().show()
            }
    }

    /**
     * 加载跟单详情
     */
    private fun loadFollowDetail() {
        // The detail is fetched inside a Single, converted through toObservableIo and registered
        // through addDisposable. Only the success path is handled here.
        addDisposable(Single.create<FollowStrategyDetail> { emitter ->
            emitter.emitSuccessIfActive(AppUtils.dataManager.getFollowStrategyDetail(info.id))
        }.toObservableIo().subscribe {
            findViewById<TextView>(ViewIds.followValueTv).text =
                "${it.followValue.formatDotHalf()} $quoteAsset"
            findViewById<TextView>(ViewIds.followProfitTv).text =
                "${it.followProfit.formatDotHalf()} $quoteAsset"
            findViewById<TextView>(ViewIds.followedCountTv).text = it.count
            findViewById<TextView>(ViewIds.followedTotalTv).text = it.allCount
            // The carry figures are written only when the loaded detail allows them.
            if (it.showCarry) {
                findViewById<TextView>(ViewIds.investValueTv).text =
                    it.investValue.formatAmount()
                findViewById<TextView>(ViewIds.totalProfitTv).text = it.totalProfit.formatDotHalf()
                findViewById<TextView>(ViewIds.gridProfitValueTv).text = it.stgProfit.formatDotHalf()
            }
            // Keeps the last 100 records; a null or empty list leaves the current records and
            // chart unchanged.
            it.records?.takeLast(100)
                ?.takeIf { list -> list.isNotEmpty() }
                ?.let { profitsList ->
                    profitsRecords.clear()
                    profitsRecords.addAll(profitsList)
                    updateChart()
                }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bubble popup is closed when the activity is destroyed.
        popupWindow.dismiss()
    }

}
