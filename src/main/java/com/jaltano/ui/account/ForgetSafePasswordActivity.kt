/*
 * Runs the second step of resetting the account's safe password: the user enters the code sent to
 * the phone or email in the intent's "mobileOrEmail" extra, plus, when the intent's "loginResult"
 * list has entries, a code for whichever two-factor channel is picked in the tab bar. Tab
 * selection sets selectedChannel and shows that channel's input, and every text change re-checks
 * whether submit may be enabled. Submit copies the chosen code and channel into fields and posts
 * them with the identity and the verification code through dataManager.resetPassword. On success
 * the returned token is handed to SetNewPasswordActivity; on failure, error codes map to toasts or
 * snackbars. The send buttons share one request helper that starts a resend countdown on the
 * pressed view.
 */
package com.jaltano.ui.account

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.TwoFactorChannel
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.CreateSendVerificationCodeInput.Channel
import com.jaltano.model.LoginResult
import com.jaltano.model.ResetPassword
import com.jaltano.model.ResetPasswordParams
import io.reactivex.Single
import app.res.ApiException
import app.res.HttpException
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.setGone
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.stringExtraOrEmpty
import app.util.suc
import util.err
import app.util.toObservableIo
import app.shell.SessionExpiryHandler
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown

/**
 * 忘记安全密码（登陆）
 */
@SuppressLint("SetTextI18n")
class ForgetSafePasswordActivity : BaseActivity() {

    /**
     * Tab titles keyed by channel; getValue further down throws NoSuchElementException for any
     * symbol missing from these three keys.
     */
    private val channelLabels = mapOf(
        CreateLoginInput.TwoFactorChannel.GA to AppUtils.getStringRes(R.string.account_ga_verification),
        CreateLoginInput.TwoFactorChannel.SMS to AppUtils.getStringRes(R.string.account_phone_verification),
        CreateLoginInput.TwoFactorChannel.EMAIL to AppUtils.getStringRes(R.string.account_email_verification)
    )


    private var turingToken = ""
    private var identity = ""
    /**
     * Either "SMS" or anything else; it decides how the identity is masked and which sender the
     * main code field's button calls.
     */
    private var channel = ""
    /**
     * Filled only by onSubmitClick, just before submitVerification reads it.
     */
    private var twoFaChannel = ""
    /**
     * Holds the code for the chosen two-factor channel, stored here by onSubmitClick before
     * submitting.
     */
    private var code = ""
    /**
     * Read only when channel is "SMS"; otherwise it stays empty and goes into the request as an
     * empty string.
     */
    private var nationCode = ""
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Null until a tab is picked; refreshSubmitEnabled and onSubmitClick branch on it.
     */
    private var selectedChannel: TwoFactorChannel? = null
    /**
     * Available two-factor methods, in tab order, so a tab position indexes straight into this
     * list.
     */
    private lateinit var loginResult: List<LoginResult.TwoFactorType>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_safe_password)

        loadingDialog = LoadingDialog(this)
        // The cast goes through AppUtils.cast, so a wrong or missing extra fails here, before any
        // view is set up.
        loginResult = AppUtils.cast(intent.getSerializableExtra("loginResult"))

        channel = intent.stringExtraOrEmpty("channel")
        turingToken = intent.stringExtraOrEmpty("turingToken")
        identity = intent.stringExtraOrEmpty("mobileOrEmail")
        if (channel == "SMS") {
            nationCode = intent.stringExtraOrEmpty("nationCode")
        }

        // Picking a tab maps the position back to loginResult, shows only that channel's input and
        // its hint, then re-checks submit, since a different field now decides it.
        findViewById<AccountTabLayout>(R.id.tabLayoutSafe).tabSelectedListener = { position ->
            selectedChannel = loginResult[position].symbol
            showChannelInputs(selectedChannel!!)
            findViewById<TextView>(R.id.safeTv).text=  when (selectedChannel!!) {
                TwoFactorChannel.GA -> {
                    getString(R.string.account_bind_ga_please_input_ga_code)
                }
                TwoFactorChannel.SMS -> {
                    // The SMS hint includes the entry's prompt text, so the user sees where the
                    // message is going.
                    getString(R.string.account_sms_will_send_to, loginResult[position].prompt)
                }
                TwoFactorChannel.EMAIL -> {
                    getString(R.string.account_please_input_email_code_hint)
                }
            }
            refreshSubmitEnabled()
        }

        val labels = loginResult.map {
            channelLabels.getValue(it.symbol)
        }
        // The tab bar is shown only when there are at least two methods to choose between; with
        // one method the tabs stay hidden.
        findViewById<AccountTabLayout>(R.id.tabLayoutSafe).visibility = if (labels.size > 1) View.VISIBLE else View.GONE
        findViewById<AccountTabLayout>(R.id.tabLayoutSafe).setData(*labels.toTypedArray())
        // With no two-factor methods, every second-factor view is hidden, and refreshSubmitEnabled
        // then checks only the main code field.
        if (loginResult.isEmpty()) {
            findViewById<TextView>(R.id.safeVerifacation).setGone()
            findViewById<AccountTabLayout>(R.id.tabLayoutSafe).setGone()
            findViewById<TextView>(R.id.safeTv).setGone()
            findViewById<AccountInputView>(R.id.gaCodeView).setGone()
            findViewById<AccountInputView>(R.id.phoneCodeView).setGone()
            findViewById<AccountInputView>(R.id.emailCodeView).setGone()
        }
        // Assigned after setData and after the listener is attached, so the first entry is the
        // starting tab.
        findViewById<AccountTabLayout>(R.id.tabLayoutSafe).currentTabIndex = 0

        findViewById<AccountInputView>(R.id.aiv_verification_code).findViewById<EditText>(R.id.editText).addTextChangedListener(SafePasswordTextWatcher())
        // 顶部提示文案
        val tv_tip = findViewById<TextView>(R.id.tv_tip)
        when (channel) {
            "SMS" -> {
                // Masks a phone identity by keeping its first three characters and everything from
                // index 7: "13812345678" becomes "138****5678". This assumes at least seven
                // characters.
                val subStr1 = identity.substring(0, 3)
                val subStr2 = identity.substring(7, identity.length)
                tv_tip.text = getString(R.string.pw_verifacation) + " " + subStr1 + "****" + subStr2
                findViewById<AccountInputView>(R.id.aiv_verification_code).findViewById<TextView>(R.id.tvReadCode).setOnClickListener {
                    sendSmsCodeToNation(it)
                }
            }
            else -> {
                val subStr1 = identity.substring(0, 1)
                val subStr2 = identity.substring(identity.indexOf("@"), identity.length)
                tv_tip.text = getString(R.string.pw_verifacation) + " " + subStr1 + "*********" + subStr2
                findViewById<AccountInputView>(R.id.aiv_verification_code).findViewById<TextView>(R.id.tvReadCode).setOnClickListener {
                    sendEmailCodeToIdentity(it)
                }
            }
        }
        findViewById<AccountInputView>(R.id.aiv_verification_code).findViewById<TextView>(R.id.tvReadCode).setVisible()

        findViewById<AccountInputView>(R.id.gaCodeView).findViewById<EditText>(R.id.editText).addTextChangedListener(SafePasswordTextWatcher())
        // On the authenticator field the right-hand action pastes instead of sending a code.
        findViewById<AccountInputView>(R.id.gaCodeView).setRightActionText( R.string.pw_poste)
        findViewById<AccountInputView>(R.id.gaCodeView).findViewById<TextView>(R.id.tvReadCode).setOnClickListener {
            pasteGaCode(it)
        }
        findViewById<AccountInputView>(R.id.phoneCodeView).findViewById<EditText>(R.id.editText).addTextChangedListener(SafePasswordTextWatcher())
        // Sends the SMS code to the identity with an empty nation code.
        findViewById<AccountInputView>(R.id.phoneCodeView).findViewById<TextView>(R.id.tvReadCode).setOnClickListener {
            sendSmsCodeToIdentity(it)
        }
        findViewById<AccountInputView>(R.id.phoneCodeView).findViewById<TextView>(R.id.tvReadCode).setVisible()
        findViewById<AccountInputView>(R.id.emailCodeView).findViewById<EditText>(R.id.editText).addTextChangedListener(SafePasswordTextWatcher())
        // Sends an email code using the nation code currently picked in the phone input, not the
        // one from the intent.
        findViewById<AccountInputView>(R.id.emailCodeView).findViewById<TextView>(R.id.tvReadCode).setOnClickListener {
            sendEmailCodeWithNation(it)
        }
        findViewById<AccountInputView>(R.id.emailCodeView).findViewById<TextView>(R.id.tvReadCode).setVisible()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { onSubmitClick(it) }
    }


    override fun onResume() {
        super.onResume()
        // Repeated on every resume, so the clipboard is checked each time the screen comes back to
        // the foreground.
        findViewById<AccountInputView>(R.id.gaCodeView).postClipboardCheck()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onSubmitClick(v: View) {
        // With no tab selected, code and twoFaChannel keep whatever they held before (empty at
        // first), and the request still goes out.
        when (selectedChannel) {
            TwoFactorChannel.GA -> {
                code = findViewById<AccountInputView>(R.id.gaCodeView).getInputValue()
                twoFaChannel = "GA"
            }
            TwoFactorChannel.SMS -> {
                code = findViewById<AccountInputView>(R.id.phoneCodeView).getInputValue()
                twoFaChannel = "SMS"
            }
            TwoFactorChannel.EMAIL -> {
                code = findViewById<AccountInputView>(R.id.emailCodeView).getInputValue()
                twoFaChannel = "EMAIL"
            }
            null -> Unit
        }
        submitVerification(code)
    }

    /**
     * Exactly one of the three code inputs is visible at a time, and it receives focus so the user
     * can type right away.
     */
    private fun showChannelInputs(channel: TwoFactorChannel) {
        when (channel) {
            TwoFactorChannel.GA -> {
                findViewById<AccountInputView>(R.id.gaCodeView).setVisible()
                findViewById<AccountInputView>(R.id.emailCodeView).setGone()
                findViewById<AccountInputView>(R.id.phoneCodeView).setGone()
                findViewById<AccountInputView>(R.id.gaCodeView).requestFocus()
            }
            TwoFactorChannel.SMS -> {
                findViewById<AccountInputView>(R.id.gaCodeView).setGone()
                findViewById<AccountInputView>(R.id.emailCodeView).setGone()
                findViewById<AccountInputView>(R.id.phoneCodeView).setVisible()
                findViewById<AccountInputView>(R.id.phoneCodeView).requestFocus()
            }
            TwoFactorChannel.EMAIL -> {
                findViewById<AccountInputView>(R.id.gaCodeView).setGone()
                findViewById<AccountInputView>(R.id.emailCodeView).setVisible()
                findViewById<AccountInputView>(R.id.phoneCodeView).setGone()
                findViewById<AccountInputView>(R.id.emailCodeView).requestFocus()
            }
        }
    }

    /**
     * 控制提交按钮是否可以点击
     */
    private fun refreshSubmitEnabled() {
        // Submit requires the main verification code, plus the selected channel's code when
        // methods exist. If methods exist but no tab has been chosen yet, the else branch throws,
        // so a channel must be selected before any watched field changes.
        findViewById<TextView>(R.id.tv_submit).isEnabled = findViewById<AccountInputView>(R.id.aiv_verification_code).hasInputValue() && (
                loginResult.isEmpty() || when (selectedChannel) {
            TwoFactorChannel.GA -> findViewById<AccountInputView>(R.id.gaCodeView).hasInputValue()
            TwoFactorChannel.SMS -> findViewById<AccountInputView>(R.id.phoneCodeView).hasInputValue()
            TwoFactorChannel.EMAIL -> findViewById<AccountInputView>(R.id.emailCodeView).hasInputValue()
            else ->  throw RuntimeException()
        })

    }

    /**
     * 忘记安全密码提交验证码
     */
    private fun submitVerification(code: String) {
        // The request body is built when the Single is subscribed, so it reads the field values as
        // they are at submit time. A null result from resetPassword becomes an
        // IllegalStateException and goes to the error branch.
        addDisposable(Single.create<ResetPassword> { emitter ->
            val resetPasswordParams = ResetPasswordParams()
            resetPasswordParams.twoFaChannel = twoFaChannel
            resetPasswordParams.twoFaCode = code
            resetPasswordParams.nationCode = nationCode
            resetPasswordParams.identity = identity
            resetPasswordParams.verificationCode = findViewById<AccountInputView>(R.id.aiv_verification_code).getInputValue()
            AppUtils.dataManager.resetPassword(turingToken, resetPasswordParams)?.let {
                emitter.suc(it)
            } ?: emitter.err(IllegalStateException("Password reset token unavailable"))
        }.toObservableIo()
        .attachLoading(loadingDialog)
        .subscribe({
            // The reset token is the only value passed on to SetNewPasswordActivity; this screen
            // closes so Back does not return to it.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                this, SetNewPasswordActivity::class.java,
                arrayOf("token" to it.resetPasswordToken)
            )
            finish()
        }, {
            // Session-expiry errors are handled first; only errors it leaves unhandled reach the
            // mapping below.
            if (!SessionExpiryHandler.handleAuthError(it)) {
                if (it is ApiException) {
                    // An ApiException that is not an HttpException gives a null errorCode and
                    // falls through to the generic handler.
                    when ((it as? HttpException)?.errorCode) {
                        40007 -> {
                            toastError(R.string.pw_not_exit)
                        }
                        40018 -> {//验证码错误
                            toastError(R.string.account_verify_code_error)
                            // Both wrong-code errors empty all four inputs, which makes the
                            // watchers disable submit again.
                            clearCodeInputs()
                        }
                        40306 -> { //验证码错误
                            toastError(R.string.account_verify_code_error)
                            clearCodeInputs()
                        }
                        40309 -> {
                            // The snackbar action restarts the flow at ForgetPasswordActivity and
                            // closes this screen.
                            AppUtils.showSnackbar(window.decorView, getString(R.string.account_human_verification_error_code),false){
                                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this@ForgetSafePasswordActivity, ForgetPasswordActivity::class.java, emptyArray())
                                finish()
                            }
                        }
                        40399 -> {
                            toastError(R.string.your_account_is_forbidden)
                        }
                        else -> {
                            ErrorHandler.handleError(it, this, null)
                        }
                    }
                } else {
                    ErrorHandler.handleError(it, this, null)
                }
            }
        }))
    }

    /**
     * Each input is emptied through its inner EditText so that the attached text watchers fire.
     */
    private fun clearCodeInputs() {
        findViewById<AccountInputView>(R.id.aiv_verification_code).apply {
            findViewById<EditText>(R.id.editText).apply {
                setText("")
            }
        }
        findViewById<AccountInputView>(R.id.gaCodeView).apply {
            findViewById<EditText>(R.id.editText).apply {
                setText("")
            }
        }
        findViewById<AccountInputView>(R.id.phoneCodeView).apply {
            findViewById<EditText>(R.id.editText).apply {
                setText("")
            }
        }
        findViewById<AccountInputView>(R.id.emailCodeView).apply {
            findViewById<EditText>(R.id.editText).apply {
                setText("")
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendVerificationCode(tv: TextView, channel: Channel, email: String, nationCode: String, pwEmail: String) {
        // Every sender routes through here with the reset_password type and turingToken as guid.
        // The three strings are passed positionally, so callers fill either the email slot or the
        // nation-code and pwEmail slots, leaving the rest empty.
        addDisposable(OtcAccountHelper.sendVerificationCode(
            channel,
            CreateSendVerificationCodeInput.Type.reset_password,
            email,
            nationCode,
            pwEmail,
            guid = turingToken)
            .applyIoSchedulers()
            .attachLoading(loadingDialog)
            .subscribe({
                // The countdown runs on the button that was pressed. Its disposable is registered
                // so it stops when the activity's disposables are cleared.
                addDisposable(ResendCodeCountdown(tv).startCountdown())
            }, {
                when {
                    it is ApiException -> {
                        when {
                            (it as? HttpException)?.errorCode == 40005 -> { //邮箱已被注册
                                toastError(R.string.account_email_has_been_registered)
                            }
                            (it as? HttpException)?.errorCode == 40309 -> {
                                AppUtils.showSnackbar(window.decorView, getString(R.string.account_human_verification_error_code),false){
                                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this@ForgetSafePasswordActivity, ForgetPasswordActivity::class.java, emptyArray())
                                    finish()
                                }
                            }
                            else -> {
                                ErrorHandler.handleError(it, this,"")
                            }
                        }
                    }
                    else -> {
                        ErrorHandler.handleError(it, this,"")
                    }
                }
            }))
    }

    private fun pasteGaCode(btn: View) {
        var gaEditText = findViewById<AccountInputView>(R.id.gaCodeView).findViewById<EditText>(R.id.editText)
        // The clipboard text replaces the authenticator field's content while keeping the cursor,
        // so a copied code can be entered with one tap.
        val cacheText = CommonUtils.pasteTextFromClipboard(this)
        gaEditText.setTextKeepCursor(cacheText)
    }

    private fun sendSmsCodeToIdentity(v: View) {
        // These senders are attached only to tvReadCode views, so the cast to TextView is expected
        // to succeed.
        val tv = v as TextView
        sendVerificationCode(tv, Channel.SMS, identity,"","")
    }

    private fun sendEmailCodeToIdentity(v: View) {
        val tv = v as TextView
        sendVerificationCode(tv, Channel.EMAIL, identity,"","")
    }

    private fun sendSmsCodeToNation(v: View) {
        val tv = v as TextView
        // With a nation code the identity moves to the pwEmail slot and the email slot is left
        // empty.
        sendVerificationCode(tv, Channel.SMS, "",nationCode,identity)
    }

    private fun sendEmailCodeWithNation(v: View) {
        val tv = v as TextView
        // Reads the phone input's current nation code, which onActivityResult keeps up to date.
        val nationCode = findViewById<AccountInputView>(R.id.phoneCodeView).nationCodeValue
        sendVerificationCode(tv, Channel.EMAIL, "",nationCode,identity)

    }

    /**
     * One instance is attached to each of the four code fields; only afterTextChanged does
     * anything, re-checking the submit button after every edit.
     */
    private inner class SafePasswordTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            refreshSubmitEnabled()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the nation-code picker are passed to the phone input, which updates the
        // nationCodeValue used when sending email codes.
        findViewById<AccountInputView>(R.id.phoneCodeView).onNationCodeResult(requestCode, resultCode, data)
    }
}
