package com.jaltano.ui.index.contract

import com.jaltano.dialog.LoadingDialog
import ji.b_2

class ShowLoadingTaskAction(private val dialog: LoadingDialog) : (b_2?) -> Unit {
    /**
     * Forwards the task to the dialog unchanged, including null.
     */
    override fun invoke(p1: b_2?) {
        dialog.showWithTask(p1)
    }
}
