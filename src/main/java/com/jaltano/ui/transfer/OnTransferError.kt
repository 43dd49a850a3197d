/*
 * Handles a failed Mixin transfer request and dismisses the loading dialog on every path. Auth and
 * account errors go to their shared handlers first. HTTP errors are mapped by code to a toast, a
 * confirm dialog offering withdrawal, or the security dialog. Any other failure starts a lookup of
 * the transfer by its id. A found transfer goes to OnTransferSucceeded. A missing transfer or
 * failed lookup goes to OnTransferFailedFallback, which still shows a result built from the stored
 * id, amount and account.
 */
package com.jaltano.ui.transfer

import android.view.View
import bigone.api.R
import com.jaltano.activity.WithdrawActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Account
import com.jaltano.model.MixinAccount
import com.jaltano.model.MixinTransferResult
import app.asset.filter.handleAccountError
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.res.HttpException
import app.shell.SessionExpiryHandler
import app.util.TradeNavigator
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.AppUtils.getApi
import app.util.ErrorHandler
import app.util.DialogUtils.showConfirmDialog
import app.util.toObservableIo

internal class OnTransferError(private val activity: TransferActivity, private val dialog: LoadingDialog, private val transferId: String, private val amount: String, private val account: MixinAccount) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The checks run in order, and each one that handles the error returns early, so an auth
        // error never reaches the account or HTTP branches.
        if (SessionExpiryHandler.handleAuthError(e)) {
            dialog.dismiss()
            return
        }

        if (handleAccountError(activity, e)) {
            dialog.dismiss()
            return
        }

        if (e is HttpException) {
            dialog.dismiss()
            // Codes not listed go to WithdrawActivity.handleKnownWithdrawError first. Only if that
            // returns false do they reach ErrorHandler, with the withdraw-failure text.
            when (e.errorCode) {
                40323 -> activity.toastError(R.string.error_repetitive_submission)
                40354 -> activity.toastError(R.string.transfer_failed_withdraw_unable)
                40319 -> {
                    // This code asks before acting: the confirm button routes to onWithdrawClick,
                    // and the cancel button has no listener.
                    showConfirmDialog(activity, activity.getString(R.string.mixin_transfer_tip_str), activity.getString(R.string.mixin_transfer_have_no_free_amount), activity.getString(R.string.mixin_transfer_to_withdraw), { view -> onWithdrawClick(activity, view) }, activity.getString(R.string.str_cancel), null)
                }
                40352 -> activity.toastError(R.string.error_mixin_account_bind_status_error)
                40357 -> activity.ensureSecurityDialog()
                else -> if (!WithdrawActivity.handleKnownWithdrawError(activity, e)) ErrorHandler.handleError(e, activity, activity.getString(R.string.str_withdraw_failure))
            }
            return
        }

        // The transfer may have gone through although the request failed: look it up by its id
        activity.addDisposable(
            Single.create<MixinTransferResult> { emitter ->
                queryMixinTransfer(transferId, emitter)
            }.toObservableIo()
                    .doFinally { dismissLoading(dialog) }
                    .subscribe(OnTransferSucceeded(activity)::invoke, OnTransferFailedFallback(activity, transferId, amount, account)::invoke)
        )
    }

    /**
     * Helpers kept in the companion so the lambdas and doFinally take their inputs as arguments.
     */
    private companion object {
        /**
         * Emits the transfer the lookup returns; on null it fails, as a lookup that finds no transfer does.
         */
        private fun queryMixinTransfer(mixinGuid: String, emitter: SingleEmitter<MixinTransferResult>) {
            // This runs inside Single.create, so the lookup happens only when the chain is
            // subscribed, not when OnTransferError is invoked.
            val tx = getApi().findMixinTransfer(mixinGuid)
            if (tx != null) {
                emitter.emitSuccessIfActive(tx)
            } else {
                // The error's message is the transfer id, but OnTransferFailedFallback ignores the
                // throwable and uses its own stored values.
                emitter.emitErrorIfActive(NoSuchElementException(mixinGuid))
            }
        }

        private fun onWithdrawClick(activity: TransferActivity, view: View) {
            // The same withdrawal of the current asset as the activity's own withdraw tip.
            activity.onWithdrawClick()
        }

        /**
         * Called from doFinally, so the dialog is dismissed whether the lookup succeeds, fails or
         * is disposed.
         */
        private fun dismissLoading(dialog: LoadingDialog) = dialog.dismiss()
    }
}
