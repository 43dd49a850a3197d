/*
 * Builds a new OptionPicker on each call that offers every OrderFunc value, labelled by
 * OrderTypeLabelProvider, and hands the selection to OrderTypeSelectListener, which sets the
 * view's mOrderFunc.
 */
package com.jaltano.ui

import android.content.Context
import app.dialog2.OptionPicker
import com.jaltano.ui.XNTradeCreateOrderView.OrderFunc

internal class OrderTypePickerFactory(
    private val context: Context,
    private val view: XNTradeCreateOrderView
) :
        () -> OptionPicker<OrderFunc> {

    override fun invoke(): OptionPicker<OrderFunc> {
        return OptionPicker(
                context,
                OrderFunc.values(),
                OrderTypeLabelProvider,
                OrderTypeSelectListener(view)
        )
    }
}
