/*
 * Shows whether the account is linked to Mixin and lets the user change that link. Each resume
 * reloads the state on an IO thread behind a loading dialog and writes it into the toggle label.
 * Tapping the label starts the OAuth flow when unbound, or asks for confirmation and then unbinds
 * when bound. After a successful unbind the same fetchBindState runs again, and the
 * unbindRequested flag carries the success toast into that fetch. Every subscription is registered
 * through addDisposable.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.OtcAccountHelper
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.MixinOAuthState
import io.reactivex.Single
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.inflateLayout
import app.util.setBottomDrawableRes
import app.util.toObservableIo
import app.util.setTextRes

class Bind3rdPartyActivity : BaseActivity() {

    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    /**
     * Stays null until the first successful fetch, and onBindToggleClick ignores taps while it is
     * null, so the user cannot act on an unknown state.
     */
    private var bound: Boolean? = null
    // set when user just completed unbind, so fetchBindState can toast success
    private var unbindRequested = false

    private fun unbind() {
        // The unbind call runs inside the Single on the IO scheduler, so if it throws, the error
        // branch dismisses the dialog and shows the error; the emitted string itself is never
        // read.
        Single.create<String> {
            AppUtils.dataManager.unbindMixin()
            it.emitSuccessIfActive("suc")
        }
            .toObservableIo()
            .doOnSubscribe { loadingDialog.show() }
            .subscribe({
                // The dialog is not dismissed on this path: fetchBindState shows it again and its
                // doFinally closes it.
                unbindRequested = true
                fetchBindState()
            }) {
                loadingDialog.dismiss()
                ErrorHandler.showError(it, this)
            }.let(::addDisposable)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onBindToggleClick(v: View) {
        if (bound == null) {
            return
        }
        if (bound!!) {
            val confirmView = inflateLayout(this, R.layout.view_liquidity_apr)
            confirmView.findViewById<TextView>(R.id.tv_title).setTextRes(R.string.hint_str)
            confirmView.findViewById<TextView>(R.id.tv_title).setCompoundDrawablePadding(AppUtils.dpToPxInt(16))
            confirmView.findViewById<TextView>(R.id.tv_title).setBottomDrawableRes(R.drawable.ic_alert_big)
            confirmView.findViewById<TextView>(R.id.tv_content).setTextRes(R.string.unbind_mixin_content)
            // The OK slot carries the cancel text with a handler that does nothing, while the
            // cancel slot carries the confirm text and runs the unbind.
            CommonDialog.Builder(this)
                .setContentView(confirmView)
                .setOkText(R.string.unbind_mixin_cancel, ::onCancelClick)
                .setCancelText(R.string.unbind_mixin_confirm, ::onConfirmUnbindClick)
                .build()
                .show()
        } else {
            // onResume fetches the state again when the user comes back to this screen, so the
            // label picks up the result of the flow.
            OtcAccountHelper.showMixinOAuth(this)
        }
    }

    private fun onCancelClick(v: View) {

    }

    private fun onConfirmUnbindClick(v: View) {
        unbind()
    }

    private fun fetchBindState() {
        Single.create<MixinOAuthState> {
            // A null state emits an error: the dialog closes, the error is shown, and bound and the
            // label keep their previous values.
            AppUtils.dataManager.mixinOAuthState?.also(it::emitSuccessIfActive) ?: it.emitErrorIfActive(IllegalStateException("Mixin state unavailable"))
        }.toObservableIo().doOnSubscribe { loadingDialog.show() }.doFinally(loadingDialog::dismiss)
            .subscribe({
                // Any state other than AUTHORIZED counts as unbound.
                bound = it.state == MixinOAuthState.State.AUTHORIZED
                bound?.also { bound ->
                    findViewById<TextView>(R.id.tv_bind_toggle).text = if (bound) {
                        "(${it.mobile})  " + getString(R.string.str_go_unbind)
                    } else {
                        // The toast fires at most once per unbind; if the fetch still reports
                        // bound, the flag stays set until a later fetch reports unbound.
                        if (unbindRequested) {
                            unbindRequested = false
                            toastSuccess(R.string.str_auth_unbind_suc)
                        }
                        getString(R.string.str_go_bind)
                    }
                }
            }) {
                ErrorHandler.showError(it, this)
            }
            .let(::addDisposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_3rd)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(::onBackClick)
        findViewById<TextView>(R.id.tv_bind_toggle).setOnClickListener(::onBindToggleClick)
    }

    override fun onResume() {
        super.onResume()
        fetchBindState()
    }


}
