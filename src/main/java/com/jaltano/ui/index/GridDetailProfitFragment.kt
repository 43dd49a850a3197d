/*
 * Shows a strategy's profit figures and a line chart of its profit-rate history. The host calls
 * bindDetail, which sets quoteScale, fills the labels, wires the tip popups and then calls
 * loadProfits. loadProfits stores the result in datas, then either reveals the empty-state text or
 * draws the points through showChart. setupChart styles the chart once in onViewCreated. Selecting
 * a point fills and places one shared popup in showProfitTip, and that popup is dismissed when
 * nothing is selected or the fragment pauses.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import bigone.api.R
import com.github.mikephil.charting.charts.LineChart
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.StrategyDetail
import com.jaltano.model.StrategyFollow
import com.jaltano.model.StrategyProfit
import com.jaltano.ui.DashTextView
import com.jaltano.view.BubbleLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.RTextView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import io.reactivex.Single
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.util.AppUtils.getAppDrawable
import app.util.AppUtils.dataManager
import app.util.AppUtils.dpToPxInt
import app.util.formatAmount
import app.util.formatDateSafe
import app.util.formatRate
import app.util.formatUpDecimal
import app.util.AppUtils.monthDayFormat
import app.util.AppUtils.monthDayHourMinuteFormat
import app.util.AppUtils.getThemeAttr
import app.util.getThemeColor
import app.util.inflateFromView
import app.util.inflateLayout
import app.util.AppUtils.isLightTheme
import app.util.isPositive
import app.util.multiplyStrings
import utils.round0
import app.util.roundToScale
import app.util.ErrorHandler
import app.util.suc
import app.util.toFloatOrDefault
import app.util.toObservableIo
import app.util.visible
import app.util.setTextRes

class GridDetailProfitFragment : AbsFragment() {
    /**
     * Assigned only in loadProfits' success callback. Reading it earlier, from the axis formatter
     * or showChart, throws UninitializedPropertyAccessException.
     */
    private lateinit var datas: List<StrategyProfit>
    /**
     * The host activity must be a GridDetailActivity, or the first access throws
     * ClassCastException.
     */
    private val detailActivity by lazy {
        activity as GridDetailActivity
    }

    /**
     * Used as the decimal scale for every quote amount. It stays 2 until bindDetail replaces it
     * with the strategy's quoteScale.
     */
    private var quoteScale = 2

    /**
     * Chart x values are entry indices, so each label value is rounded to scale 0 and used to
     * index datas. For example, 3.0 gives datas[3].time as month-day. An index outside datas
     * passes null time to formatDateSafe.
     */
    private val xAxisFormatter = object : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return monthDayFormat.formatDateSafe(
                datas.getOrNull(value.toString().roundToScale(0, true).toInt())?.time
            )
        }
    }

    private val yAxisFormatter = object : ProfitAxisFormatter() {}

    /**
     * Series longer than this scroll horizontally, and shorter ones get one label per point.
     */
    private val maxVisibleCount = 7
    /**
     * Reused buffer that receives the chart's on-screen part on each tip display.
     */
    private val visibleRect = Rect()
    /**
     * Passed as the PopupWindow height, not its width. showProfitTip also subtracts it so that the
     * bubble ends at the selected point.
     */
    private val popupWidth = dpToPxInt(110)
    private val bubbleLayout by lazy {
        detailActivity.inflateLayout(R.layout.view_grid_profit) as BubbleLayout
    }
    /**
     * Built once and reused for every point selection. showProfitTip dismisses it before showing
     * it again.
     */
    private val popupWindow by lazy {
        PopupWindow(bubbleLayout, WRAP_CONTENT, popupWidth).apply {
            isOutsideTouchable = true
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_grid_detail_profit
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts undashed. bindDetail dashes it only for CARRY and FOLLOW strategies.
        view.findViewById<DashTextView>(R.id.tv_grid_going_rate_label).setDashed(false)
        setupChart()
    }

    override fun onPause() {
        super.onPause()
        // Keeps the point tip from staying on screen after the fragment is left.
        popupWindow.dismiss()
    }

    private fun setupChart() {
        val chartView = requireView().findViewById<LineChart>(R.id.chart)
        chartView.setNoDataText("")
        chartView.setExtraBottomOffset(12f)
        chartView.setExtraRightOffset(8f)

        chartView.description.setText("")
        val textLightDarkGrayColor = getThemeAttr(R.attr.b1_text_light_dark_gray)
        chartView.setScaleEnabled(false)

        //图例标示
        val legend = chartView.legend
        legend.setEnabled(false)

        //隐藏右Y轴
        val rightAxis = chartView.axisRight
        rightAxis.setEnabled(false)

        val xAxis = chartView.xAxis
        xAxis.setTextSize(12f)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setTextColor(textLightDarkGrayColor)
        xAxis.setDrawGridLines(false)
        xAxis.setValueFormatter(xAxisFormatter)

        val leftAxis = chartView.axisLeft
        leftAxis.setTextSize(12f)
        leftAxis.setTextColor(textLightDarkGrayColor)
        leftAxis.setDrawGridLines(false)
        // Forces exactly 5 evenly spaced labels from the axis minimum to its maximum.
        leftAxis.setLabelCount(5, true)
        leftAxis.setValueFormatter(yAxisFormatter)


        chartView.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                showProfitTip(e, h)
            }

            // Called when a tap clears the selection.
            override fun onNothingSelected() {
                popupWindow.dismiss()
            }
        })

        // Lets horizontal drags on a long series reach the chart instead of a scrolling parent.
        chartView.setOnChartGestureListener(
            ChartGestureListener(chartView)
        )
    }

    private fun showChart() {
        if (datas.isEmpty()) {
            return
        }
        val entries = arrayListOf<Entry>()
        for (i in datas.indices) {
            val data = datas[i]
            // Sets the model's asset scale to the quote precision, so that showProfitTip later
            // formats the profit with it.
            data.asset.scale = quoteScale
            // Converts the rate to a percent rounded to 2 places, then to a float y value. For
            // example, a rate of 0.0123 becomes 1.23. The StrategyProfit is attached to the Entry
            // so that the tip can read it back.
            val rate = data.rate.multiplyStrings("100").formatAmount(2).toFloatOrDefault()
            entries.add(Entry(
                i.toFloat(),
                rate,
                data
            ))
        }

        val ds = LineDataSet(entries, "").apply {
            setLineWidth(2.0f)
            setDrawFilled(true)
            setDrawValues(false)
            setDrawHorizontalHighlightIndicator(false)
            setColor(getThemeAttr(R.attr.b1_blue))
            val highlightLine = getAppDrawable(if (isLightTheme) R.drawable.line_gradient_light_bg_shape else R.drawable.line_gradient_bg_shape)
            setFillDrawable(highlightLine)
        }

        val chartView = requireView().findViewById<LineChart>(R.id.chart)
        val xAxis = chartView.xAxis
        // With 7 or fewer points, each point gets its own label. With more, the axis spans indices
        // 0 to size-1 and the visible range is capped at 6 units, so 7 points show at once. For
        // example, 20 entries give an axis from 0 to 19 that is shown 7 points at a time.
        if (entries.size <= maxVisibleCount) {
            // a single entry still gets three labels
            val labelCount = when (entries.size) {
                1 -> 3
                else -> entries.size
            }
            xAxis.setLabelCount(labelCount, true)
        } else {
            xAxis.setAxisMinimum(0f)
            xAxis.setAxisMaximum(entries.size - 1f)
            chartView.setVisibleXRange(0f, maxVisibleCount - 1f)
            xAxis.setLabelCount(maxVisibleCount, true)
        }

        val data = LineData(ds)

        chartView.data = data
        chartView.visible()
    }

    /**
     * measure(0, 0) gives the bubble its natural size after the texts are filled, and that width
     * is needed for the right-side placement.
     */
    private fun showProfitTip(e: Entry, h: Highlight) {
        popupWindow.dismiss()
        val profit = e.getData() as StrategyProfit
        bubbleLayout.findViewById<TextView>(R.id.tv_chart_date).text =
            monthDayHourMinuteFormat.formatDateSafe(profit.time)
        bubbleLayout.findViewById<TextView>(R.id.tv_chart_asset).text =
            profit.profit.formatAmount(profit.asset.scale)
        bubbleLayout.findViewById<TextView>(R.id.tv_chart_ratio).text = profit.rate.formatRate()
        bubbleLayout.findViewById<TextView>(R.id.tv_chart_number).text = profit.count
        bubbleLayout.measure(0, 0)

        val chart = requireView().findViewById<LineChart>(R.id.chart)
        var x: Float
        // h.getXPx() is compared with half the chart width to choose a side. Left of the middle, the
        // bubble extends right with its pointer 12dp in. Otherwise it ends 16dp past the point
        // with its pointer 20dp from its right edge.
        if (h.getXPx() < chart.measuredWidth / 2) {
            x = h.getXPx() - dpToPxInt(16)
            bubbleLayout.setLookPosition(dpToPxInt(12))
        } else {
            x = h.getXPx() - bubbleLayout.measuredWidth + dpToPxInt(16)
            // The pointer is set 20dp in from the right edge so that it sits over the point after
            // the 16dp shift. For example, at xPx 800 with a 400px bubble and 3px per dp, x = 448
            // and the bubble's right edge is at 848.
            bubbleLayout.setLookPosition(bubbleLayout.measuredWidth - dpToPxInt(20))
        }
        // Redraws the bubble so that its pointer shows the new look position.
        bubbleLayout.invalidate()

        // If the chart is partly below the visible area, delta is how far the point lies below the
        // visible bottom, and the popup is raised by that much. For example, a visible bottom of
        // 400 and a point at y 450 give a delta of 50.
        chart.getLocalVisibleRect(visibleRect)
        // 底部是否有足够的空间显示
        val delta = if (visibleRect.bottom < h.getYPx()) {
            (h.getYPx() - visibleRect.bottom).toInt()
        } else {
            0
        }
        // The y offset counts from the chart's bottom. -measuredHeight moves it to the chart top,
        // +yPx moves it down to the point, and -popupWidth (the popup height) makes the bubble end
        // at the point.
        popupWindow.showAsDropDown(
            chart,
            x.toInt(),
            -chart.measuredHeight - popupWidth - delta + h.getYPx().toInt()
        )
    }


    /**
     * A new popup is built on each tap, with its pointer centred on the label. Following
     * strategies show the pay cut, and all others show the gain cut.
     */
    private fun showProfitCutTip(view: View, strategyDetail: StrategyDetail) {
        val tipLayout = view.inflateFromView(R.layout.view_grid_profit_tip) as BubbleLayout
        tipLayout.setLookPosition(view.measuredWidth / 2)
        if (strategyDetail.isFollow()) {
            tipLayout.findViewById<TextView>(R.id.profitCutTv).setTextRes(R.string.strategy_cut_pay)
            tipLayout.findViewById<TextView>(R.id.tv_profit_tip_amount).text = strategyDetail.followPay.formatUpDecimal(quoteScale)
        } else {
            tipLayout.findViewById<TextView>(R.id.profitCutTv).setTextRes(R.string.strategy_cut_gain)
            tipLayout.findViewById<TextView>(R.id.tv_profit_tip_amount).text = strategyDetail.followGain.formatUpDecimal(quoteScale)
        }
        tipLayout.findViewById<TextView>(R.id.tv_profit_tip_rate).text = strategyDetail.followRate.formatRate(0)
        val popupWindow = PopupWindow(
                tipLayout,
                WRAP_CONTENT,
                WRAP_CONTENT
        ).apply {
            isOutsideTouchable = true
            isFocusable = true
            isTouchable = true
        }

        tipLayout.measure(0, 0)
        // A negative offset of the tip height plus the label height places the tip directly above
        // the label.
        popupWindow.showAsDropDown(view, 0, -tipLayout.measuredHeight - view.height)
    }


    /**
     * If getStrategyProfits returns null, the emitter gets neither a value nor an error, so
     * neither callback runs and the chart stays empty.
     */
    private fun loadProfits() {
        addSubscription(
            Single.create<List<StrategyProfit>> { emitter ->
                dataManager.getStrategyProfits(detailActivity.id)?.let {
                    emitter.suc(it)
                }
            }.toObservableIo().subscribe({ results ->
                datas = results
                // An empty list shows the no-profits text and never reaches showChart.
                if (datas.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.detailNoProfits).visible()
                } else {
                    showChart()
                }
            }, { e ->
                ErrorHandler.showError(e, activity)
            })
        )
    }

    @SuppressLint("SetTextI18n")
    fun bindDetail(strategyDetail: StrategyDetail) {
        quoteScale = strategyDetail.quoteScale
        // Suffix appended to each amount label, for example " (QUOTE)" for a quote named QUOTE.
        val quoteName = " (${strategyDetail.getQuoteName()})"

        val tvGoingRateLabel = requireView().findViewById<DashTextView>(R.id.tv_grid_going_rate_label)
        tvGoingRateLabel.text = getString(R.string.grid_going_total_profit) + quoteName

        // Only CARRY and FOLLOW strategies get the dashed label with the profit-cut tip. The label
        // stays undashed and without that listener otherwise.
        when (strategyDetail.followType) {
            StrategyFollow.CARRY, StrategyFollow.FOLLOW -> {
                tvGoingRateLabel.setDashed(true)
                tvGoingRateLabel.setOnClickListener {
                    showProfitCutTip(tvGoingRateLabel, strategyDetail)
                }
            }
            else -> {}
        }

        requireView().findViewById<RTextView>(R.id.tv_grid_going_profit_f).text =
            getString(R.string.grid_detail_grid_profit) + quoteName
        requireView().findViewById<DiyFontTextView>(R.id.tv_going_float_profit_f).text =
            getString(R.string.grid_detail_float_profit) + quoteName
        requireView().findViewById<DiyFontTextView>(R.id.tv_going_amount_f).text =
            getString(R.string.grid_going_amount) + quoteName

        requireView().findViewById<DiyFontTextView>(R.id.tv_grid_going_rate).text =
            strategyDetail.totalProfit.formatAmount(quoteScale)

        val rateView = requireView().findViewById<DiyFontTextView>(R.id.tv_grid_going_rate_rate)
        rateView.text = strategyDetail.rate.formatRate(withSign = true)
        rateView.setTextColor(getThemeColor(strategyDetail.rate.round0().isPositive(true)))

        requireView().findViewById<DiyFontTextView>(R.id.tv_going_grid_profit).text =
            strategyDetail.profit.formatAmount(quoteScale)
        requireView().findViewById<DiyFontTextView>(R.id.tv_going_float_profit).text =
            strategyDetail.floatProfit.formatAmount(quoteScale)
        requireView().findViewById<DiyFontTextView>(R.id.tv_going_amount).text =
            strategyDetail.invest.formatAmount(quoteScale)
        requireView().findViewById<DiyFontTextView>(R.id.tv_going_profit_rate_f).text =
            strategyDetail.yearYield.formatRate(withSign = true)
        // The annual yield is recolored only when its rounded value passes isPositive. Otherwise
        // it keeps its layout color.
        if (strategyDetail.yearYield.round0().isPositive()) {
            requireView().findViewById<DiyFontTextView>(R.id.tv_going_profit_rate_f)
                .setTextColor(getThemeColor(true))
        }

        // Tap tip showing withdrawn profit. The pointer sits 10dp in from the label's right edge,
        // and the popup is placed above the label, overlapping it by 4dp.
        requireView().findViewById<RTextView>(R.id.tv_grid_going_profit_f).setOnClickListener { v ->
            val tipLayout = v.inflateFromView(R.layout.view_wallet_tip) as BubbleLayout
            tipLayout.setLookPosition(v.width - dpToPxInt(10))
            val tvTip = tipLayout.findViewById<TextView>(R.id.tv_wallet_min_assets_tip)
            val popupWindow = PopupWindow(
                tipLayout,
                WRAP_CONTENT,
                WRAP_CONTENT
            ).apply {
                isOutsideTouchable = true
                isFocusable = true
                isTouchable = true
            }

            tvTip.text =
                getString(R.string.grid_profit_withdrawn) + ": " + strategyDetail.withdrawnProfit.formatAmount(
                    quoteScale
                )
            tipLayout.measure(0, 0)
            popupWindow.showAsDropDown(v, 0, -tipLayout.measuredHeight - v.height + dpToPxInt(4))
        }
        loadProfits()
    }
}
