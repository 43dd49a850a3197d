/*
 * Shows the creation-success toast. After 1500 ms on the activity's handler, it opens
 * GridGroupActivity with page set to 2 and finishes the create screen.
 */
package com.jaltano.ui.index

import bigone.api.R

internal class ToastAndReturnAction(private val activity: GridCreateActivity) : () -> Unit {
    override fun invoke() {
        activity.toastSuccess(R.string.grid_create_suc)
        activity.handler.postDelayed({
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, GridGroupActivity::class.java, arrayOf("page" to 2))
            activity.finish()
        }, 1500L)
    }
}
