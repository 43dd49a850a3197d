/*
 * Builds a new OptionPicker on each call that lists every PriceMode, labelled by
 * PriceModeLabelProvider, and has PriceModeSelectListener write the choice to the view's
 * priceMode.
 */
package com.jaltano.ui

import android.content.Context
import app.dialog2.OptionPicker
import com.jaltano.model.PriceMode

internal class PriceModePickerFactory(
    private val context: Context,
    private val view: XNTradeCreateOrderView
) :
        () -> OptionPicker<PriceMode> {

    override fun invoke(): OptionPicker<PriceMode> {
        return OptionPicker(
                context,
                PriceMode.values(),
                PriceModeLabelProvider,
                PriceModeSelectListener(view)
        )
    }
}
