/*
 * Applies a fetched StrategyRate to the grid create screen. It shows the minimum to maximum rate
 * range and either the minimum investment text or the invalid-rate callback, and it refreshes
 * validity last.
 */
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

import java.math.BigDecimal

/**
 * The screen's state is reached through the given functions: [setRate] stores the minimum rate
 * and the minimum investment, [quoteScale] and [quoteName] describe the strategy's quote asset.
 */
internal class StrategyRateHandler(
    private val activity: GridCreateActivity,
    private val isCustom: () -> Boolean,
    private val isValid: () -> Boolean,
    private val quoteScale: () -> Int,
    private val quoteName: () -> String,
    private val setRate: (minRate: BigDecimal, minInvest: BigDecimal) -> Unit,
    private val setRatePending: (Boolean) -> Unit,
    private val onMinRateInvalid: () -> Unit,
    private val refreshValidity: () -> Unit,
) : (StrategyRate) -> Unit {
    override fun invoke(rate: StrategyRate) {
        // In custom mode, a rate that arrives while the screen is invalid is dropped entirely,
        // leaving the pending flag unchanged.
        if (isCustom()) {
            if (!isValid()) {
                return
            }
        }
        val minRate = toDecimal(rate.minRate)
        // The minimum investment is passed through setScaleUp at the quote asset's scale before it
        // is stored and shown.
        val minInvest = setScaleUp(toDecimal(rate.minInvest), quoteScale())
        setRate(minRate, minInvest)
        activity.findViewById<TextView>(ViewIds.gridEstRate).text =
            "${rate.minRate.formatRateText()} ～ ${rate.maxRate.formatRateText()}"
        setRatePending(false)
        // If isPositiveValue(true) rejects the minimum rate, onMinRateInvalid runs instead of the
        // minimum investment text being set.
        if (!minRate.isPositiveValue(true)) {
            onMinRateInvalid()
        } else {
            activity.findViewById<TextView>(ViewIds.gridMinInvest).text = activity.getString(
                R.string.grid_invest_total,
                minInvest.formatScaleDownPlain(quoteScale()),
                quoteName()
            )
        }
        // Runs in both branches, after the rate and minimum have been stored.
        refreshValidity()
    }
}
