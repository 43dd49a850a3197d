/*
 * Error callback for order cancellation that passes the failure down a chain of handlers and stops
 * at the first one that handles it.
 */
package com.jaltano.ui.index.contract

import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import app.contract.AnomalyToaster
import app.util.AppUtils
import app.util.ErrorHandler
import app.shell.SessionExpiryHandler

class HandleOrderCancelError(private val view: ContractOrderListView) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        //统一错误处理
        if (!SessionExpiryHandler.handleAuthError(p1)) {
            if (!AnomalyToaster.showAnomaly(p1!!, view.activity as AbsActivity, "")) {
                // Reached only when neither the auth handler nor the anomaly toaster took the
                // error; shows a generic cancel-failure message instead.
                ErrorHandler.handleError(
                    p1,
                    view.activity,
                    AppUtils.getStringRes(R.string.str_order_cancel_failure)
                )
            }
        }
    }

}
