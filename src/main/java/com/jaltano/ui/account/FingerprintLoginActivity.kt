/*
 * Shows a returning-user screen that confirms identity with biometrics and then reuses the access
 * token and customer already held by dataManager. That pair is emitted on an IO stream and handed
 * to LoginSuccessHandler or LoginErrorHandler. The close icon and back navigation both log out.
 * The other buttons either clear stored credentials and open LoginActivity, or switch to gesture
 * login. The fingerprint prompt opens on its own 700 ms after creation.
 */
package com.jaltano.ui.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BiometricUtil
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AccessToken
import com.jaltano.model.Customer
import io.reactivex.Single
import com.orhanobut.hawk.Hawk
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.gone
import app.util.toObservableIo
import app.util.visible

/**
 * 指纹登录页面.
 */
class FingerprintLoginActivity : BaseActivity() {

    /**
     * Built on first use, which is the first time a fingerprint login stream is subscribed.
     */
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint_login)
        findViewById<TextView>(ViewIds.tv_username).text = "Hi,${AppUtils.loginUser.username}"
        //退出登录
        findViewById<ImageView>(ViewIds.btn_close).setOnClickListener {
            LoginUser.performLogout(this, false)
        }
        //登录
        findViewById<TextView>(ViewIds.tv_fingerprint_login).setOnClickListener {
            loginWithFingerprint()
        }
        //未设置手势密码时隐藏手势登录
        val mGesturePwd = Hawk.get("gesture_pwd_key", "")
        // A null or blank stored value both count as having no gesture password, so the gesture
        // button is hidden; any non-blank value shows it.
        if (mGesturePwd == null || mGesturePwd.isBlank()) {
            findViewById<TextView>(ViewIds.btn_gesture_pwd).gone()
        } else {
            findViewById<TextView>(ViewIds.btn_gesture_pwd).visible()
        }
        //其他账户登录
        findViewById<TextView>(ViewIds.btn_other_account).setOnClickListener {
            // The token, device name and gesture password are cleared and gesture login is
            // disabled, so LoginActivity starts without the previous account's credentials.
            AppConfig2.setToken(null)
            AppConfig2.setDeviceName(null)
            Hawk.put("gesture_pwd_key", "")
            AppUtils.setGestureEnabled(false)
            AppUtils.loginUser.logout()
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                this, LoginActivity::class.java,
                arrayOf("intent_from" to 2)
            )
            finish()
        }
        //手势登录
        findViewById<TextView>(ViewIds.btn_gesture_pwd).setOnClickListener {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, OperatGesturesPasswordActivity::class.java,
                arrayOf("GPwdType" to OperatGesturesPasswordActivity.GesturesPassword.LOGINVERIFICATION))
            // The gesture flags are set after the gesture screen is launched but before this
            // screen finishes.
            AppUtils.setGestureEnabled(true)
            AppUtils.loginUser.setGestureLogin(true)
            finish()
        }

        // Back is routed through the close icon, so it performs the same logout instead of simply
        // leaving the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findViewById<ImageView>(ViewIds.btn_close).callOnClick()
            }
        })

        // A tap is simulated after 700 ms so the biometric prompt opens without user action.
        findViewById<TextView>(ViewIds.tv_fingerprint_login).postDelayed({
            findViewById<TextView>(ViewIds.tv_fingerprint_login).callOnClick()
        }, 700)
    }

    private fun loginWithFingerprint() {
        // The stream is built only inside the authenticate callback, and no credentials are
        // fetched here. The stored token and customer are paired as they are and passed to the
        // handlers.
        BiometricUtil.authenticate(this) {
            addDisposable(
                Single.create<Pair<AccessToken, Customer>> { emitter ->
                    val customer = AppUtils.dataManager.customer
                    emitter.emitSuccessIfActive(AppUtils.dataManager.accessToken to customer)
                }
                    .toObservableIo()
                    .attachLoading(loadingDialog)
                    .subscribe(LoginSuccessHandler(this), LoginErrorHandler(this))
            )
        }
    }
}
