/*
 * Validates the order at once for limit and market modes; for both trigger modes it validates only
 * after the latest price has been received.
 */
package com.jaltano.ui

import com.jaltano.model.PriceMode

internal class ApplyOrderModeAction(private val view: XNTradeCreateOrderView) : () -> Unit {

    override fun invoke() {
        when (view.priceMode) {
            PriceMode.LIMIT,
            PriceMode.MARKET -> {
                view.validateOrder()
            }
            PriceMode.TRI_LIMIT,
            PriceMode.TRI_MARKET -> {
                if (view.latestPriceReceived) {
                    view.validateOrder()
                }
            }
        }
    }
}
