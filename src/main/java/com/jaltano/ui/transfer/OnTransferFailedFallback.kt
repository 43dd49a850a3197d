/*
 * Runs when the transfer lookup fails but still shows a result. It clears the amount field,
 * refreshes accounts and builds an outgoing MixinTransferResult from the id, amount and account
 * saved before the request, ignoring the error itself.
 */
package com.jaltano.ui.transfer

import android.widget.EditText
import bigone.api.R.id as ViewIds
import com.jaltano.model.MixinAccount
import com.jaltano.model.MixinDirection
import com.jaltano.model.MixinTransferResult

internal class OnTransferFailedFallback(private val activity: TransferActivity, private val transferId: String, private val amount: String, private val account: MixinAccount) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val etAmount = activity.findViewById<EditText>(ViewIds.amount)
        etAmount.setText(null)
        etAmount.clearFocus()
        activity.refreshAccounts(false, null)
        val result = MixinTransferResult()
        result.id = transferId
        result.direction = MixinDirection.OUT
        result.amount = amount
        result.bindingMixinAsset = account
        activity.showTransferResult(result)
    }
}
