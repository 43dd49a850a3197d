/*
 * Handles a transfer result by clearing and unfocusing the amount field, refreshing accounts and
 * showing the result. It dismisses no dialog, leaving that to the chain's doFinally.
 */
package com.jaltano.ui.transfer

import android.widget.EditText
import bigone.api.R.id as ViewIds
import com.jaltano.model.MixinTransferResult

internal class OnTransferSucceeded(private val activity: TransferActivity) : (MixinTransferResult) -> Unit {
    override fun invoke(it: MixinTransferResult) {
        val etAmount = activity.findViewById<EditText>(ViewIds.amount)
        etAmount.setText(null)
        etAmount.clearFocus()
        activity.refreshAccounts(false, null)
        activity.showTransferResult(it)
    }
}
