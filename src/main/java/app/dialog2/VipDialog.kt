/*
 * Builds a full-width VIP level dialog entirely in init, from the given fee rates and VIP level
 * result. The close button shows the level title. A level-up hint appears only while points remain
 * before the level's end score, and the ETF rate row appears only for a positive ETF rate. The
 * view-level button closes the dialog and opens the VIP web page.
 */
package app.dialog2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.model.TradingFee
import com.jaltano.model.VIPLevelResult
import kotlinx.android.synthetic.main.view_vip_dialog.*
import app.util.formatRate
import app.util.isPositive
import app.util.ActivityLauncher
import app.util.setVisible
import app.util.toH5Url
import app.util.toNumber
import app.util.toSafeInt

@SuppressLint("SetTextI18n")
class VipDialog(context: Context, rate: TradingFee, vip: VIPLevelResult) :
    Dialog(context, R.style.PXNFormDialogTheme) {


    init {
        setContentView(R.layout.view_vip_dialog)

        window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        customerCenterClose.text = vip.level.level.title
        customerCenterClose.setOnClickListener {
            onCloseClick(it)
        }
        // For an end score of 1000 and a total score of 750, scoreSub is 250 and the hint shows.
        // At or above the end score it stays hidden.
        val scoreSub = vip.level.level.endScore.toSafeInt() - vip.level.totalScore.toSafeInt()
        if (scoreSub > 0) {
            vip_rate_score.text = context.getString(R.string.level_up_till, "${scoreSub}")
            vip_rate_score.setVisible()
        }
        levelTakerTV.text = rate.takerRate.formatRate()
        levelMakerTV.text = rate.makerRate.formatRate()
        if (rate.etfRate.toNumber().isPositive()) {
            levelETFTV.text = rate.etfRate.formatRate()
            etfRateLayout.setVisible()
            etfRateTip.setVisible()
        }
        customerCenterViewLevel.setOnClickListener {
            onWebLinkClick(context, it)
        }
    }


    private fun onCloseClick(it: View) {
        dismiss()
    }

    private fun onWebLinkClick(context: Context, it: View) {
        dismiss()
        // The cast requires a BaseActivity as the dialog's context.
        ActivityLauncher.openWebPage(context as AbsActivity,
            "vip".toH5Url(),
            context.getString(R.string.bigone_vip_web_title)
        )
    }
}
