/*
 * Builds a bottom-anchored dialog that shows the 24-hour withdrawal quota for `symbol`, the
 * amounts already used, and the quota added by each KYC tier and VIP level. `onCreate` inflates
 * the layout, pins the window to the bottom at full width, wires the close, verify and VIP
 * buttons, and ends with `refresh`. `refresh` first fills the fixed amounts, then walks `kycRules`
 * and keeps one quota string per rule state. It then reads the customer's current `kycState` to
 * choose which rows to hide and which tier quota feeds `setOptAmount`. The dialog adds itself to
 * the activity's lifecycle observers only while it is shown.
 */
package com.jaltano.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleObserver

import bigone.api.R.id as ViewIds

import bigone.api.R

import com.jaltano.activity.BaseActivity
import com.jaltano.model.IdentityInfo
import com.jaltano.model.VIPEquity
import com.jaltano.model.VIPLevelResult
import com.jaltano.model.WithdrawQuota
import com.jaltano.model.WithdrawQuotaKYC

import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.addStrings
import app.util.formatScaleDownString
import util.isPositiveAmount
import app.util.loadImage
import app.util.roundScale
import app.util.setGone
import app.util.toH5Url

@SuppressLint("SetTextI18n")
class WithdrawQuotaDialog(
    private val act: BaseActivity,
    private val quota: WithdrawQuota,
    private val symbol: String,
    private val scale: Int,
    private val kycRules: List<WithdrawQuotaKYC>,
    private val vipLevel: VIPLevelResult.Level,
    private val vipEquity: VIPEquity
) : Dialog(act, R.style.PXNFormDialogTheme), LifecycleObserver {

    private val optUnit = "BTC"

    private fun setOptAmount(amount: String) {
        // Shown as given, like the VIP amount, since `scale` belongs to the `symbol` amounts.
        findViewById<TextView>(ViewIds.optAmount).text = "$amount $optUnit"
    }

    fun refresh() {

        // Each quote-asset amount is cut down to `scale` digits before `symbol` is appended.
        val contractQuota = quota.contractAmountQuoteAsset.formatScaleDownString(scale)
        val otcQuota = quota.otcAmountQuoteAsset.formatScaleDownString(scale)
        findViewById<TextView>(ViewIds.remainingQuota).text = "${quota.finalRemainingQuotaIn24h.formatScaleDownString(scale)} $symbol"
        findViewById<TextView>(ViewIds.otcAmount).text = "$otcQuota $symbol"
        findViewById<TextView>(ViewIds.contractAmount).text = "$contractQuota $symbol"
        findViewById<TextView>(ViewIds.withdrawnAmount).text = "${quota.withdrawnAmount.formatScaleDownString(scale)} $symbol"
        // These keep "0" when `kycRules` has no rule for that state, so an ADV_ACCEPTED customer
        // with no "ADVANCED_VERIFIED" rule gets an opt amount built from "0".
        var norQuotaStr = "0"
        var advQuotaStr = "0"
        var basicQuotaStr = "0"

        kycRules.forEach { rule ->
            when (rule.state) {
                "NOT_VERIFIED" -> {
                    // The NOT_VERIFIED quota is shown only when the total quota rounds to a
                    // positive amount. Otherwise the initial row reads "0" followed by the rule's
                    // quota symbol.
                    if (quota.totalQuota.roundScale().isPositiveAmount()) {
                        norQuotaStr = rule.quota
                    }
                    findViewById<TextView>(ViewIds.initialAmount).text = "$norQuotaStr ${rule.quotaSymbol}"
                }
                "BASIC_VERIFIED" -> {
                    basicQuotaStr = rule.quota
                    // `append` keeps the label's layout text and adds the quota after it, while
                    // `baseAmount` just below is overwritten.
                    findViewById<TextView>(ViewIds.baseKycLabel).append(": + $basicQuotaStr ${rule.quotaSymbol}")
                    findViewById<TextView>(ViewIds.baseAmount).text = "+ $basicQuotaStr ${rule.quotaSymbol}"
                }
                "ADVANCED_VERIFIED" -> {
                    advQuotaStr = rule.quota
                    findViewById<TextView>(ViewIds.advancedKycLabel).append(": + $advQuotaStr ${rule.quotaSymbol}")
                    findViewById<TextView>(ViewIds.advancedAmount).text = "+ $advQuotaStr ${rule.quotaSymbol}"
                }
            }
        }
        findViewById<TextView>(ViewIds.vipAmount).text = "${vipEquity.value} $optUnit"
        findViewById<ImageView>(ViewIds.vipLevelIcon).loadImage(vipLevel.logoUrl)
        findViewById<TextView>(ViewIds.vipLevelTitle).text = vipLevel.title
        // A null customer gives a null state, which falls through to the `else` branch.
        val kycState = AppUtils.customer2?.kycState
        when (kycState) {
            // Fully verified customers see no tier rows, and the opt amount combines the advanced
            // quota with the VIP value through `addStrings`.
            IdentityInfo.State.ADV_ACCEPTED -> {
                findViewById<LinearLayout>(ViewIds.initialAmountLayout).setGone()
                findViewById<LinearLayout>(ViewIds.baseKycLayout).setGone()
                findViewById<LinearLayout>(ViewIds.advancedKycLayout).setGone()
                setOptAmount(advQuotaStr.addStrings(vipEquity.value))
            }
            // Basic-verified customers, and those whose advanced check is pending or rejected,
            // keep the advanced KYC prompt. Their opt amount combines the basic quota with the VIP
            // value.
            IdentityInfo.State.ACCEPTED, IdentityInfo.State.ADV_SUBMITTED, IdentityInfo.State.ADV_REJECTED -> {
                findViewById<LinearLayout>(ViewIds.initialAmountLayout).setGone()
                findViewById<LinearLayout>(ViewIds.advancedAmountLayout).setGone()
                findViewById<LinearLayout>(ViewIds.baseKycLayout).setGone()
                setOptAmount(basicQuotaStr.addStrings(vipEquity.value))
            }
            else -> {
                // Any other state, including a missing customer, hides the VIP and tier amount
                // rows, and the opt amount is the initial quota alone, with no VIP part.
                findViewById<LinearLayout>(ViewIds.vipAmountLayout).setGone()
                findViewById<LinearLayout>(ViewIds.baseAmountLayout).setGone()
                findViewById<LinearLayout>(ViewIds.advancedAmountLayout).setGone()
                setOptAmount(norQuotaStr)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before any `findViewById` call here and before `refresh`, which looks up
        // views in this layout.
        setContentView(R.layout.view_withdraw_quota_dialog)
        // The window parameters are copied, edited and reassigned so that the bottom sheet spans
        // the full width and wraps its content height.
        window?.run {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
        }
        findViewById<TextView>(ViewIds.closeBtn).setOnClickListener { dismiss() }
        // Both KYC buttons close the dialog first and then open the same identity verification
        // screen.
        findViewById<TextView>(ViewIds.baseKycBtn).setOnClickListener {
            dismiss()
            ActivityLauncher.verifyIdentity(act)
        }
        findViewById<TextView>(ViewIds.advancedKycBtn).setOnClickListener {
            dismiss()
            ActivityLauncher.verifyIdentity(act)
        }
        findViewById<DashTextView>(ViewIds.vipLink).setOnClickListener {
            dismiss()
            ActivityLauncher.openWebPage(
                act, "vip".toH5Url(), AppUtils.getString(R.string.bigone_vip_web_title)
            )
        }
        // The dialog is registered on show and removed on dismiss, so the activity's lifecycle
        // holds it only while it is visible.
        setOnShowListener { act.lifecycle.addObserver(this) }
        setOnDismissListener { act.lifecycle.removeObserver(this) }

        refresh()
    }


}
