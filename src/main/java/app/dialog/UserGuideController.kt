/*
 * Drives the home-screen onboarding banner that walks a logged-in user through identity
 * verification, security binding and deposit. The constructor applies the shadow, wires each
 * step's text and image clicks, and calls refreshGuideState once; later calls re-read login, KYC
 * and security status. Each step's text view doubles as its done flag through isSelected.
 * refreshGuideState sets the flag, the click handlers ignore selected steps, and the banner hides
 * once both the identity and security steps are selected.
 */
package app.dialog

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.api.OtcAccountHelper.checkBiometricLockWithCallback

import bigone.api.R

import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.ui.DashTextView
import com.jaltano.ui.account.SecurityCenterActivity
import com.jaltano.ui.wallet.AssetListDepositActivity

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource

import bigone.api.R.id as ViewIds

import app.util.ShadowUtils
import app.util.AppUtils.dpToPxRawOf
import app.util.AppUtils.getThemeAttr
import app.util.AppUtils.hasSecurityBinding
import app.util.AppUtils.isKycVerified
import app.util.AppUtils.isLightTheme
import app.util.AppUtils.isLoggedIn
import app.util.AppUtils.isWithdrawOnly
import app.util.setGone
import app.util.setVisible
import app.util.AppUtils.trackHomeEvent
import app.util.ActivityLauncher.verifyIdentity

class UserGuideController(val activity: BaseActivity, private val guideView: View) {

    init {
        ShadowUtils.setShadow(guideView, getThemeAttr(R.attr.b1_index_button_bg), dpToPxRawOf(6), Color.parseColor("#0F000000"), dpToPxRawOf(6), 0f, dpToPxRawOf(2))
        // Once KYC is verified, this tap does nothing. Otherwise the event is tracked first, and
        // verifyIdentity runs only from the biometric-lock callback.
        guideView.findViewById<DittoTextView>(ViewIds.tvKYC).setOnClickListener {
            if (it.isSelected) return@setOnClickListener
            trackHomeEvent("userGuide/identity")
            checkBiometricLockWithCallback(activity) {
                verifyIdentity(activity)
            }
        }
        // Ignored once a security binding exists.
        guideView.findViewById<DittoTextView>(ViewIds.tvSecurity).setOnClickListener {
            if (it.isSelected) return@setOnClickListener
            trackHomeEvent("userGuide/security")
            activity.startActivity<SecurityCenterActivity>()
        }
        // Deposit has no done state, so there is no isSelected guard. It is disabled instead for
        // withdraw-only accounts.
        guideView.findViewById<DittoTextView>(ViewIds.tvDeposit).apply {
            setOnClickListener {
                trackHomeEvent("userGuide/deposit")
                activity.startActivity<AssetListDepositActivity>()
            }
            isEnabled = !isWithdrawOnly
        }

        // Each image forwards to its text view's click, so the guards above apply to both tap
        // targets.
        guideView.findViewById<ImageView>(ViewIds.kycImg).setOnClickListener {
            guideView.findViewById<DittoTextView>(ViewIds.tvKYC).callOnClick()
        }
        guideView.findViewById<ImageView>(ViewIds.gaImg).setOnClickListener {
            guideView.findViewById<DittoTextView>(ViewIds.tvSecurity).callOnClick()
        }
        guideView.findViewById<ImageView>(ViewIds.depositImg).setOnClickListener {
            // callOnClick invokes the listener even on a disabled view. The explicit isEnabled
            // check keeps withdraw-only users from reaching deposit through the image.
            guideView.findViewById<DittoTextView>(ViewIds.tvDeposit).let { if (it.isEnabled) it.callOnClick() }
        }

        // Applies the initial state as soon as the controller is built.
        refreshGuideState()
    }

    fun refreshGuideState() {
        val v = guideView
        // When logged out, the banner is only hidden. The step views keep whatever state they had.
        if (!isLoggedIn) {
            v.setGone()
        } else {
            // Completed steps get this text colour for their dash path, and pending steps get the
            // blue accent.
            val mainTextColor = getThemeAttr(R.attr.b1_text_light_dark_gray)
            if (isKycVerified) {
                v.findViewById<TextView>(ViewIds.guideTv).textResource = R.string.index_welcome_ga
                v.findViewById<ImageView>(ViewIds.kycImg).imageResource = if (isLightTheme) R.drawable.ic_check_l else R.drawable.ic_check_d
                v.findViewById<DashTextView>(ViewIds.pathKYC).setDashColor(mainTextColor)
                v.findViewById<DittoTextView>(ViewIds.tvKYC).isSelected = true
            } else {
                v.findViewById<TextView>(ViewIds.guideTv).textResource = R.string.index_welcome_kyc
                v.findViewById<ImageView>(ViewIds.kycImg).imageResource = if (isLightTheme) R.drawable.ic_guide_kyc_l else R.drawable.ic_guide_kyc_d
                v.findViewById<DashTextView>(ViewIds.pathKYC).setDashColor(getThemeAttr(R.attr.b1_blue))
                v.findViewById<DittoTextView>(ViewIds.tvKYC).isSelected = false
            }
            if (hasSecurityBinding) {
                // The condition is written inverted, but it picks the same light/dark check icons
                // as the KYC branch.
                v.findViewById<ImageView>(ViewIds.gaImg).imageResource = if (isLightTheme.not()) R.drawable.ic_check_d else R.drawable.ic_check_l
                v.findViewById<DashTextView>(ViewIds.pathSecurity).setDashColor(mainTextColor)
                v.findViewById<DittoTextView>(ViewIds.tvSecurity).isSelected = true
            } else {
                v.findViewById<ImageView>(ViewIds.gaImg).imageResource = if (isLightTheme) R.drawable.ic_guide_sec_l else R.drawable.ic_guide_sec_d
                v.findViewById<DashTextView>(ViewIds.pathSecurity).setDashColor(getThemeAttr(R.attr.b1_blue))
                v.findViewById<DittoTextView>(ViewIds.tvSecurity).isSelected = false
            }

            // The deposit icon never changes with progress, only with the theme.
            v.findViewById<ImageView>(ViewIds.depositImg).imageResource = if (isLightTheme) R.drawable.ic_guide_dep_l else R.drawable.ic_guide_dep_d
            //按钮都是完全状态的时候 隐藏banner
            if (v.findViewById<DittoTextView>(ViewIds.tvKYC).isSelected && v.findViewById<DittoTextView>(ViewIds.tvSecurity).isSelected) {
                // Deposit is not part of this test. For example, with KYC verified but no security
                // binding, the banner stays visible.
                v.setGone()
            } else {
                v.setVisible()
            }
        }
    }
}
