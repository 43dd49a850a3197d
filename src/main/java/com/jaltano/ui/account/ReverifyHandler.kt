/*
 * Handles identity info fetched by the advanced verify click by storing and rendering it. For
 * ACCEPTED or ADV_REJECTED it runs ActivityLauncher.checkAdvKyc, whose callback sets
 * reverifyRequested and shows a dialog whose button restarts the basic verify flow. Other states
 * only re-render.
 */
package com.jaltano.ui.account

import android.view.View
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.dialog.CommonDialog
import com.jaltano.model.IdentityInfo

internal class ReverifyHandler(private val activity: IdentityActivity) : (IdentityInfo) -> Unit {
    override fun invoke(it: IdentityInfo) {
        activity.identityInfo = it
        activity.renderIdentityState(it)
        if (it.state == IdentityInfo.State.ACCEPTED || it.state == IdentityInfo.State.ADV_REJECTED) {
            ActivityLauncher.checkAdvKyc(activity) {
                activity.reverifyRequested = true
                CommonDialog.Builder(activity)
                    .setContentView(R.layout.view_kyc_data_used)
                    .setOkText(R.string.kyc_identity_reverify, ::onReverifyClicked)
                    .build().show()
            }
        }
    }

    /**
     * Replays the basic verify button; with reverifyRequested now true, IdentityInfoHandler opens
     * NewKYCActivity whatever state comes back.
     */
    private fun onReverifyClicked(view: View) {
        activity.findViewById<DittoTextView>(ViewIds.baseToVerify).callOnClick()
    }
}
