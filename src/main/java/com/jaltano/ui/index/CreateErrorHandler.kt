/*
 * Shows any Throwable it receives through ErrorHandler.showError, using the given
 * GridCreateActivity.
 */
package com.jaltano.ui.index

import app.util.ErrorHandler

internal class CreateErrorHandler(private val activity: GridCreateActivity) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        ErrorHandler.showError(e, activity)
    }
}
