/*
 * Fills a LineChart with a single data set built from the entries, coloured from the theme
 * attribute b1_blue. It turns off the axes, legend, description and scaling, so only the line is
 * drawn.
 */
package com.jaltano.view

import android.content.Context
import bigone.api.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import app.util.getThemeColor

/**
 * Draws a bare price trend: one line in the theme's blue, without axes, legend, description,
 * circles, values or touch.
 */
object ChartRenderer {

    @JvmStatic
    fun drawLineChart(context: Context?, chart: LineChart, entries: List<Entry>) {
        // A null context falls back to the chart's own, whose theme then supplies the colour.
        val ctx = context ?: chart.context
        // The entries are copied into a new list, so later changes to the caller's list do not
        // reach the data set.
        val dataSet = LineDataSet(ArrayList(entries), "").apply {
            setColor(getThemeColor(ctx, R.attr.b1_blue))
            setLineWidth(1.5f)
            setDrawCircles(false)
            setDrawValues(false)
            setDrawHighlightIndicators(false)
        }
        chart.xAxis.setEnabled(false)
        chart.axisLeft.setEnabled(false)
        chart.axisRight.setEnabled(false)
        chart.legend.setEnabled(false)
        chart.description.setEnabled(false)
        chart.setScaleEnabled(false)
        chart.data = LineData(dataSet)
    }
}
