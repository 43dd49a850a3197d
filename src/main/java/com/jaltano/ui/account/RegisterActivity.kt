/*
 * Runs the sign-up screen. The user picks email or phone on a tab, asks for a code after
 * VerificationHelper.verify hands back a token, types the code, and taps register. Register
 * verifies the code with the server, then opens PasswordActivity with the account, invitation code
 * and returned verification token. On each tab, text watchers on the account and code inputs keep
 * the shared register button enabled only while both hold text. In finish, intentFrom from the
 * launching intent and loggedIn from a LoginEvent pick the screen that opens next.
 */
package com.jaltano.ui.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import app.api.OtcAccountHelper
import app.api.LoginEvent
import app.api.ResendCodeCountdown
import app.api.booleanTag
import app.dialog2.VerificationHelper
import app.res.HttpException
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.InputValidator
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.getTextString
import app.util.inflateLayout
import app.util.observeKeyboardToggle
import app.util.overrideTransition
import app.util.setGone
import app.util.setOnFocusLostListener
import app.util.setTextKeepCursor
import app.util.setVisible
import bigone.api.R
import com.jaltano.MainActivity
import com.jaltano.dialog.CommonDialog
import com.jaltano.model.AccessToken
import com.jaltano.model.CreateRegisterInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.CreateVerificationVerifyInput
import kotlinx.android.synthetic.main.activity_register.*
import kotlinx.android.synthetic.main.view_account_input.view.*
import kotlinx.android.synthetic.main.view_liquidity_apr.view.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource

class RegisterActivity : AccountBaseActivity() {

    /**
     * Value of the "intent_from" extra, or -1 when it is absent. Values 1 and 2 change how the
     * title link and finish leave this screen.
     */
    private var intentFrom = -1
    /**
     * Token from the last VerificationHelper callback on the SMS path, reused by the voice-code
     * request. It stays empty until that callback has run.
     */
    private var verificationToken = ""

    override fun getLayoutId(): Int = R.layout.activity_register

    /**
     * Set only by onUserLoginAtLastEvent, just before it finishes. finish reads it to choose
     * between the MainActivity redirect and the fingerprint guidance.
     */
    private var loggedIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar back button and the system back key both open the quit dialog instead of
        // closing directly.
        goBack.setOnClickListener {
            AppUtils.trackEvent("Register/back")
            showQuitDialog()
        }
        setToolbarTitle(getString(R.string.str_login))
        // The title opens LoginActivity and passes intentFrom on. For 1 or 2, superFinish closes
        // this screen without the redirect in this class's finish, so no MainActivity is started
        // on top of the login screen. Other values go through finish.
        setTitleClickListener {
            startActivity<LoginActivity>("intent_from" to intentFrom)
            if (intentFrom == 1 || intentFrom == 2) {
                superFinish()
            } else {
                finish()
            }
            overrideTransition(this, 0, 0)
        }
        // Index 0 is email and 1 is phone, matching the branches of the register click. Both tabs
        // share registerView, so its enabled state is recomputed for the pair that just became
        // visible.
        tabLayout.tabSelectedListener = { index: Int ->
            when (index) {
                0 -> {
                    emailLayout.setVisible()
                    phoneLayout.setGone()
                    AppUtils.trackEvent("Register/email")
                    refreshSubmitState(emailInputView, emailCodeView)
                }
                1 -> {
                    emailLayout.setGone()
                    phoneLayout.setVisible()
                    AppUtils.trackEvent("Register/phone")
                    refreshSubmitState(phoneInputView, phoneCodeView)
                }
            }
        }
        tabLayout.setData(getString(R.string.str_email), getString(R.string.account_phone))

        // Hiding the keyboard dismisses the email suggestion tip.
        observeKeyboardToggle {
            if (!it) {
                AppUtils.dismissEmailTip()
            }
        }

        // Extends the shared watcher and calls super, so the submit state still refreshes on each
        // email edit.
        emailInputView.editText.addTextChangedListener(object : AccountTextWatcher(emailInputView, emailCodeView) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                emailCodeView.sendCodeView.apply {
                    // The send button only needs an "@" here, so "a@" already enables it when
                    // booleanTag is unset. The full format check happens on click through
                    // checkEmailInput.
                    isEnabled =
                        s.contains("@") && !booleanTag
                }

                // A suggestion the user picks is written back into the field with
                // setTextKeepCursor.
                AppUtils.showEmailSuggestions(
                    emailInputView,
                    AppUtils.dpToPxInt(10),
                    s.toString()
                ) {
                    emailInputView.editText.setTextKeepCursor(it)
                }
            }
        })
        emailCodeView.editText.addTextChangedListener(AccountTextWatcher(emailInputView, emailCodeView))
        // Starts disabled; only the email watcher can enable it.
        emailCodeView.sendCodeView.isEnabled = false
        emailCodeView.sendCodeView.setVisible()
        // The click validates the email, runs the verification dialog, sends the code with the
        // returned token, and on success starts a countdown on the tapped view.
        emailCodeView.sendCodeView.setOnClickListener { view ->
            if (checkEmailInput()) {
                VerificationHelper.verify(this, VerificationHelper.Type.REGISTER, { token: String ->
                    addDisposable(
                        OtcAccountHelper.sendVerificationCode(
                            CreateSendVerificationCodeInput.Channel.EMAIL,
                            CreateSendVerificationCodeInput.Type.register,
                            emailInputView.getInputValue(),
                            token = token
                        )
                            .applyIoSchedulers()
                            .attachLoading(loadingDialog)
                            .subscribe({
                                // The countdown's subscription goes through addDisposable like the
                                // network calls.
                                addDisposable(ResendCodeCountdown(view as TextView).startCountdown())
                            }, { e ->
                                if (e is HttpException && e.errorCode == 40005) {
                                    // Error code 40005 gets the already-registered message. Every
                                    // other failure goes to ErrorHandler.
                                    toastError(R.string.account_email_has_been_registered)
                                } else {
                                    ErrorHandler.handleError(e, this, "")
                                }
                            })
                    )
                })
            }
        }
        // Validation on blur runs only when the field is non-empty, so leaving an empty field
        // shows no error.
        emailInputView.editText.setOnFocusLostListener {
            if (emailInputView.hasInputValue()) {
                checkEmailInput()
            }
        }

        phoneInputView.nationCodeClickListener = {
            AppUtils.trackEvent("Login/phoneRegion")
        }
        phoneInputView.editText.addTextChangedListener(object : AccountTextWatcher(phoneInputView, phoneCodeView) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Any edit clears an earlier phone error mark.
                if (phoneInputView.hasErrorState()) {
                    phoneInputView.setErrorState(false)
                }

                val codeSendCodeView = phoneCodeView.sendCodeView

                // Length must be 6 to 15. For example, 5 characters keeps the button disabled, 6
                // enables it, and 16 disables it again.
                codeSendCodeView.isEnabled = (s.length in 6 until 16) && !codeSendCodeView.booleanTag

                // The voice-code option is hidden on every edit of the number.
                phoneCodeView.getVoiceCodeView().setGone()
            }
        })
        phoneCodeView.editText.addTextChangedListener(AccountTextWatcher(phoneInputView, phoneCodeView))
        phoneCodeView.sendCodeView.isEnabled = false
        phoneCodeView.sendCodeView.setVisible()
        phoneCodeView.sendCodeView.setOnClickListener {
            if (checkPhoneInput()) {
                AppUtils.trackEvent("Register/phoneCode")
                VerificationHelper.verify(this, VerificationHelper.Type.REGISTER, { token: String ->
                    verificationToken = token
                    addDisposable(
                        OtcAccountHelper.sendVerificationCode(
                            CreateSendVerificationCodeInput.Channel.SMS,
                            CreateSendVerificationCodeInput.Type.register,
                            nationCode = phoneInputView.nationCodeValue,
                            mobile = phoneInputView.getInputValue(),
                            token = token
                        )
                            .applyIoSchedulers()
                            .attachLoading(loadingDialog)
                            .subscribe({
                                phoneCodeView.startCountdown()
                            }, { e ->
                                if (e is HttpException && e.errorCode == 40005) {
                                    toastError(R.string.account_phone_has_been_registered)
                                } else {
                                    ErrorHandler.handleError(e, this, "")
                                }
                            })
                    )
                })
            }
        }
        phoneCodeView.setVoiceMode(true)
        // The voice request skips VerificationHelper and sends the stored verificationToken
        // instead.
        phoneCodeView.getVoiceCodeView().setOnClickListener {
            if (checkPhoneInput()) {
                addDisposable(
                    OtcAccountHelper.requestVerificationCode(
                        CreateSendVerificationCodeInput.Type.register,
                        phoneInputView.nationCodeValue,
                        phoneInputView.getInputValue(),
                        token = verificationToken
                    )
                        .attachLoading(loadingDialog)
                        .subscribe({
                            phoneCodeView.startCountdown()
                        }, { e ->
                            if (e is HttpException) {
                                // 40005 gets the already-registered message and 150012 the
                                // voice-limit message. Other HTTP errors and non-HTTP errors go to
                                // ErrorHandler.
                                when (e.errorCode) {
                                    40005 -> toastError(R.string.account_phone_has_been_registered)
                                    150012 -> toastError(R.string.voice_code_reach_limit)
                                    else -> ErrorHandler.handleError(e, this, "")
                                }
                            } else {
                                ErrorHandler.handleError(e, this, "")
                            }
                        })
                )
            }
        }
        phoneInputView.editText.setOnFocusLostListener {
            if (phoneInputView.hasInputValue()) {
                checkPhoneInput()
            }
        }
        // Branches on the visible tab, checks the account format again, and verifies the typed
        // code. The loading dialog is shown on subscribe and dismissed in doFinally, on both
        // success and failure. Only success moves on to PasswordActivity.
        registerView.setOnClickListener {
            when (tabLayout.currentTabIndex) {
                0 -> if (checkEmailInput()) {
                    addDisposable(
                        OtcAccountHelper.verifyCode(
                            CreateVerificationVerifyInput.Type.register,
                            emailCodeView.getInputValue(),
                            emailInputView.getInputValue()
                        )
                            .applyIoSchedulers()
                            .doOnSubscribe { loadingDialog.showWithTask(it) }
                            .doFinally { loadingDialog.dismiss() }
                            .subscribe({ token: AccessToken ->
                                AppUtils.trackEvent("Register/next")
                                // Passes the EMAIL type, the email, the trimmed invitation code
                                // and the server token. This activity stays open beneath it.
                                startActivity<PasswordActivity>(
                                    "type" to CreateRegisterInput.RegisterType.EMAIL,
                                    "email" to emailInputView.getInputValue(),
                                    "invitation_code" to invitationCode.getTextString().trim().toString(),
                                    "verification_token" to token.token
                                )
                                overrideTransition(this, R.anim.push_in_from_right, 0)
                            }, {
                                ErrorHandler.showError(it, this)
                            })
                    )
                }
                1 -> if (checkPhoneInput()) {
                    addDisposable(
                        OtcAccountHelper.verifyCode(
                            CreateVerificationVerifyInput.Type.register,
                            phoneCodeView.getInputValue(),
                            mobile = phoneInputView.getInputValue(),
                            nationCode = phoneInputView.nationCodeValue
                        )
                            .applyIoSchedulers()
                            .doOnSubscribe { loadingDialog.showWithTask(it) }
                            .doFinally { loadingDialog.dismiss() }
                            .subscribe({ token: AccessToken ->
                                AppUtils.trackEvent("Register/next")
                                // Same as the email branch, but with the MOBILE type and the
                                // nation code added.
                                startActivity<PasswordActivity>(
                                    "type" to CreateRegisterInput.RegisterType.MOBILE,
                                    "mobile" to phoneInputView.getInputValue(),
                                    "nation_code" to phoneInputView.nationCodeValue,
                                    "invitation_code" to invitationCode.getTextString().trim().toString(),
                                    "verification_token" to token.token
                                )
                                overrideTransition(this, R.anim.push_in_from_right, 0)
                            }, {
                                ErrorHandler.showError(it, this)
                            })
                    )
                }
            }
        }

        // Read at the end of onCreate. This is early enough because the listeners above only read
        // intentFrom when they are clicked.
        intentFrom = intent.getIntExtra("intent_from", -1)

        addIgnoreBroadcastAction("action_token_has_expired")
    }

    @org.greenrobot.eventbus.Subscribe
    fun onUserLoginAtLastEvent(event: LoginEvent) {
        if (!isFinishing()) {
            loggedIn = true
            finish()
        }
    }

    private fun superFinish() {
        // Calls the Activity finish directly, skipping this class's override and its redirect and
        // exit animation.
        super.finish()
    }

    override fun onBackPressed() {
        showQuitDialog()
    }

    private fun showQuitDialog() {
        // Cancel, labelled exit, runs finish with its redirect rules. The sign-up button's handler
        // does nothing itself.
        CommonDialog.Builder(this)
            .setContentView(inflateLayout(this, R.layout.view_liquidity_apr).apply {
                titleTv.textResource = R.string.reg_quit_title
                content.textResource = R.string.reg_quit_con
            })
            .setCancelText(R.string.bc_exit) {
                finish()
            }
            .setOkText(R.string.str_sign_up) {

            }
            .build()
            .show()
    }

    private fun refreshSubmitState(account: AccountInputView, code: AccountInputView) {
        // True only when both the account and the code inputs hold a value.
        registerView.isEnabled = account.hasInputValue() && code.hasInputValue()
    }

    private fun checkEmailInput(): Boolean {
        // Marks the error and returns false when InputValidator.isValidEmail rejects the value.
        if (!InputValidator.isValidEmail(emailInputView.getInputValue())) {
            emailInputView.setErrorState(true)
            return false
        }
        return true
    }

    private fun checkPhoneInput(): Boolean {
        // Numbers with nation code 86 are matched by pattern, others only by length
        return if (phoneInputView.nationCodeValue == "86") {
            // With nation code 86, the error state is only set on failure.
            if (!InputValidator.isValidPhone(phoneInputView.getInputValue())) {
                phoneInputView.setErrorState(true)
                false
            } else {
                true
            }
        } else {
            // For other codes, any value of 6 or more characters passes: "12345" fails and
            // "123456" passes. The error state is set or cleared to match the result.
            val valid = phoneInputView.getInputValue().length >= 6
            phoneInputView.setErrorState(!valid)
            valid
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result from the nation code picker re-validates the typed number under the new code.
        if (phoneInputView.onNationCodeResult(requestCode, resultCode, data)) {
            checkPhoneInput()
        }
    }

    override fun finish() {
        // Not logged in and intentFrom 1 opens MainActivity with log_out. intentFrom 2 does the
        // same whatever loggedIn is. Otherwise, a logged-in user gets the fingerprint guidance
        // screen when biometrics are usable and fingerprint login is not yet enabled.
        if (!loggedIn && 1 == intentFrom) {
            startActivity<MainActivity>("log_out" to true)
        } else if (2 == intentFrom) {
            startActivity<MainActivity>("log_out" to true)
        } else if (AppUtils.canUseBiometric && !AppUtils.isFingerprintLoginEnabled() && loggedIn) {
            startActivity<FingerprintGuidanceActivity>()
        }
        super.finish()
        // The exit animation is applied after super.finish, so it replaces the default close
        // transition.
        overrideTransition(this, 0, R.anim.push_down_out)
    }

    /**
     * Inner so it can call refreshSubmitState, and open so the email and phone account watchers
     * can extend it. The two empty callbacks are required by TextWatcher.
     */
    open inner class AccountTextWatcher(private val username: AccountInputView, private val code: AccountInputView) : TextWatcher {

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            refreshSubmitState(username, code)
        }
    }
}
