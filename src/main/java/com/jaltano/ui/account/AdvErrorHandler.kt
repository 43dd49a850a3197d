/*
 * Shows a throwable through app.util.ErrorHandler.showError on this IdentityActivity.
 */
package com.jaltano.ui.account

internal class AdvErrorHandler(private val activity: IdentityActivity) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        app.util.ErrorHandler.showError(it, activity)
    }
}
