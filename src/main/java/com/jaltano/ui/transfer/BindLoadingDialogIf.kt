/*
 * Subscription callback that passes each Disposable to the dialog's showWithTask only when the
 * show flag, fixed at construction, is true, and otherwise does nothing.
 */
package com.jaltano.ui.transfer

import com.jaltano.dialog.LoadingDialog
import io.reactivex.disposables.Disposable

internal class BindLoadingDialogIf(private val show: Boolean, private val dialog: LoadingDialog) : (Disposable) -> Unit {
    override fun invoke(it: Disposable) {
        if (show) {
            dialog.showWithTask(it)
        }
    }
}
