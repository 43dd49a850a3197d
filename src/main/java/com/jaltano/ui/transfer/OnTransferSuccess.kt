/*
 * Handles a transfer result like OnTransferSucceeded, but first dismisses the loading dialog it
 * was given. It then clears the amount field, refreshes accounts and shows the result.
 */
package com.jaltano.ui.transfer

import android.widget.EditText
import bigone.api.R.id as ViewIds
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.MixinTransferResult

internal class OnTransferSuccess(private val dialog: LoadingDialog, private val activity: TransferActivity) : (MixinTransferResult) -> Unit {
    override fun invoke(it: MixinTransferResult) {
        dialog.dismiss()
        val etAmount = activity.findViewById<EditText>(ViewIds.amount)
        etAmount.setText(null)
        etAmount.clearFocus()
        activity.refreshAccounts(false, null)
        activity.showTransferResult(it)
    }
}
