/*
 * Maps each OrderFunc to its label from string resources and serves as the label function of the
 * order-type OptionPicker.
 */
package com.jaltano.ui

import app.util.AppUtils.getStringRes
import bigone.api.R

internal object OrderTypeLabelProvider : (XNTradeCreateOrderView.OrderFunc) -> String {

    override fun invoke(orderFunc: XNTradeCreateOrderView.OrderFunc): String {
        // This when is an expression over the enum, so a new OrderFunc value will not compile
        // until it gets a label here.
        return when (orderFunc) {
            XNTradeCreateOrderView.OrderFunc.IOC -> getStringRes(R.string.xn_create_order_filled_and_cancel_left)
            XNTradeCreateOrderView.OrderFunc.POST_ONLY -> getStringRes(R.string.spot_order_func_post_only)
            XNTradeCreateOrderView.OrderFunc.DEFAULT -> getStringRes(R.string.contract_trade_period_until_to_cancel)
        }
    }
}
