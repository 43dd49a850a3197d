/*
 * Serves as the doOnSubscribe callback in AboutActivity.checkUpdate, passing the subscription's
 * Disposable to LoadingDialog.showWithTask.
 */
package com.jaltano.ui.index

import com.jaltano.dialog.LoadingDialog
import io.reactivex.disposables.Disposable

internal class LoadingDialogConsumer(private val dialog: LoadingDialog) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        dialog.showWithTask(disposable)
    }
}
