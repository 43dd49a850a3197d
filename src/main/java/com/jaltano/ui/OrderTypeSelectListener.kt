package com.jaltano.ui

import com.jaltano.ui.XNTradeCreateOrderView.OrderFunc

internal class OrderTypeSelectListener(private val view: XNTradeCreateOrderView) :
    (OrderFunc) -> Unit {

    override fun invoke(orderFunc: OrderFunc) {
        selectOrderType(orderFunc)
    }

    /**
     * Only assigns view.mOrderFunc; this is the picker's selection callback.
     */
    fun selectOrderType(orderFunc: OrderFunc) {
        view.mOrderFunc = orderFunc
    }

}
