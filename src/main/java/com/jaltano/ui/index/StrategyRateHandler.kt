package com.jaltano.ui.index

import android.widget.TextView

import bigone.api.R.id as ViewIds
import util.formatRateText
import app.util.formatScaleDownPlain
import app.util.isPositiveValue
import util.setScaleUp
import app.util.toDecimal

import bigone.api.R

import com.jaltano.model.StrategyRate

internal class StrategyRateHandler(private val activity: GridCreateActivity) : (StrategyRate) -> Unit {
    override fun invoke(rate: StrategyRate) {
        // For a custom strategy whose input is invalid, the rate result is ignored.
        if (activity.isCustomOf()) {
            if (!activity.isValidOf()) {
                return
            }
        }
        activity.setMinRate(toDecimal(rate.minRate))
        // The minimum investment is scaled to the strategy's quote scale.
        activity.setMinInvest(setScaleUp(toDecimal(rate.minInvest), activity.getStrategy().quoteScale))
        activity.findViewById<TextView>(ViewIds.rateRangeTv).text =
            "${rate.minRate.formatRateText()} ～ ${rate.maxRate.formatRateText()}"
        // Cleared before refreshValidity at the end, so validity sees the finished rate.
        activity.setRatePending(false)
        // A minimum rate that isn't positive skips the invest total and is handled as invalid.
        if (!activity.getMinRate().isPositiveValue(true)) {
            activity.onMinRateInvalid()
        } else {
            activity.findViewById<TextView>(ViewIds.investTotalTv).text = activity.getString(
                R.string.grid_invest_total,
                activity.getMinInvest().formatScaleDownPlain(activity.getStrategy().quoteScale),
                activity.getQuoteName()
            )
        }
        activity.refreshValidity()
    }
}
