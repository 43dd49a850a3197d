/*
 * Picker callback that writes the chosen PriceMode into the view's priceMode; invoke only
 * delegates to selectPriceMode.
 */
package com.jaltano.ui

import com.jaltano.model.PriceMode

internal class PriceModeSelectListener(private val view: XNTradeCreateOrderView) :
    (PriceMode) -> Unit {

    override fun invoke(mode: PriceMode) {
        selectPriceMode(mode)
    }

    fun selectPriceMode(mode: PriceMode) {
        view.priceMode = mode

    }
}
