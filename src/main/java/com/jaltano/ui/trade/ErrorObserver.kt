/*
 * Rx error consumer that shows any Throwable through ErrorHandler on the complaint screen.
 */
package com.jaltano.ui.trade

import app.util.ErrorHandler

class ErrorObserver (private val activity: OTCComplainActivity) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        ErrorHandler.showError(e, activity)
    }
}
