/*
 * Shows the grid strategy agreement and records consent through
 * AppUtils.dataManager.signAgreement. The agree button is enabled only while the checkbox is
 * ticked, and tapping it runs requestAgreement. On success, AppUtils.cachedFlag is set,
 * GridGroupActivity is opened if needed, and this screen closes. On failure, the error is shown
 * and the screen stays open.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitSuccessIfActive
import app.util.toH5Url
import app.util.toObservableIo

import bigone.api.R

import com.jaltano.activity.BaseActivity
import com.jaltano.app.ApplicationLifecycleMonitor
import com.jaltano.dialog.LoadingDialog
import com.jaltano.ui.DashTextView

class GridAgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid_agreement)
        findViewById<ImageView>(ViewIds.backIv).setOnClickListener { finish() }
        // In light theme a different agreement image replaces the one from the layout.
        if (AppUtils.isLightTheme) {
            findViewById<ImageView>(ViewIds.gridAgreeIv).setImageResource(R.drawable.ic_grid_agree_p)
        }
        findViewById<CheckBox>(ViewIds.agreeCheckBox).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(ViewIds.agreeBtn).isEnabled = isChecked
        }
        findViewById<DashTextView>(ViewIds.protocolTv).setOnClickListener {
            ActivityLauncher.openUrl(this, "strategy/protocol".toH5Url())
        }
        findViewById<TextView>(ViewIds.agreeBtn).setOnClickListener { requestAgreement() }
    }

    private fun requestAgreement() {
        // The dialog is shown on subscribe with the Disposable and dismissed in doFinally, so it
        // closes on success, on error or on disposal.
        val loadingDialog = LoadingDialog(this)
        addDisposable(
            io.reactivex.Single.create<Any> { emitter ->
                AppUtils.dataManager.signAgreement(3)
                // The value "suc" is ignored by the success handler; it only signals that
                // signAgreement returned. An exception thrown inside create goes to the error
                // handler instead.
                emitter.emitSuccessIfActive("suc")
            }
                .toObservableIo()
                .doOnSubscribe { d -> loadingDialog.showWithTask(d) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({ _ ->
                    AppUtils.cachedFlag = true
                    val activities = ApplicationLifecycleMonitor.getInstance().allActivity
                    // Open the grid list only when no grid screen is already open
                    var needOpenGroup = true
                    // The loop scans every activity tracked by ApplicationLifecycleMonitor and
                    // does not stop at the first match.
                    for (activity in activities) {
                        if (activity is GridGroupActivity || activity is GridCreateActivity) {
                            needOpenGroup = false
                        }
                    }
                    // For example, when GridCreateActivity opened this screen through
                    // AgreementResultHandler, it is still tracked, so no new screen starts and
                    // only finish runs.
                    if (needOpenGroup) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, GridGroupActivity::class.java, arrayOf())
                    }
                    finish()
                }, { throwable ->
                    ErrorHandler.showError(throwable, this)
                })
        )
    }
}
