/*
 * Maps transfer errors to user messages without touching any dialog. Auth errors are left entirely
 * to the session handler. HTTP errors with a listed code get a specific toast. Any other error,
 * HTTP or not, goes to ErrorHandler with an empty message.
 */
package com.jaltano.ui.transfer

import bigone.api.R
import app.res.HttpException
import app.shell.SessionExpiryHandler
import app.util.ErrorHandler

internal class OnTransferErrorHandler(private val activity: TransferActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        if (SessionExpiryHandler.handleAuthError(error)) {
            return
        }
        if (error is HttpException) {
            when (error.errorCode) {
                40020 -> activity.toastError(R.string.error_transfer_cant_perform)
                40315 -> activity.toastError(R.string.otc_transfer_account_error)
                40318 -> activity.toastError(R.string.contract_transfer_permission_error)
                42213 -> activity.toastError(R.string.otc_transfer_not_enough)
                42216 -> activity.toastError(R.string.cant_not_transfer_contract_prize)
                42217 -> activity.toastError(R.string.transfer_failed_existing_positions)
                50020 -> activity.toastError(R.string.str_transfer_limit_error)
                50022 -> activity.toastError(R.string.str_transfer_account_error)
                50024 -> activity.toastError(R.string.str_transfer_stop_out_error)
                // This code is not treated as a failure: it shows a success toast saying the
                // transfer is still processing.
                50025 -> activity.toastSuccess(R.string.transfer_in_processing_please_check_after_one_minute)
                else -> ErrorHandler.handleError(error, activity, "")
            }
            return
        }
        ErrorHandler.handleError(error, activity, "")
    }
}
