/*
 * Maps each PriceMode to its label from string resources and serves as the label function of the
 * price-mode OptionPicker; because the when is exhaustive, a new mode will not compile until it
 * has a label.
 */
package com.jaltano.ui

import app.util.AppUtils.getStringRes
import bigone.api.R
import com.jaltano.model.PriceMode

internal object PriceModeLabelProvider : (PriceMode) -> String {

    override fun invoke(mode: PriceMode): String {
        return when (mode) {
            PriceMode.LIMIT -> getStringRes(R.string.order_limit_price)
            PriceMode.MARKET -> getStringRes(R.string.order_market_price)
            PriceMode.TRI_LIMIT -> getStringRes(R.string.contract_trade_trigger_limit)
            PriceMode.TRI_MARKET -> getStringRes(R.string.contract_trade_trigger_market)
        }
    }
}
