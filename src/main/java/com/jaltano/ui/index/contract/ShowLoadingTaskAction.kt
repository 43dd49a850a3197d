/*
 * Subscribe callback that shows the loading dialog, tied to the given disposable task.
 */
package com.jaltano.ui.index.contract

import com.jaltano.dialog.LoadingDialog
import io.reactivex.disposables.Disposable

class ShowLoadingTaskAction(private val dialog: LoadingDialog) : (Disposable?) -> Unit {
    override fun invoke(p1: Disposable?) {
        dialog.showWithTask(p1)
    }
}
