/*
 * Shows one non-cancelable dialog for a single HTTP error code, offering cancel or an
 * authorization flow, and tells the caller whether the error was handled.
 */
package app.asset.filter

import bigone.api.R

import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.CommonDialog

import app.api.OtcAccountHelper
import app.res.HttpException
import app.util.inflateLayout

import app.util.setTextRes

import kotlinx.android.synthetic.main.view_liquidity_apr.view.*

import java.lang.ref.WeakReference

// Keeps the dialog from being shown again while it is still open
private var errorShown = false

// Activity that hosts the open dialog
private var errorActivity: WeakReference<BaseActivity>? = null

fun handleAccountError(
    act: BaseActivity,
    e: Throwable,
    onCancel: (() -> Unit)? = null
): Boolean {
    // Only an HttpException with code 40352 is handled; anything else returns false, so the caller
    // deals with it itself.
    if (e is HttpException && e.errorCode == 40352) {
        val host = errorActivity?.get()
        // The open flag counts only while the recorded host is alive and not destroyed, so a flag
        // left set by a destroyed activity cannot block a new dialog.
        if (errorShown && host != null && !host.isDestroyed) {
            return true
        }

        val dialog = CommonDialog.Builder(act)
            .setContentView(
                act.inflateLayout(R.layout.view_liquidity_apr).apply {
                    titleTv.setTextRes(R.string.mixin_get_account_failed)
                    content.setTextRes(R.string.mixin_account_error_descr)
                }
            )
            .setCancelText(R.string.str_cancel) {
                onCancel?.invoke()
            }
            .setOkText(R.string.go_auth_str) {
                OtcAccountHelper.showMixinOAuth(act)
            }
            .setCancelableOnTouchOutside(false)
            .build()
        dialog.setCancelable(false)
        dialog.setOnDismissListener {
            // Clearing the flag on dismiss lets the next matching error show the dialog again.
            errorShown = false
        }
        dialog.show()
        errorShown = true
        errorActivity = WeakReference(act)
        return true
    }
    return false
}
