/*
 * Adapts a loading dialog into a subscription callback, passing each Disposable it receives to the
 * dialog's showWithTask.
 */
package com.jaltano.ui.transfer

import com.jaltano.dialog.LoadingDialog
import io.reactivex.disposables.Disposable

internal class BindLoadingDialog(private val dialog: LoadingDialog) : (Disposable) -> Unit {
    override fun invoke(it: Disposable) {
        dialog.showWithTask(it)
    }
}
