/*
 * Stores and renders identity info from the basic verify flow, then opens NewKYCActivity unless
 * the state is past basic verification and there is no data error or reverify request.
 */
package com.jaltano.ui.account

import com.jaltano.model.IdentityInfo
import org.jetbrains.anko.internals.AnkoInternals

internal class IdentityInfoHandler(private val activity: IdentityActivity) : (IdentityInfo) -> Unit {
    override fun invoke(it: IdentityInfo) {
        activity.identityInfo = it
        activity.renderIdentityState(it)
        // hasDataError is read only after renderIdentityState has just updated it from this info.
        if (it.state != IdentityInfo.State.PENDING
            && it.state != IdentityInfo.State.REJECTED
            && !activity.hasDataError
            && !activity.reverifyRequested
        ) {
            return
        }
        AnkoInternals.internalStartActivity(activity, NewKYCActivity::class.java, arrayOf())
    }
}
