/*
 * Builds axis labels by turning each float into its string form and passing it to formatAxisValue.
 */
package com.jaltano.ui.index

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import app.util.formatAxisValue

open class ProfitAxisFormatter : ValueFormatter() {

    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return value.toString().formatAxisValue()
    }
}
