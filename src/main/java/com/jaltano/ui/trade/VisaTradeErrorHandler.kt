/*
 * Shows any Throwable through ApiErrorHandler, using the fragment's activity as the host.
 */
package com.jaltano.ui.trade

import com.jaltano.activity.BaseActivity as AbsActivity
import app.otc.dialog.ApiErrorHandler

class VisaTradeErrorHandler(private val fragment: OTCVisaCardTradeFragment): (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Throws ClassCastException unless fragment.getActivity() returns an AbsActivity.
        ApiErrorHandler.showError(error, fragment.getActivity() as AbsActivity)
    }
}
