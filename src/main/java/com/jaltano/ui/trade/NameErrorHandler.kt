/*
 * Error consumer for the nickname update. Auth errors go to SessionExpiryHandler first, and two
 * HTTP error codes get their own toasts. Every other error falls back to ErrorHandler.handleError.
 */
package com.jaltano.ui.trade

import app.res.HttpException
import app.shell.SessionExpiryHandler
import app.util.ErrorHandler
import bigone.api.R

class NameErrorHandler(private val activity: OTCNameActivity) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // When handleAuthError returns true, the error counts as handled and no toast or further
        // handling follows.
        if (SessionExpiryHandler.handleAuthError(e)) return

        when (e) {
            is HttpException -> {
                when (e.errorCode) {
                    42201 -> activity.toastError(R.string.str_username_repeated_or_sensitive)
                    42218 -> activity.toastError(R.string.nickname_repeated)
                    else -> ErrorHandler.handleError(e, activity, null)
                }
            }
            else -> ErrorHandler.handleError(e, activity, null)
        }
    }
}
