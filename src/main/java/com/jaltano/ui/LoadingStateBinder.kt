package com.jaltano.ui

import com.jaltano.dialog.LoadingDialog
import ji.b_2

internal class LoadingStateBinder(private val dialog: LoadingDialog) : (b_2) -> Unit {

    /**
     * Shows the loading dialog bound to the given task.
     */
    override fun invoke(task: b_2) {
        dialog.showWithTask(task)
    }
}
