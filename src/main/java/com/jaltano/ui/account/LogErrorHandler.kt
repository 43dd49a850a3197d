/*
 * Passes every stream error to SessionExpiryHandler.handleAuthError and does nothing else.
 */
package com.jaltano.ui.account

import app.shell.SessionExpiryHandler

internal object LogErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        SessionExpiryHandler.handleAuthError(it)
    }
}
