package com.jaltano.ui.transfer

import com.jaltano.dialog.LoadingDialog
import ji.b_2

/**
 * Like BindLoadingDialog, but shows nothing when show is false.
 */
internal class BindLoadingDialogIf(private val show: Boolean, private val dialog: LoadingDialog) : (b_2) -> Unit {
    override fun invoke(it: b_2) {
        if (show) {
            dialog.showWithTask(it)
        }
    }
}
