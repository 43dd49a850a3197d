/*
 * Runs on subscribe and shows the complaint screen's loading dialog, passing in the new
 * subscription's Disposable as its task.
 */
package com.jaltano.ui.trade

import io.reactivex.disposables.Disposable

class LoadingObserver (private val activity: OTCComplainActivity) : (Disposable) -> Unit {
    override fun invoke(v: Disposable) {
        activity.loadingDialog.showWithTask(v)
    }
}
