package com.jaltano.ui.trade

import ji.b_2

/**
 * Shows the complaint screen's loading dialog for the given task. dismissLoading closes it again.
 */
class LoadingObserver (private val activity: OTCComplainActivity) : (b_2) -> Unit {
    override fun invoke(v: b_2) {
        activity.loadingDialog.showWithTask(v)
    }
}
