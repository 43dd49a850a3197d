/*
 * Handles whether the user has agreed. It stores the answer in AppUtils.cachedFlag and then either
 * runs onAgreed or dismisses the create screen's loading dialog and opens GridAgreementActivity.
 */
package com.jaltano.ui.index

import app.util.AppUtils

internal class AgreementResultHandler(private val onAgreed: () -> Unit, private val activity: GridCreateActivity) : (Boolean) -> Unit {
    override fun invoke(agreed: Boolean) {
        AppUtils.cachedFlag = agreed
        if (agreed) {
            onAgreed()
        } else {
            activity.loadingDialog.dismiss()
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, GridAgreementActivity::class.java, arrayOf())
        }
    }
}
