/*
 * Screen for turning a gesture password on or off and for opening its change and forget flows. The
 * switch state is derived from whether the "gesture_pwd_key" preference holds a non-blank value,
 * and it is re-read in both onCreate and onResume. Every user action goes through handleOperation.
 * Depending on biometric support, it either launches OperatGesturesPasswordActivity with request
 * code 100, asks for biometric authentication first, or shows an error and signs out. Disabling
 * always clears the stored key, turns the gesture flag off and resets the remaining attempts to 5.
 */
package com.jaltano.ui.account

import android.content.Intent
import android.os.Bundle
import app.gesture.GesturePasswordController
import app.util.PreferenceStore
import app.util.AppUtils.canUseBiometric
import app.util.getDataManager
import app.util.CommonUtils.getThemedIcon
import app.util.AppUtils.isFingerprintLoginEnabled2
import app.util.AppUtils.setGestureEnabled
import app.util.setGone
import app.util.setVisible
import app.util.ErrorHandler
import app.util.suc
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BiometricUtil
import com.jaltano.dialog.LoadingDialog
import com.jaltano.ui.account.OperatGesturesPasswordActivity.GesturesPassword
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_gestures_password.*
import org.jetbrains.anko.startActivityForResult

class GesturesPasswordActivity : BaseActivity() {

    companion object

    private fun initSwitchState() {
        val saved = PreferenceStore.get("gesture_pwd_key", "")
        // A null or blank value counts as off, so an empty string leaves the switch unchecked.
        val enabled = !saved.isNullOrBlank()
        switchGestures.isChecked = enabled
        updateVisibility()
    }

    /** 根据开关状态更新“修改/忘记”布局的可见性 */
    private fun updateVisibility() {
        // The two containers and their two companion views are always shown or hidden together.
        if (switchGestures.isChecked) {
            changeGesturesPwdContainer.setVisible()
            changeGesturesPwdVe.setVisible()
            forgetGesturesPwdContainer.setVisible()
            forgetGesturesPwdVe.setVisible()
        } else {
            changeGesturesPwdContainer.setGone()
            changeGesturesPwdVe.setGone()
            forgetGesturesPwdContainer.setGone()
            forgetGesturesPwdVe.setGone()
        }
    }

    private fun disableGesturePassword() {
        // This acts only when the switch is off, hiding the views and clearing the key and flag.
        // When the switch is checked it does nothing, and visibility is left to initSwitchState.
        if (!switchGestures.isChecked) {
            changeGesturesPwdContainer.setGone()
            changeGesturesPwdVe.setGone()
            forgetGesturesPwdContainer.setGone()
            forgetGesturesPwdVe.setGone()
            PreferenceStore.put("gesture_pwd_key", "")
            setGestureEnabled(false)
        }
    }

    private fun authenticateThenOperate(operat: GesturesPassword) {
        BiometricUtil.authenticate(this) {
            // The launch happens only inside the callback given to BiometricUtil.authenticate.
            startActivityForResult<OperatGesturesPasswordActivity>(100, "GPwdType" to operat)
        }
    }

    private fun handleOperation(operat: GesturesPassword) {
        // With biometrics available, CHANGE opens directly, while SETTING and FORGET need
        // fingerprint login enabled and then pass through authentication. Without biometrics,
        // FORGET shows a toast and signs out, and SETTING and CHANGE open directly.
        if (canUseBiometric) {
            if (operat == GesturesPassword.CHANGE) {
                startActivityForResult<OperatGesturesPasswordActivity>(100, "GPwdType" to operat)
            } else if (isFingerprintLoginEnabled2) {
                authenticateThenOperate(operat)
            } else {
                toastError(R.string.account_gesture_password_please_set_fingerprint_login_first)
            }
        } else {
            if (operat == GesturesPassword.FORGET) {
                toastError(R.string.account_gesture_password_not_support_prompt)
                performLogoutRequest()
            } else {
                startActivityForResult<OperatGesturesPasswordActivity>(100, "GPwdType" to operat)
            }
        }
    }

    private fun performLogoutRequest() {
        val loadingDialog = LoadingDialog(this)
        // The loading dialog is bound to the subscription and is dismissed in doFinally on both
        // success and error.
        addDisposable(
            Single.create<String> { emitter ->
                Thread.sleep(1200)
                getDataManager().signOut()
                emitter.suc("success")
            }.toObservableIo()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally {
                    loadingDialog.dismiss()
                }
                .subscribe(
                    {
                        // Local cleanup runs only after signOut completes without throwing. On
                        // error the gesture settings stay untouched and ErrorHandler reports the
                        // failure.
                        LoginUser.performLogout(this, false)
                        PreferenceStore.put("gesture_pwd_key", "")
                        setGestureEnabled(false)
                        GesturePasswordController.saveRemainingAttempts(5)
                    },
                    { ErrorHandler.showError(it, this) }
                )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 matches every launch in this class. Only result code 120 leads to a toast,
        // so any other result is ignored.
        if (requestCode == 100 && resultCode == 120) {
            // SETTING and FORGET share the same "set successfully" message.
            val operat = data?.getSerializableExtra("gestures_pwd") as GesturesPassword
            when (operat) {
                GesturesPassword.SETTING, GesturesPassword.FORGET ->
                    toastSuccess(R.string.account_gesture_password_set_successfully)

                GesturesPassword.CHANGE ->
                    toastSuccess(R.string.account_gesture_password_change_successfully)

                else -> Unit
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gestures_password)

        // 返回按钮
        imgGesturesBack.setImageDrawable(getThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        imgGesturesBack.setOnClickListener { onBackClick() }

        // 初始化开关
        initSwitchState()

        // 各控件事件
        flSwitchGestures.setOnClickListener { onSwitchClick() }
        changeGesturesPwdContainer.setOnClickListener { onChangeClick() }
        forgetGesturesPwdContainer.setOnClickListener { onForgetClick() }
    }

    override fun onResume() {
        // Re-reading the preference here lets the switch reflect a password saved by the child
        // screen.
        super.onResume()
        // 回到界面时也同步一次
        initSwitchState()
    }

    private fun onBackClick() = finish()

    private fun onSwitchClick() {
        // The switch is read before any change, so unchecked means the user is enabling. The
        // switch is not flipped on this path; it becomes checked only after initSwitchState finds
        // a saved key.
        if (!switchGestures.isChecked) {
            // 启用 → 设置/更新手势密码
            handleOperation(GesturesPassword.SETTING)
        } else {
            // 禁用手势密码
            PreferenceStore.put("gesture_pwd_key", "")
            setGestureEnabled(false)
            // Unlike disableGesturePassword, this path also turns off gesture login on the
            // LoginUser instance.
            LoginUser.getInstance().setGestureLogin(false)
            GesturePasswordController.saveRemainingAttempts(5)
            // 切换开关状态
            switchGestures.isChecked = !switchGestures.isChecked
        }
        // 根据最新状态更新 UI
        disableGesturePassword()

    }

    private fun onChangeClick() = handleOperation(GesturesPassword.CHANGE)
    private fun onForgetClick() = handleOperation(GesturesPassword.FORGET)

}
