/*
 * Handles a failed request by dismissing the loading dialog first, then showing the error through
 * ErrorHandler on the view's act.
 */
package com.jaltano.ui

import app.util.ErrorHandler
import com.jaltano.dialog.LoadingDialog

internal class LoadingErrorHandler(
        private val dialog: LoadingDialog,
        private val view: XNTradeCreateOrderView
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        dialog.dismiss()
        ErrorHandler.showError(it, view.act)
    }
}
