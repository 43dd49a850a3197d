package com.jaltano.ui

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.api.OtcAccountHelper
import bigone.api.R.id as ViewIds
import app.res.AppConfig2
import app.util.CommonUtils
import app.util.AppUtils.dataManager
import app.util.AppUtils.dpToPxInt
import app.util.emitSuccessIfActive
import app.util.AppUtils.hasMobile
import app.util.inflateLayout
import app.util.AppUtils.isKycVerified
import app.util.setBottomWindow
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo
import app.util.verifyIdentity
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.account.biz.model.User
import com.jaltano.activity.BaseActivity
import com.jaltano.model.Customer
import com.jaltano.otc.IOTCLoginStatus
import com.jaltano.ui.account.SecurityCenterActivity
import com.jaltano.ui.trade.OTCNameActivity
import io.reactivex.Single
import org.jetbrains.anko.startActivity

/**
 * Lists the OTC setup steps that are still open. It watches the activity lifecycle only while it
 * is showing, so coming back from a step's screen reloads the status.
 */
class OTCUserStatusDialog(private val activity: BaseActivity) : Dialog(activity, R.style.PXNFormDialogTheme), DefaultLifecycleObserver {
    override fun onCreate(savedInstanceState: Bundle?) {
        super<Dialog>.onCreate(savedInstanceState)
        val contentView = activity.inflateLayout(R.layout.view_otc_info_tip)
        val drawable = GradientDrawable()
        drawable.color =
            ColorStateList.valueOf(CommonUtils.getThemeAttrValue(activity, attr = R.attr.b1_background))
        // Radii run in x,y pairs for top-left, top-right, bottom-right and bottom-left. Only the
        // two top corners are rounded by 16dp, which suits a window anchored to the bottom.
        drawable.cornerRadii = floatArrayOf(
            dpToPxInt(16).toFloat(), dpToPxInt(16).toFloat(), dpToPxInt(16).toFloat(),
            dpToPxInt(16).toFloat(), 0F, 0F, 0F, 0F
        )
        contentView.background = drawable
        setContentView(contentView)
        window?.setBottomWindow()
        findViewById<TextView>(ViewIds.closeTv).setOnClickListener { dismiss() }
        findViewById<TextView>(ViewIds.nameSetting).setOnClickListener {
            context.startActivity<OTCNameActivity>()
        }
        findViewById<TextView>(ViewIds.kycSetting).setOnClickListener {
            verifyIdentity(activity = this.activity)
        }
        findViewById<TextView>(ViewIds.phoneSetting).setOnClickListener {
            OtcAccountHelper.ensureBindMobile(act = this.activity)
        }
        findViewById<TextView>(ViewIds.assetPinSetting).setOnClickListener {
            context.startActivity<SecurityCenterActivity>()
        }
        // An observer added to an already resumed activity is moved up to its current state, so
        // onResume runs right away on show. Removing it on dismiss stops reloads after the dialog
        // is closed.
        setOnShowListener { activity.lifecycle.addObserver(this) }
        setOnDismissListener { activity.lifecycle.removeObserver(this) }
        // First pass uses the stored status, before the network result arrives.
        refreshStatusViews()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Reloads the customer and the OTC login status, then refreshes the pending steps
        activity.addDisposable(
            Single.create<Pair<Customer, IOTCLoginStatus>> {
                // The customer and the login status are loaded together and delivered as one Pair,
                // so the user update below sees both.
                val customer = dataManager.customer
                val result = customer to AppConfig2.getOtcApi().getLoginStatus(LoginUser.getInstance().token)
                it.emitSuccessIfActive(result)
            }.toObservableIo().subscribe {
                // Updated before refreshStatusViews, which reads the stored login status and
                // customer rather than this result.
                LoginUser.getInstance().update(
                    User(it.first, LoginUser.getInstance().token, it.second)
                )
                AppConfig2.setDeviceName(it.second.token)
                refreshStatusViews()
                if (OtcAccountHelper.isOtcAccountReady()) {
                    dismiss()
                }
            })
    }

    // Shows only the setup steps that are not done yet
    private fun refreshStatusViews() {
        // When no login status is stored yet, the name row keeps its layout visibility.
        LoginUser.getInstance().otcLoginStatus?.let { defaultStatus ->
            if (defaultStatus.shouldInitName) {
                findViewById<RelativeLayout>(ViewIds.nameLL).setVisible()
                findViewById<TextView>(ViewIds.nameSetting).setVisible()
            } else {
                findViewById<RelativeLayout>(ViewIds.nameLL).setGone()
                findViewById<TextView>(ViewIds.nameSetting).setGone()
            }
        }
        // When the customer is null, the KYC, phone and asset PIN rows are left as they are.
        LoginUser.getInstance().customer?.let { customer ->
            if (!isKycVerified) {
                findViewById<RelativeLayout>(ViewIds.kycLL).setVisible()
                findViewById<TextView>(ViewIds.kycSetting).setVisible()
            } else {
                findViewById<RelativeLayout>(ViewIds.kycLL).setGone()
                findViewById<TextView>(ViewIds.kycSetting).setGone()
            }
            if (!hasMobile) {
                findViewById<RelativeLayout>(ViewIds.phoneLL).setVisible()
                findViewById<TextView>(ViewIds.phoneSetting).setVisible()
            } else {
                findViewById<RelativeLayout>(ViewIds.phoneLL).setGone()
                findViewById<TextView>(ViewIds.phoneSetting).setGone()
            }
            // The asset PIN check reads the customer field directly, while the KYC and phone
            // checks go through helpers.
            if (!customer.isAssetPinEnabled) {
                findViewById<RelativeLayout>(ViewIds.assetPinLL).setVisible()
                findViewById<TextView>(ViewIds.assetPinSetting).setVisible()
            } else {
                findViewById<RelativeLayout>(ViewIds.assetPinLL).setGone()
                findViewById<TextView>(ViewIds.assetPinSetting).setGone()
            }
        }
    }
}
