package com.jaltano.ui.index

import com.jaltano.dialog.LoadingDialog
import ji.b_2

internal class LoadingDialogConsumer(private val dialog: LoadingDialog) : (b_2) -> Unit {
    /**
     * Passes the handle it receives straight to the dialog's showWithTask.
     */
    override fun invoke(disposable: b_2) {
        dialog.showWithTask(disposable)
    }
}
