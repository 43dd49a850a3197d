/*
 * Drives the password sign-in screen. The account and password fields enable the login button. An
 * email or digits-only identity starts a background passkey-options request that may reveal a
 * passkey entry. Pressing login first gets a verification token and then calls the login API. A
 * response needing no further verification stores the token, user and last identity, sets loggedIn
 * and finishes; any other response forwards the credentials to VerificationCodeActivity. The
 * overridden finish() reads intentFrom and loggedIn to pick a follow-up screen, so loggedIn must
 * be set before finish() runs.
 */
package com.jaltano.ui.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.WindowManager
import app.api.LoginEvent
import app.api.OtcAccountHelper
import bigone.api.R
import com.google.gson.JsonObject
import com.jaltano.MainActivity
import com.jaltano.account.biz.LoginUser
import com.jaltano.account.biz.model.User
import com.jaltano.activity.BaseActivity
import com.jaltano.app.push.TPushHelper
import com.jaltano.model.PassKeyLoginOptions
import app.res.AppConfig2
import app.res.HttpException
import app.dialog2.DescriptionDialog as NewDeviceDialog
import app.dialog2.VerificationHelper
import kotlinx.android.synthetic.main.activity_login.*
import app.util.AppUtils
import app.util.PassKeyManager
import util.RegexValidators
import app.util.addTextChangedCallback
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.emitSuccessIfActive
import app.util.getTextString
import app.util.ErrorHandler
import app.util.observeKeyboardToggle
import app.util.overrideTransition
import app.util.setGone
import app.util.setOnFocusLostListener
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.startsWithIgnoreCase
import app.util.toObservableIo

@SuppressLint("SetTextI18n")
class LoginActivity : AccountBaseActivity() {

    /**
     * Read from the "intent_from" extra in onCreate, -1 when absent; values 1 and 2 change the
     * opening toast, the register shortcut and the routing in finish().
     */
    private var intentFrom = -1

    /**
     * Set only after a completed login or a LoginEvent, always before finish(), which uses it to
     * choose between the log-out redirect and the fingerprint guidance screen.
     */
    private var loggedIn = false
    /**
     * Once true it stays true, so getUserName() stops swapping a "*"-prefixed field value for the
     * stored identity.
     */
    private var userEdited = false  // 标记用户是否编辑过账号输入

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun onPreCreate() {
        super.onPreCreate()
        // FLAG_SECURE keeps the window out of screenshots and hides its content in the recent-apps
        // view while credentials are on screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(getString(R.string.str_sign_up))
        setTitleClickListener {
            AppUtils.trackEvent("Login/register")
            // The current intentFrom is forwarded so the register screen receives the same origin
            // value.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                this, RegisterActivity::class.java,
                arrayOf(Pair("intent_from", intentFrom))
            )
            // intentFrom 为 1 或 2 时绕过本类 finish() 中的跳转逻辑
            if (intentFrom == 1 || intentFrom == 2) {
                super@LoginActivity.finish()
            } else {
                finish()
            }
            // Called after either finish path so the closing screen has no exit animation.
            overrideTransition(0, 0)
        }
        (activity_login_container.parent as View).setOnClickListener {
            AppUtils.hideKeyboard(true)
        }
        tv_label.text = "${getString(R.string.str_login)} BigONE"
        observeKeyboardToggle {
            if (!it) {
                AppUtils.dismissEmailTip()
            }
        }

        val etInput = usernameInputView.getET()
        etInput.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // 显示脱敏后的上次登录标识，真实值由 getUserName() 取回
        if (LoginUser.hasLastLoginIdentity()) {
            etInput.setText(LoginUser.getLastLoginEncIdentity())
        }

        // Registered after the prefill above, so the masked prefill does not set userEdited, but
        // any later edit does; the passkey entry is hidden because it was built for the previous
        // identity.
        etInput.addTextChangedCallback {
            passkeyLoginLayout.setGone()

            userEdited = true
            updateLoginButtonEnabled()
            if (usernameInputView.hasErrorState()) {
                usernameInputView.setErrorState(false)
            }

            // 邮箱提示
            if (it.contains("@")) {
                // Suggestions appear only once the text contains "@"; picking one replaces the
                // whole text while keeping the cursor position.
                AppUtils.showEmailSuggestions(usernameInputView, AppUtils.dpToPxInt(10), it) { includeAtString ->
                    etInput.setTextKeepCursor(includeAtString)
                }
            } else {
                AppUtils.dismissEmailTip()
            }
        }
        etInput.setOnFocusLostListener {
            // 失去焦点时校验账号
            if (etInput.getTextString().trim().length < 5) {
                usernameInputView.setErrorState(true)
            } else if (isValidIdentity()) {
                showPasskeyLoginIfAvailable()
            }
        }

        val etPassword = et_password.getET()
        etPassword.addTextChangedCallback {
            updateLoginButtonEnabled()
            etPassword.clearFocus()
            etPassword.requestFocus()
        }
        et_password.eyeClickListener = {
            AppUtils.trackEvent("Login/passwordSecurity")
        }

        tv_do_login.setOnClickListener {
            doLogin()
        }

        tv_forget_password.setOnClickListener {
            AppUtils.trackEvent("Login/forget")
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                this,
                ForgetPasswordActivity::class.java,
                arrayOf()
            )
        }

        // Read after the listeners are set up; they only use it later, when they fire.
        intentFrom = intent.getIntExtra("intent_from", -1)
        if (1 == intentFrom) {
            // With intentFrom 1, error_code 40399 shows the forbidden-account message and any
            // other value shows the token-expired message.
            if (intent.getIntExtra("error_code", -1) == 40399) {
                toastError(R.string.your_account_is_forbidden)
            } else {
                toastError(R.string.str_login_token_expired)
            }
        }

        addIgnoreBroadcastAction("action_token_has_expired")

        // 通过反射调用 ExpressEntrance，类不存在时忽略
        tv_do_login.postDelayed({
            try {
                val cls = Class.forName("com.jaltano.express.ExpressEntrance")
                val method = cls.getMethod("invoke", BaseActivity::class.java)
                // A null receiver means the looked-up method must be static; every exception is
                // swallowed, so the screen works whether or not the call succeeds.
                method.invoke(null, this)
            } catch (e: Exception) {
            }
        }, 500L)
    }

    override fun onResume() {
        super.onResume()
        // Rerun on every resume so returning from another screen refreshes the passkey entry for
        // the current identity.
        showPasskeyLoginIfAvailable()
    }

    /**
     * 判断用户是否输入了有效的身份标识（邮箱或手机号）
     */
    private fun isValidIdentity(): Boolean {
        val identity = getUserName()
        // An email passes at any length; a digits-only value needs at least 6 digits, e.g. "12345"
        // fails and "123456" passes; anything else fails.
        return if (RegexValidators.isEmail(identity)) {
            true
        } else if (AppUtils.isDigits(identity)) {
            identity.length >= 6
        } else {
            false
        }
    }

    /**
     * 如果设备支持生物识别且身份标识合法，请求 PassKey 登录参数并显示 PassKey 登录入口
     */
    private fun showPasskeyLoginIfAvailable() {
        if (!AppUtils.canUseBiometric || !isValidIdentity()) {
            passkeyLoginLayout.setGone()
            return
        }
        val identity = getUserName()
        // The Single emits only when the API returns a publicKey; if it returns null nothing is
        // emitted and the passkey layout keeps its current state.
        val createLogin = io.reactivex.Single.create<JsonObject> {
            val options = PassKeyLoginOptions(identity)
            AppUtils.getApiClient().createPassKeyLogin(options)?.publicKey?.let(it::emitSuccessIfActive)
        }
        addDisposable(createLogin.toObservableIo().subscribe { options ->
            if (getUserName() != identity) return@subscribe
            if (isValidIdentity() &&
                PassKeyManager.parseAllowCredentials(options).hasUsableCredentials()
            ) {
                tvPasskeyLogin.setOnClickListener {
                    // Passes the identity and the options JSON as a string, so
                    // PassKeyLoginActivity works from the same options this screen checked.
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        this,
                        PassKeyLoginActivity::class.java,
                        arrayOf(
                            "identity" to identity,
                            "options" to options.toString()
                        )
                    )
                }
                passkeyLoginLayout.setVisible()
            } else {
                passkeyLoginLayout.setGone()
            }
        })
    }

    /**
     * An untouched prefill like "*..." yields null and falls back to the stored last identity;
     * after any edit, or for text not starting with "*", the trimmed field text is used.
     */
    private fun getUserName() = usernameInputView.getInputValue().trim().let { raw ->
        // 仅在未编辑且值为占位特征（*开头）时使用 LoginUser 真实标识，防止把占位当输入
        if (!userEdited && raw.startsWithIgnoreCase("*")) null else raw
    } ?: LoginUser.getLastLoginIdentity()

    private fun doLogin() {
        AppUtils.trackEvent("Login/loginConfirm")
        val username = getUserName()

        // Only a minimum length of 5 is enforced here, unlike isValidIdentity(), so a name like
        // "user1" still reaches the login API.
        if (username.length < 5) {
            usernameInputView.setErrorState(true)
            return
        }

        val toPassword = et_password.getInputValue()

        // The login call happens only inside this callback, with the obtained token passed on as
        // validation and then as guid.
        VerificationHelper.requestEmptyToken(this, VerificationHelper.Type.LOGIN, {
            loginWithCredentials(username, toPassword, validation = it)
        })
    }

    private fun loginWithCredentials(
        toAccount: String,
        toPassword: String,
        nationCode: String? = null,
        validation: String
    ) {
        // 加密密码
        val encryptData = OtcAccountHelper.encryptData(toPassword)
        // Both the plain and the encrypted password are handed to the login call.
        val login = OtcAccountHelper.login(
            toAccount, toPassword, encryptData,
            nationCode = nationCode, guid = validation
        )

        addDisposable(login.applyIoSchedulers()
            .attachLoading(loadingDialog)
            .subscribe({ result ->
                if (result.isTwoFactorVerified && result.unusualVerify == null) {
                    AppConfig2.setToken(result.token)
                    AppUtils.loginUser.login(User(result.customer, result.token))
                    // 保存最后登录身份标识
                    LoginUser.saveLastLoginIdentity(toAccount, if (toAccount.contains("@")) result.customer.email else result.customer.mobile)
                    // Set before finish() so that, for intentFrom 1, the log-out redirect is
                    // skipped.
                    loggedIn = true

                    // 刷新 Session
                    OtcAccountHelper.refreshSession(result.token)

                    TPushHelper.setAccount(result.customer.id)
                    finish()
                } else {
                    // This screen stays open; the verification step receives the password, nation
                    // code and the captcha token so it can complete the login itself.
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        this,
                        VerificationCodeActivity::class.java,
                        arrayOf(
                            Pair("identity", toAccount),
                            Pair("password", toPassword),
                            Pair("nation_code", nationCode),
                            Pair("verification_token", result.verificationToken),
                            Pair("login_result", result),
                            Pair("gt3_validation", validation)
                        )
                    )
                    overrideTransition(R.anim.push_in_from_right, 0)
                }
            }, {
                // Listed HttpException codes get dedicated messages; unlisted codes and non-HTTP
                // errors go to ErrorHandler.
                if (it is HttpException) {
                    when (it.errorCode) {
                        40102 -> {
                            toastError(R.string.str_login_error_message)
                        }
                        40111 -> {
                            // Unlike the other codes, 40111 shows a dialog with the server's
                            // message instead of a toast.
                            NewDeviceDialog(this, getString(R.string.new_device_login), it.errorMessage).show()
                        }
                        40113 -> toastError(it.errorMessage)

                        40309 -> {
                            toastError(R.string.geetest_validation_failed)
                        }

                        40314 -> {
                            toastError(it.errorMessage)
                        }
                        40350 -> {
                            toastError(R.string.login_error_abnormal_tip)
                        }

                        40397 -> {
                            toastError(R.string.sub_account_cant_login)
                        }

                        40398 -> {
                            toastError(R.string.error_sub_account_no_permission_login)
                        }

                        40399 -> {
                            toastError(R.string.your_account_is_forbidden)
                        }

                        else -> {
                            ErrorHandler.handleError(it, this, "")
                        }
                    }
                } else {
                    ErrorHandler.handleError(it, this, "")
                }
            }))
    }

    private fun updateLoginButtonEnabled() {
        // Only checks that both fields are non-empty; length checks happen in doLogin().
        val accountOk = usernameInputView.hasInputValue()
        tv_do_login.isEnabled = accountOk && et_password.hasInputValue()
    }

    override fun finish() {
        // With intentFrom 1 and no login, MainActivity opens with log_out; intentFrom 2 always
        // does, even after a login; otherwise guidance opens only when logged in, biometrics are
        // usable and fingerprint login is off.
        if (!loggedIn && 1 == intentFrom) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf("log_out" to true))
        } else if (2 == intentFrom) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf("log_out" to true))
        } else if (AppUtils.canUseBiometric && !AppUtils.isFingerprintLoginEnabled() && loggedIn) {
            // 登录成功且未开启指纹登录时，跳转引导设置页进一步引导用户设置生物识别
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, FingerprintGuidanceActivity::class.java, arrayOf())
        }

        super.finish()
        // Runs after super.finish() so the exit uses the push-down animation.
        overrideTransition(0, R.anim.push_down_out)
    }

    @org.greenrobot.eventbus.Subscribe
    fun onUserLoginAtLastEvent(event: LoginEvent) {
        // The isFinishing guard stops a second finish() and its routing from running while the
        // screen is already closing.
        if (!isFinishing) {
            loggedIn = true
            finish()
        }
    }
}
