/*
 * Maps range options to label resources and turns a day count into UTC-formatted start and end
 * strings.
 */
package app.asset.filter

import bigone.api.R
import app.util.AppUtils
import app.util.minusDays
import java.util.Date

object TimeRange {
    /**
     * Any name not listed, including ALL, gets the "all" label.
     */
    fun toLabelRes(name: String): Int = when (name) {
        RangeOption.DAY7.name -> R.string.bc_a_week
        RangeOption.DAY30.name -> R.string.bc_one_month
        RangeOption.DAY90.name -> R.string.bc_three_months
        RangeOption.DAY180.name -> R.string.bc_six_months
        else -> R.string.bc_all
    }

    fun dateRangeFor(days: Int): Pair<String?, String?> {
        // Zero, as in ALL, or a negative count means no date bounds.
        if (days <= 0) return Pair(null, null)
        val end = Date()
        // For example, 7 gives a start exactly seven days before now.
        val start = minusDays(end, days)
        return Pair(
            AppUtils.utcFormat.format(start),
            AppUtils.utcFormat.format(end)
        )
    }

    enum class RangeOption(val len: Int) {
        ALL(0), DAY7(7), DAY30(30), DAY90(90), DAY180(180),
    }

    enum class ChartRange(val len: Int) {
        DAY7(7), DAY30(30), DAY90(90),
    }
}
