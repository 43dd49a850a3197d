/*
 * Shows another OTC user's profile summary, taken from the "data" intent extra, and lets the
 * viewer add that user, identified by the "cid" argument, to the blacklist or remove them.
 * onCreate fills in names, dates, volume and verification marks. It then ties the blackList
 * button's selected state to blacklist membership through setBlacklistState. A click either
 * removes the user at once or adds them after a confirm dialog. Both paths call toggleBlacklist,
 * which calls the API, posts an OTCBlacklistEvent and then flips the button state.
 */
package com.jaltano.ui.trade

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.OTCBlacklistEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.otc.IOTCOtherSummary
import app.res.AppConfig2
import io.reactivex.Single
import app.util.AppUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.formatDate
import utils.getObjectExtra
import utils.getStringArg
import app.util.setNumberWithUnit
import app.util.setRightDrawable
import app.util.suc
import app.util.toObservableIo
import app.util.TextViewUtils

class OTCPersonalActivity : AbsActivity() {
    /**
     * Read lazily, so the intent argument is first looked up when a blacklist toggle needs it.
     */
    private val cid by lazy { intent.getStringArg("cid") }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_otc_personal)

        findViewById<ImageView>(R.id.back_view).setOnClickListener {
            finish()
        }

        // If the extra is missing, the let block is skipped and the elvis branch finishes the
        // activity. The block itself ends in a Unit call, so it never falls through to finish.
        val otcSummary = intent.getObjectExtra("data", IOTCOtherSummary::class.java)

        otcSummary?.let {

            findViewById<TextView>(R.id.nickname_view).text = it.nickname
            findViewById<TextView>(R.id.merchant_name_view).text = it.name
            findViewById<TextView>(R.id.last_login_time_view).text =
                getString(R.string.otc_last_login_time) + AppUtils.dateTimeSecondsFormat
                    .formatDate(AppUtils.getApiDateFormat().parse(it.lastLoginTime))
            findViewById<TextView>(R.id.register_date_view).text =
                AppUtils.dashDateFormat.formatDate(AppUtils.getApiDateFormat().parse(it.registerAt))
            findViewById<TextView>(R.id.totalVolume).setNumberWithUnit(
                it.totalVolumeUsdt,
                "USDT"
            )
            findViewById<TextView>(R.id.txNum).setNumberWithUnit(
                it.totalTxNum.toString(),
                getString(R.string.otc_time)
            )
            // The same orange drawable marks every item the user has not completed: an unbound
            // email, an unbound mobile, or a missing KYC level.
            val rightArrow = AppUtils.getAppDrawable(R.drawable.ic_orange_personal)
            if (!it.isEmailBound) {
                findViewById<TextView>(R.id.isEmailBound).setRightDrawable(rightArrow)
            }

            if (!it.isMobileBound) {
                findViewById<TextView>(R.id.isMobileBound).setRightDrawable(rightArrow)
            }

            // Level 0 marks both KYC rows. Level 1 shows the basic date and marks the advanced
            // row. Any other value, such as 2, shows both dates, so advancedAcceptedAt must then
            // be parseable.
            when (it.kycLevel) {
                1 -> {
                    findViewById<TextView>(R.id.baseTime).text =
                        AppUtils.dashDateFormat.formatDate(AppUtils.getApiDateFormat().parse(it.basicAcceptedAt))

                    findViewById<TextView>(R.id.advancedTime).setRightDrawable(rightArrow)
                }
                0 -> {
                    findViewById<TextView>(R.id.baseTime).setRightDrawable(rightArrow)
                    findViewById<TextView>(R.id.advancedTime).setRightDrawable(rightArrow)
                }
                else -> {
                    findViewById<TextView>(R.id.baseTime).text =
                        AppUtils.dashDateFormat.formatDate(AppUtils.getApiDateFormat().parse(it.basicAcceptedAt))

                    findViewById<TextView>(R.id.advancedTime).text =
                        AppUtils.dashDateFormat.formatDate(AppUtils.getApiDateFormat().parse(it.advancedAcceptedAt))
                }
            }

            // Sets the starting button state from the summary so that the click handler below
            // picks the right action.
            setBlacklistState(it.isBlacklist)

            // Selected means the user is already blacklisted, so removal needs no confirmation
            findViewById<DittoTextView>(R.id.blackList).setOnClickListener {
                if (findViewById<DittoTextView>(R.id.blackList).isSelected) {
                    toggleBlacklist(cid)
                } else {
                    DialogUtils.showConfirmDialog(
                        this,
                        getString(R.string.str_add_black_list),
                        getString(R.string.str_black_list_tip),
                        getString(R.string.str_confirm),
                        { confirmAddBlacklist(it) },
                        getString(R.string.str_cancel),
                        { onCancelClicked(it) }
                    )
                }
            }
        } ?: finish()
    }

    /**
     * Reached only from the confirm dialog, while the button is unselected, so toggleBlacklist
     * takes its add branch.
     */
    private fun confirmAddBlacklist(view: View) {
        toggleBlacklist(cid)
    }

    // Dismissing the dialog needs no further action
    private fun onCancelClicked(view: View) {

    }

    /**
     * Chooses remove or add from the button's selected state when the Single runs. The state is
     * not flipped until the call succeeds.
     */
    private fun toggleBlacklist(cid: String) {
        val loading = LoadingDialog(this)
        addDisposable(
            Single.create<String> { em ->
                if (findViewById<DittoTextView>(R.id.blackList).isSelected) {
                    AppConfig2.getOtcApi().rmBlacklist(cid)
                } else {
                    AppConfig2.getOtcApi().addBlacklist(cid)
                }
                // The empty string is only a completion signal. If either API call throws inside
                // Single.create, the error goes to the error consumer below instead.
                em.suc("")
            }.toObservableIo()
                .attachLoading(loading)
                .subscribe({
                    AppUtils.postEvent(OTCBlacklistEvent())
                    // The state is still the pre-call value, so negating it gives the new
                    // membership: selected (in the list) becomes unselected after a removal.
                    setBlacklistState(!findViewById<DittoTextView>(R.id.blackList).isSelected)
                }) {
                    // On failure the button state and label are left unchanged.
                    ErrorHandler.showError(it, this)
                }
        )
    }

    /**
     * Keeps the selected flag and the label in step: a selected button reads "remove from
     * blacklist" and an unselected one reads "add".
     */
    private fun setBlacklistState(inBlackList: Boolean) {
        findViewById<DittoTextView>(R.id.blackList).isSelected = inBlackList
        TextViewUtils.setTextResource(
            findViewById<DittoTextView>(R.id.blackList),
            if (inBlackList) R.string.str_rm_black_list else R.string.str_add_black_list
        )
    }
}
