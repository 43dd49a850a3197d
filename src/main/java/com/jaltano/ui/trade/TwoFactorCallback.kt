/*
 * Forwards the channel, PIN and two-factor code unchanged to the fragment's submitVisaOrder, so an
 * instance can serve as a three-argument callback.
 */
package com.jaltano.ui.trade

import com.jaltano.model.CreateLoginInput

class TwoFactorCallback(private val fragment: OTCVisaCardTradeFragment): (CreateLoginInput.TwoFactorChannel, String, String) -> Unit {
    override fun invoke(currentTwoFactorChannel: CreateLoginInput.TwoFactorChannel, pinCode: String, twoFactorCode: String) {
        onTwoFactorConfirmed(currentTwoFactorChannel, pinCode, twoFactorCode)
    }

    fun onTwoFactorConfirmed(currentTwoFactorChannel: CreateLoginInput.TwoFactorChannel, pinCode: String, twoFactorCode: String) {
        fragment.submitVisaOrder(currentTwoFactorChannel, pinCode, twoFactorCode)
    }
}
