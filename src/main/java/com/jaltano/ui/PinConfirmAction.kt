/*
 * Handles a confirmed trade PIN: it hides the keyboard, stores the PIN encrypted by
 * OtcAccountHelper in the order input, then submits that input with the PIN dialog through the
 * view.
 */
package com.jaltano.ui

import app.api.OtcAccountHelper
import app.dialog2.TradePinDialog
import app.util.AppUtils
import com.jaltano.model.CreateOrderInput

internal class PinConfirmAction(
    private val input: CreateOrderInput,
    private val view: XNTradeCreateOrderView
) : (String, TradePinDialog) -> Unit {

    override fun invoke(pin: String, dialog: TradePinDialog) {
        confirmPin(pin, dialog)
    }

    fun confirmPin(pin: String, dialog: TradePinDialog) {
        AppUtils.hideKeyboard()
        input.encryptedPin = OtcAccountHelper.encryptData(pin)
        view.submitOrder(input, dialog)
    }
}
