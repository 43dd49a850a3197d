/*
 * Given a Disposable, shows the loading dialog bound to that task through showWithTask.
 */
package com.jaltano.ui

import com.jaltano.dialog.LoadingDialog
import io.reactivex.disposables.Disposable

internal class LoadingStateBinder(private val dialog: LoadingDialog) : (Disposable) -> Unit {

    override fun invoke(task: Disposable) {
        dialog.showWithTask(task)
    }
}
