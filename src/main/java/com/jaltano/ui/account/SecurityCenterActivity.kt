/*
 * Shows the account security screen: a security-level label with four bars, plus rows for phone,
 * email, authenticator, asset PIN, passkeys, biometric login, gesture password and device control,
 * each opening its own flow when tapped. onCreate wires the click listeners and renders from the
 * cached customer. onResume reloads passkeys, the customer profile and device control in the
 * background, so returning from a sub-screen refreshes the rows. Each bind flow passes its updated
 * customer back into renderSecurity. The biometric switch and the "gesture_pwd_key" preference are
 * linked, because turning biometric login off also clears any stored gesture.
 */
package com.jaltano.ui.account

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.ColorUtils
import app.api.OtcAccountHelper
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BiometricUtil
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.Customer
import com.jaltano.model.LoginResult
import com.jaltano.model.PassKey
import dialogs.AssetPinSetupDialog
import app.util.ActivityNavigator
import app.util.PreferenceStore
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import io.reactivex.SingleEmitter
import io.reactivex.Single
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.isVisible
import app.util.setGone
import app.util.setRightDrawable
import app.util.setVisible
import app.util.toObservableIo
import app.util.applyTextColor
import app.util.setTextRes

class SecurityCenterActivity : BaseActivity() {

    /**
     * Maps a security level to a pair of label string resource and color int. Levels outside 2..5
     * have no entry, and renderSecurity then falls back to the low label and the red theme color.
     */
    private lateinit var securityLevelData: Map<Int, Pair<Int, Int>>
    /**
     * Lazy, so the dialog is built only when openLoginPassword first attaches it to a request.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_center)

        // Levels 2 and 5 take their colors from theme attributes, while levels 3 and 4 use fixed
        // color resources.
        securityLevelData = mapOf(
            2 to Pair(R.string.account_security_low, AppUtils.getThemeAttr(R.attr.b1_red)),
            3 to Pair(R.string.account_security_medium, AppUtils.getColor(R.color.orange_ff991f)),
            4 to Pair(R.string.account_security_high, AppUtils.getColor(R.color.blue_88adf7)),
            5 to Pair(R.string.account_security_strong, AppUtils.getThemeAttr(R.attr.b1_green))
        )

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener { onBackClick(it) }

        findViewById<LinearLayout>(ViewIds.passKeyContainer).setOnClickListener { onPassKeyClick(it) }
        // The passkey row is hidden below API 23. loadPassKeys checks this visibility, so those
        // devices never request passkeys.
        if (!AppUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            findViewById<LinearLayout>(ViewIds.passKeyContainer).setGone()
        }

        findViewById<LinearLayout>(ViewIds.phoneContainer).setOnClickListener { onPhoneClick(it) }
        findViewById<LinearLayout>(ViewIds.emailContainer).setOnClickListener { onEmailClick(it) }
        findViewById<LinearLayout>(ViewIds.bindContainer).setOnClickListener { onBindClick(it) }
        findViewById<LinearLayout>(ViewIds.loginPasswordContainer).setOnClickListener { onLoginPasswordClick(it) }

        val badge = findViewById<ImageView>(ViewIds.modifyPwdBadge)
        // The badge shows only when a cached customer exists and its flag is true. A null customer
        // hides it.
        val needModify = AppUtils.customer2?.isNeedModifyPwd == true
        if (needModify) badge.setVisible() else badge.setGone()

        findViewById<LinearLayout>(ViewIds.assetPinContainer).setOnClickListener { onAssetPinClick(it) }

        // The row is hidden when biometrics cannot be used. The switch starts from the stored
        // login flag.
        findViewById<LinearLayout>(ViewIds.fingerprintContainer)
            .setVisibility(if (!AppUtils.canUseBiometric) View.GONE else View.VISIBLE)
        findViewById<SwitchCompat>(ViewIds.fingerprintSwitch).setChecked(AppUtils.isFingerprintLoginEnabled2)
        // The tap is handled on the frame around the switch. The switch's checked state changes
        // only inside the authenticate callbacks below.
        findViewById<FrameLayout>(ViewIds.fingerprintToggle).setOnClickListener { onFingerprintToggle(it) }

        findViewById<LinearLayout>(ViewIds.gestureContainer).setOnClickListener { onGestureClick(it) }

        // Renders at once from the cached customer, if there is one, before loadCustomer's fresh
        // profile arrives in onResume.
        AppUtils.customer2?.let { renderSecurity(it) }
    }

    override fun onResume() {
        super.onResume()
        loadPassKeys()
        loadCustomer()
        loadDeviceControl()
        // Only a null or blank stored gesture counts as off. The text is re-read on every resume,
        // so changes made in GesturesPasswordActivity show up on return.
        val gestureValue = PreferenceStore.getString("gesture_pwd_key", "")
        findViewById<TextView>(ViewIds.fingerprintStatus).setText(
            if (gestureValue.isNullOrBlank()) getString(R.string.str_close) else getString(R.string.str_actived)
        )
    }

    private fun loadPassKeys() {
        // Skips the request entirely when the row was hidden in onCreate.
        if (!findViewById<LinearLayout>(ViewIds.passKeyContainer).isVisible()) return
        // An empty list shows "not set"; any other list shows "have set". Errors go to the generic
        // error display.
        val observable = Single.create<List<PassKey>> { fetchPassKeys(it) }
            .toObservableIo()
        addDisposable(
            observable.subscribe({
                val tv = findViewById<TextView>(ViewIds.passKeyTv)
                tv.setTextRes(
                    if (it.isEmpty()) R.string.account_not_set else R.string.account_have_set
                )
            }, {
                ErrorHandler.showError(it, this)
            })
        )
    }

    private fun fetchPassKeys(emitter: SingleEmitter<List<PassKey>>) {
        // If the manager returns null or a null passkey list, the emitter is never signalled. The
        // Single then neither succeeds nor fails, and the row keeps its previous text.
        AppUtils.dataManager.getPassKeyMd()?.passkeys?.let { list ->
            emitter.emitSuccessIfActive(list)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onPassKeyClick(view: View) {
        // The passkey screen opens only from the callback of the biometric lock check.
        OtcAccountHelper.checkBiometricLockWithCallback(this) {
            ActivityNavigator.start(this, PassKeysActivity::class.java)
        }
    }

    private fun onPhoneClick(view: View) {
        // With a phone already bound, this opens the change screen with channel "phone". Otherwise
        // it runs the bind flow and re-renders with the customer that flow returns.
        if (AppUtils.hasMobile) {
            ActivityNavigator.start(this, ChangePhoneOrEmailActivity::class.java, "changeChannel" to "phone")
        } else {
            OtcAccountHelper.ensureBindMobile(this) { renderSecurity(it) }
        }
    }

    private fun onEmailClick(view: View) {
        if (AppUtils.hasEmail) {
            ActivityNavigator.start(this, ChangePhoneOrEmailActivity::class.java, "changeChannel" to "email")
        } else {
            OtcAccountHelper.ensureBindEmail(this) { renderSecurity(it) }
        }
    }

    private fun onBindClick(view: View) {
        // Once OTP is enabled, tapping this row does nothing; only the setup flow is ever offered.
        if (!AppUtils.isOTPEnabled) {
            OtcAccountHelper.ensureOtcSetupCallback(this) { renderSecurity(it) }
        }
    }

    private fun onLoginPasswordClick(view: View) {
        openLoginPassword()
    }

    private fun onAssetPinClick(view: View) {
        // The asset PIN needs a second factor. Without one, the dialog's two actions simulate taps
        // on the phone and authenticator rows, reusing onPhoneClick and onBindClick.
        if (AppUtils.hasSecondFactor()) {
            OtcAccountHelper.ensureAssetPinSet(this) { renderSecurity(it) }
        } else {
            // Offers to bind a phone or set up the authenticator first
            AssetPinSetupDialog(
                this,
                { findViewById<LinearLayout>(ViewIds.phoneContainer).callOnClick() },
                { findViewById<LinearLayout>(ViewIds.bindContainer).callOnClick() }
            ).show()
        }
    }

    private fun onFingerprintToggle(view: View) {
        // A checked switch means biometric login is on, so a tap starts the turn-off path;
        // unchecked starts enabling.
        val isChecked = findViewById<SwitchCompat>(ViewIds.fingerprintSwitch).isChecked
        if (isChecked) {
            confirmDisableFingerprint()
        } else {
            enableFingerprint()
        }
    }

    private fun onGestureClick(view: View) {
        ActivityNavigator.start(this, GesturesPasswordActivity::class.java)
    }

    private fun loadCustomer() {
        // On success this re-renders and shows the password-similarity warning. Errors go to the
        // session expiry handler rather than the generic error display.
        val observable = OtcAccountHelper.fetchCustomerProfile()
        addDisposable(
            observable.subscribe({
                renderSecurity(it)
                AppUtils.showPwdSimilarWarning()
            }, {
                SessionExpiryHandler.handleAuthError(it)
            })
        )
    }

    private fun renderSecurity(customer: Customer) {
        val levelText = findViewById<TextView>(ViewIds.securityLevelText)
        // Example: level 4 gives the high label in blue. filledBars is 2, so bars 0, 1 and 2
        // (where filledBars >= i) take the level color and bar 3 stays grey. Level 2 fills only
        // bar 0, and level 5 fills all four bars.
        val info = securityLevelData[customer.securityLevel]
        levelText.setText(info?.first ?: R.string.account_security_low)
        val color = info?.second ?: AppUtils.getThemeAttr(R.attr.b1_red)

        val drawable = GradientDrawable()
        drawable.setCornerRadius(AppUtils.dpToPxRawOf(3))
        // Alpha 51 of 255 gives a tint of about 20% of the level color behind the label.
        drawable.setColor(ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 51)))

        levelText.applyTextColor(color)
        levelText.setBackground(drawable)

        val barsContainer = findViewById<LinearLayout>(ViewIds.securityLevelBars)
        // Levels start at 2, so level 2 fills the first of the four bars
        val filledBars = customer.securityLevel - 2
        for (i in 0 until 4) {
            val d = GradientDrawable()
            if (filledBars >= i) {
                d.setColor(ColorStateList.valueOf(color))
            } else {
                d.setColor(ColorStateList.valueOf(AppUtils.getThemeAttr(R.attr.b1_disabled_button)))
            }
            // The radii array holds x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. Bar 0 rounds its left corners, bar 3 its right corners, and the
            // middle bars stay square.
            when (i) {
                0 -> d.setCornerRadii(floatArrayOf(
                    AppUtils.dpToPxInt(4).toFloat(), AppUtils.dpToPxInt(4).toFloat(), 0f, 0f, 0f, 0f,
                    AppUtils.dpToPxInt(4).toFloat(), AppUtils.dpToPxInt(4).toFloat()
                ))
                3 -> d.setCornerRadii(floatArrayOf(
                    0f, 0f, AppUtils.dpToPxInt(4).toFloat(), AppUtils.dpToPxInt(4).toFloat(),
                    AppUtils.dpToPxInt(4).toFloat(), AppUtils.dpToPxInt(4).toFloat(), 0f, 0f
                ))
            }
            barsContainer.getChildAt(i).setBackground(d)
        }

        // The displayed values come from the customer, but whether each counts as set comes from
        // the AppUtils flags.
        val hasMobile = AppUtils.hasMobile
        findViewById<TextView>(ViewIds.mobileText).setText(
            if (hasMobile) customer.mobile else getString(R.string.account_not_set)
        )
        findViewById<TextView>(ViewIds.emailText).setText(
            if (AppUtils.hasEmail) customer.email else getString(R.string.account_not_set)
        )

        val bindStatusText = findViewById<TextView>(ViewIds.bindStatus)
        if (AppUtils.isOTPEnabled) {
            bindStatusText.setTextRes(R.string.account_have_bind)
            bindStatusText.applyTextColor(AppUtils.getThemeAttr(R.attr.b1_green))
            // The bound state drops the trailing drawable and sets an 8dp end margin on the status
            // text.
            bindStatusText.setRightDrawable(null)
            (bindStatusText.layoutParams as LinearLayout.LayoutParams).marginEnd = AppUtils.dpToPxInt(8)
        } else {
            bindStatusText.setTextRes(R.string.account_not_set)
            bindStatusText.applyTextColor(AppUtils.getThemeAttr(R.attr.b1_text_light_dark_gray))
        }

        findViewById<TextView>(ViewIds.assetPinStatus).setTextRes(
            if (AppUtils.hasAssetPin) R.string.account_edit else R.string.account_not_set
        )
    }

    private fun openLoginPassword() {
        // Loads the verification types allowed for modify_password while the loading dialog shows,
        // then passes the list as the "loginPassword" extra.
        val observable = Single.create<List<LoginResult.TwoFactorType>> { fetchTwoFactorTypes(it) }
            .toObservableIo()
        addDisposable(
            observable.attachLoading(loadingDialog)
                .subscribe({
                    ActivityNavigator.start(this, LoginPasswordActivity::class.java, "loginPassword" to it)
                }, {
                    ErrorHandler.showError(it, this)
                })
        )
    }

    private fun fetchTwoFactorTypes(emitter: SingleEmitter<List<LoginResult.TwoFactorType>>) {
        // As with passkeys, a null result leaves the Single pending, and nothing opens.
        AppUtils.dataManager.getVerificationTypes(CreateSendVerificationCodeInput.Type.modify_password, null, null)?.let { list ->
            emitter.emitSuccessIfActive(list)
        }
    }

    private fun confirmDisableFingerprint() {
        val gestureValue = PreferenceStore.getString("gesture_pwd_key", "")
        // A confirmation dialog appears only when a gesture is stored, because disableFingerprint
        // also clears it. With no gesture, authentication starts directly.
        if (!gestureValue.isNullOrBlank()) {
            val dialog = CommonDialog.Builder(this)
            dialog.setContentView(R.layout.view_turn_off_fingerprint_dialog)
            dialog.setCancelText(R.string.str_no, null)
            dialog.setOkText(R.string.str_yes) {
                onConfirmDisableFingerprint(it)
            }
            dialog.build().show()
        } else {
            disableFingerprint()
        }
    }

    private fun onConfirmDisableFingerprint(view: View) {
        disableFingerprint()
    }

    private fun enableFingerprint() {
        // When biometrics are unavailable, no prompt is shown; the user gets an error toast
        // instead.
        if (!AppUtils.canUseBiometric) {
            toastError(R.string.no_fingerprints_enrolled_message)
            return
        }
        // The flag is saved and the switch checked only inside the callback passed to
        // authenticate.
        BiometricUtil.authenticate(this) {
            val user = AppUtils.loginUser
            user.setFingerprintLogin(true)
            findViewById<SwitchCompat>(ViewIds.fingerprintSwitch).setChecked(true)
            toastSuccess(R.string.fingerprint_login_enabled)
        }
    }

    private fun disableFingerprint() {
        BiometricUtil.authenticate(this) {
            val user = AppUtils.loginUser
            user.setFingerprintLogin(false)
            findViewById<SwitchCompat>(ViewIds.fingerprintSwitch).setChecked(false)
            toastSuccess(R.string.fingerprint_login_disabled)
            // Writes an empty gesture, which onResume and confirmDisableFingerprint then read as
            // off, and updates the status text at once.
            val currentGesture = PreferenceStore.getString("gesture_pwd_key", "")
            if (!currentGesture.isNullOrBlank()) {
                PreferenceStore.putString("gesture_pwd_key", "")
                findViewById<TextView>(ViewIds.fingerprintStatus).setText(
                    getString(R.string.str_close)
                )
            }
        }
    }

    private fun loadDeviceControl() {
        // The row's click listener is set only after a successful fetch, and each success replaces
        // it with one carrying the latest device-control object as "device_control".
        val observable = OtcAccountHelper.fetchDeviceCtrl()
        addDisposable(
            observable.subscribe({
                findViewById<TextView>(ViewIds.deviceCtrStatus).setTextRes(
                    if (it.auth) R.string.str_actived else R.string.str_go_active
                )
                findViewById<LinearLayout>(ViewIds.deviceCtrlContainer).setOnClickListener { _ ->
                    ActivityNavigator.start(this, DeviceCtrlActivity::class.java, "device_control" to it)
                }
            }, {
                ErrorHandler.showError(it, this)
            })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 112 with RESULT_OK shows the asset PIN success toast; other results are
        // ignored.
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            toastSuccess(R.string.account_asset_pin_success)
        }
    }
}
