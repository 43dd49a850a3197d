/*
 * After a transfer, posts a TransferEvent to whoever listens for it, then shows a success toast.
 */
package com.jaltano.ui.transfer

import bigone.api.R
import com.jaltano.app.TransferEvent
import app.util.AppUtils.postEvent

internal class PostTransferSuccess(private val activity: TransferActivity) : () -> Unit {
    override fun invoke() {
        postEvent(TransferEvent())
        activity.toastSuccess(R.string.otc_exchange_transfer_success)
    }

}
