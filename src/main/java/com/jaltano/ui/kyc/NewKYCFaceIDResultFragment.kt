/*
 * Shows the face-verification result, switching between passed and failed layouts each time the
 * fragment is shown, and wires the result buttons to the host activity. The host `rootActivity`
 * holds the shared state. It reports whether face ID passed and whether the retry limit is
 * reached. Its `init()` restarts the flow, after an optional `setUseAlternative(true)` for the
 * alternative path. The back, home, retry and alternative buttons are wired once in
 * `onActivityCreated`.
 */
package com.jaltano.ui.kyc

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.util.ActivityNavigator
import bigone.api.R.id as ViewIds
import app.util.AppUtils

import bigone.api.R

import com.jaltano.MainActivity
import com.jaltano.dialog.CommonDialog

class NewKYCFaceIDResultFragment : AbsNewKYCFragment() {

    /**
     * White background with a 3dp corner radius converted to pixels, assigned to both the back and
     * the retry button.
     */
    private  val roundedBackground = GradientDrawable()
        .apply {
            cornerRadius = AppUtils.dpToPxInt(3).toFloat()
            color = ColorStateList.valueOf(Color.WHITE)
        }
    override fun getLayoutId(): Int = R.layout.fragment_new_kyc_result
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Layouts are updated only when the fragment becomes visible, and the pass state is read
        // afresh then, so the result of a new attempt shows when it is shown again.
        if(!hidden){
            // Exactly one pair is visible: passed info and actions with failed hidden, or the
            // reverse.
            if(rootActivity.isFaceIdPassed()){
                requireView().findViewById<LinearLayout>(ViewIds.passedInfoLayout).visibility=View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.passedActionsLayout).visibility=View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.failedInfoLayout).visibility=View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.failedActionsLayout).visibility=View.GONE
            }else{
                requireView().findViewById<LinearLayout>(ViewIds.passedInfoLayout).visibility=View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.passedActionsLayout).visibility=View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.failedInfoLayout).visibility=View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.failedActionsLayout).visibility=View.VISIBLE
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.backBtn).background = roundedBackground
        requireView().findViewById<TextView>(ViewIds.retryBtn).background = roundedBackground
        requireView().findViewById<TextView>(ViewIds.backBtn).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<TextView>(ViewIds.homeBtn).setOnClickListener {
            // Opens `MainActivity` with the extra "from_kyc" set to true, and
            // `FLAG_ACTIVITY_CLEAR_TOP` removes activities above an existing `MainActivity` in the
            // task.
            startActivity(ActivityNavigator.createIntent(requireActivity(),MainActivity::class.java,"from_kyc" to true).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
        }
        requireView().findViewById<TextView>(ViewIds.retryBtn).setOnClickListener {
           // Once the limit is reached, retry only shows a dialog with a confirm button and does
           // not restart the flow.
           if(rootActivity.isFaceIdLimitReached()){
               CommonDialog.Builder(activity)
                   .setContentView(R.layout.view_faceid_reach_limit)
                   .setOkText(R.string.str_confirm, null)
                   .build()
                   .show()
           }else {
               rootActivity.init()
           }
        }

        requireView().findViewById<TextView>(ViewIds.alternativeBtn).setOnClickListener {
         // The flag is set before `init()` so the restarted flow can take the alternative path.
         rootActivity.setUseAlternative(true)
            rootActivity.init()
        }
    }

}
