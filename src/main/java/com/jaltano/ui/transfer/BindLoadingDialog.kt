package com.jaltano.ui.transfer

import com.jaltano.dialog.LoadingDialog
import ji.b_2

/**
 * Shows the loading dialog tied to the given task on every call.
 */
internal class BindLoadingDialog(private val dialog: LoadingDialog) : (b_2) -> Unit {
    override fun invoke(it: b_2) {
        dialog.showWithTask(it)
    }
}
