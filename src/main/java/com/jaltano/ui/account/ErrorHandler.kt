/*
 * Shows a throwable via app.util.ErrorHandler.showError, written fully qualified because the names
 * clash.
 */
package com.jaltano.ui.account

internal class ErrorHandler(private val activity: IdentityActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        app.util.ErrorHandler.showError(it, activity)
    }
}
