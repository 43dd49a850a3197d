/*
 * Finishes a login whose first step already returned a LoginResult by collecting the extra codes
 * it asks for and sending them with the identity and password from the intent. onCreate reads the
 * intent extras and wires the submit button. It then calls setupUnusualVerify and
 * setupTwoFactorViews, which show the risk-check input and the two-factor inputs that the result
 * requires and hook up their text and send-code actions. Every text change runs
 * updateSubmitButton, which enables submit only when each required input has a value.
 * sendVerificationCode and sendVoiceCode request codes with the login verification token and start
 * the matching countdown. A successful login stores the token and user, posts a LoginEvent and
 * closes with a slide-down transition.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import app.api.LoginEvent
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown
import app.res.AppConfig2
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.applyIoSchedulers
import app.util.attachLoading
import app.util.getSerializableExtraCompat
import app.util.getStringExtraOrEmpty
import app.util.isVisible
import app.util.overrideTransition
import app.util.setGone
import app.util.setVisible
import app.util.startsWithIgnoreCase
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.account.biz.model.User
import com.jaltano.app.push.TPushHelper
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult

class VerificationCodeActivity : AccountBaseActivity() {
    /**
     * Tab labels for each two-factor channel, built on first use in setupTwoFactorViews. getValue
     * there throws if the result lists a channel that has no entry here.
     */
    private val channelLabels by lazy {
        mapOf(
            CreateLoginInput.TwoFactorChannel.GA to getString(R.string.account_ga_verification),
            CreateLoginInput.TwoFactorChannel.SMS to getString(R.string.account_phone_verification),
            CreateLoginInput.TwoFactorChannel.EMAIL to getString(R.string.account_email_verification)
        )
    }
    /**
     * Sent again in full on submit. On success, whether the identity contains "@" decides whether
     * the customer's email or mobile is saved as the last login identity.
     */
    private lateinit var loginIdentity: String
    private lateinit var loginPassword: String
    /**
     * May be null and is passed to login unchanged.
     */
    private var nationCode: String? = null
    /**
     * Sent as the token with every text and voice code request.
     */
    private lateinit var loginVerificationToken: String
    private lateinit var loginResult: LoginResult
    /**
     * Assigned only by the tab listener. Apart from the isInitialized check at submit, every read
     * assumes at least one channel exists and a tab has already been selected.
     */
    private lateinit var currentVerifyType: CreateLoginInput.TwoFactorChannel
    /**
     * Chooses the exit animation in finish. It is true only after a successful login.
     */
    private var slideDownOnFinish = false
    /**
     * May be null. It is forwarded to login and, as guid, to every code request.
     */
    private var gt3Validation: String? = null
    /**
     * Set in setupUnusualVerify before any listener that reads it can fire. When true,
     * unusualVerify is non-null, which the !! reads depend on.
     */
    private var riskVerifyRequired = false

    override fun getLayoutId(): Int {
        return R.layout.activity_verification_code
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginIdentity = getStringExtraOrEmpty(intent, "identity")
        loginPassword = getStringExtraOrEmpty(intent, "password")
        nationCode = intent.getStringExtra("nation_code")
        loginVerificationToken = getStringExtraOrEmpty(intent, "verification_token")
        gt3Validation = intent.getStringExtra("gt3_validation")
        // Without a login result nothing can be built. The activity shows a retry toast and
        // finishes, and the return skips all view wiring.
        loginResult = getSerializableExtraCompat(intent, "login_result", LoginResult::class.java) ?: run {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        findViewById<ImageView>(ViewIds.backIcon).setImageResource(R.drawable.ic_back_arrow_left_white)

        findViewById<TextView>(ViewIds.submitButton).setOnClickListener {
            // All inputs are read when the button is tapped, not when the listener is attached.
            // The third argument is the password after encryptData, sent alongside the plain one.
            addDisposable(applyIoSchedulers(
                OtcAccountHelper.login(
                    loginIdentity,
                    loginPassword,
                    OtcAccountHelper.encryptData(loginPassword),
                    // No verify type is chosen when the login offers no two-factor channel
                    if (::currentVerifyType.isInitialized) currentVerifyType else null,
                    if (loginResult.channels.isEmpty()) {
                        // With no two-factor channel, no code is sent. updateSubmitButton treats
                        // this case as already satisfied.
                        null
                    } else when (currentVerifyType) {
                        CreateLoginInput.TwoFactorChannel.GA -> findViewById<AccountInputView>(ViewIds.gaCodeView).getInputValue()
                        CreateLoginInput.TwoFactorChannel.SMS -> findViewById<AccountInputView>(ViewIds.phoneCodeView).getInputValue()
                        CreateLoginInput.TwoFactorChannel.EMAIL -> findViewById<AccountInputView>(ViewIds.emailCodeView).getInputValue()
                    },
                    nationCode,
                    gt3Validation,
                    if (riskVerifyRequired) {
                        // The risk input is chosen by unusualVerify's symbol, not by the selected
                        // tab. For example, with the SMS tab selected and an EMAIL risk check, the
                        // values of phoneCodeView and riskEmailCodeView are sent. Any symbol other
                        // than the three handled here throws.
                        when (loginResult.unusualVerify!!.symbol) {
                            CreateLoginInput.TwoFactorChannel.GA -> findViewById<AccountInputView>(ViewIds.riskGACodeView).getInputValue()
                            CreateLoginInput.TwoFactorChannel.SMS -> findViewById<AccountInputView>(ViewIds.riskPhoneCodeView).getInputValue()
                            CreateLoginInput.TwoFactorChannel.EMAIL -> findViewById<AccountInputView>(ViewIds.riskEmailCodeView).getInputValue()
                            else -> throw RuntimeException()
                        }
                    } else {
                        null
                    }
                )
            ).attachLoading(loadingDialog).subscribe({
                // Stores the new token first, so the session refresh and later calls run with it.
                AppConfig2.setToken(it.token)
                AppUtils.loginUser.login(User(it.customer, it.token))
                LoginUser.saveLastLoginIdentity(
                    loginIdentity,
                    if (loginIdentity.contains("@")) it.customer.email else it.customer.mobile
                )
                AppUtils.postEvent(LoginEvent())
                OtcAccountHelper.refreshSession(it.token)
                TPushHelper.setAccount(it.customer.id)
                // Must be set before finish(), because finish reads it to pick the slide-down
                // exit.
                slideDownOnFinish = true
                finish()
            }, {
                if (it is HttpException) {
                    when (it.errorCode) {
                        // For this code the message depends on the selected channel: GA, SMS and
                        // EMAIL each show their own text.
                        40306 -> {
                            when (currentVerifyType) {
                                CreateLoginInput.TwoFactorChannel.GA -> {
                                    toastError(R.string.str_login_code_error_message)
                                }
                                CreateLoginInput.TwoFactorChannel.SMS -> {
                                    toastError(R.string.account_bind_ga_phone_verify_code_error)
                                }
                                CreateLoginInput.TwoFactorChannel.EMAIL -> {
                                    toastError(R.string.account_bind_ga_email_verify_code_error)
                                }
                            }
                        }
                        40341 -> {
                            toastError(R.string.account_bind_ga_email_verify_code_error)
                        }
                        40342 -> {
                            toastError(R.string.account_bind_ga_phone_verify_code_error)
                        }
                        // The activity closes only after the snackbar callback runs, and only if
                        // the activity was not already destroyed.
                        40309 -> {
                            AppUtils.showSnackbar(window.decorView, getString(R.string.geetest_validation_failed), false) {
                                if (!isDestroyed) {
                                    finish()
                                }
                            }
                        }
                        else -> {
                            // Every other HTTP error code, and any non-HTTP failure below, goes to
                            // the shared ErrorHandler.
                            ErrorHandler.handleError(it, this, "")
                        }
                    }
                } else {
                    ErrorHandler.handleError(it, this, "")
                }
            }))
        }
        setupUnusualVerify()
        setupTwoFactorViews()
        // Clears the stored token while the login is pending. A successful submit sets the new
        // one.
        AppConfig2.setToken(null)
        addIgnoreBroadcastAction("action_token_has_expired")
    }

    /**
     * Runs before setupTwoFactorViews, which reads riskLayout's visibility, so the two calls must
     * stay in this order. Only the input that matches the symbol is shown, but listeners are
     * attached to all three inputs.
     */
    private fun setupUnusualVerify() {
        riskVerifyRequired = loginResult.unusualVerify != null
        if (riskVerifyRequired) {
            setVisible(findViewById<LinearLayout>(ViewIds.riskLayout))
            var channel = loginResult.unusualVerify!!
            findViewById<TextView>(ViewIds.riskTipText).text = when (channel.symbol) {
                CreateLoginInput.TwoFactorChannel.GA -> {
                    getString(R.string.account_bind_ga_please_input_ga_code)
                }
                CreateLoginInput.TwoFactorChannel.SMS -> {
                    getString(R.string.account_sms_will_send_to, channel.prompt)
                }
                CreateLoginInput.TwoFactorChannel.EMAIL -> {
                    getString(R.string.email_code_send_to, channel.prompt)
                }
                else -> throw RuntimeException()
            }
            setVisible(when (channel.symbol) {
                CreateLoginInput.TwoFactorChannel.GA -> findViewById<AccountInputView>(ViewIds.riskGACodeView)
                CreateLoginInput.TwoFactorChannel.SMS -> findViewById<AccountInputView>(ViewIds.riskPhoneCodeView)
                CreateLoginInput.TwoFactorChannel.EMAIL -> findViewById<AccountInputView>(ViewIds.riskEmailCodeView)
                else -> throw RuntimeException()
            })
            // The risk GA input gets only a text callback. Unlike SMS and EMAIL, it has no send
            // action.
            findViewById<AccountInputView>(ViewIds.riskGACodeView).getET().addTextChangedCallback { updateSubmitButton() }
            findViewById<AccountInputView>(ViewIds.riskPhoneCodeView).getET().addTextChangedCallback { updateSubmitButton() }
            findViewById<AccountInputView>(ViewIds.riskPhoneCodeView).setRightActionClick {
                // Sends with type unusual_verification. On success, that type makes the countdown
                // start on riskPhoneCodeView instead of phoneCodeView.
                sendVerificationCode(
                    it as TextView,
                    CreateSendVerificationCodeInput.Channel.SMS,
                    CreateSendVerificationCodeInput.Type.unusual_verification,
                    gt3Validation
                )
            }
            findViewById<AccountInputView>(ViewIds.riskPhoneCodeView).setVoiceMode(true)
            findViewById<AccountInputView>(ViewIds.riskPhoneCodeView).getVoiceCodeView().setOnClickListener {
                sendVoiceCode(
                    findViewById(ViewIds.riskPhoneCodeView),
                    CreateSendVerificationCodeInput.Type.unusual_verification,
                    gt3Validation
                )
            }
            findViewById<AccountInputView>(ViewIds.riskEmailCodeView).getET().addTextChangedCallback { updateSubmitButton() }
            findViewById<AccountInputView>(ViewIds.riskEmailCodeView).setRightActionClick {
                sendVerificationCode(
                    it as TextView,
                    CreateSendVerificationCodeInput.Channel.EMAIL,
                    CreateSendVerificationCodeInput.Type.unusual_verification,
                    gt3Validation
                )
            }
        } else {
            // setupTwoFactorViews can also hide this space, so either a missing risk check or a
            // missing two-factor step removes it.
            setGone(findViewById<Space>(ViewIds.paddingSpace))
        }
    }

    /**
     * The channel list sets everything here. An empty list hides the whole two-factor section.
     * Otherwise each tab selection sets currentVerifyType and shows only that channel's input.
     */
    private fun setupTwoFactorViews() {
        val verifyChannels = loginResult.channels
        if (verifyChannels.isEmpty()) {
            setGone(findViewById<Space>(ViewIds.paddingSpace))
            setGone(findViewById<LinearLayout>(ViewIds.twoFactorLayout))
        } else {
            findViewById<AccountTabLayout>(ViewIds.verifyTabLayout).tabSelectedListener = {
                currentVerifyType = verifyChannels[it].symbol
                showChannelInput(currentVerifyType)
            }
            findViewById<AccountTabLayout>(ViewIds.verifyTabLayout).apply {
                // Tabs are shown only when there is a choice. A single channel is used with no tab
                // strip.
                setVisibility(if (verifyChannels.size > 1) View.VISIBLE else View.GONE)
                // Labels follow the order of verifyChannels, so the tab index the listener
                // receives maps straight back to verifyChannels[it].
                setData(*verifyChannels.map { channelLabels.getValue(it.symbol) }.toTypedArray())
            }
            findViewById<TextView>(ViewIds.verifyTipText).text = if (verifyChannels.size > 1) {
                getString(R.string.account_please_select_verification_mode)
            } else when(currentVerifyType) {
                CreateLoginInput.TwoFactorChannel.GA -> {
                    getString(R.string.account_bind_ga_please_input_ga_code)
                }
                CreateLoginInput.TwoFactorChannel.SMS -> {
                    getString(R.string.account_sms_will_send_to, verifyChannels[0].prompt)
                }
                CreateLoginInput.TwoFactorChannel.EMAIL -> {
                    getString(R.string.email_code_send_to, verifyChannels[0].prompt)
                }
            }
            // When the risk section is shown above a single-channel step, the two-factor title is
            // hidden.
            if (findViewById<LinearLayout>(ViewIds.riskLayout).isVisible() && verifyChannels.size == 1) {
                setGone(findViewById<TextView>(ViewIds.verifyTitle))
            }
            findViewById<AccountInputView>(ViewIds.gaCodeView).getET().addTextChangedCallback { updateSubmitButton() }
            findViewById<AccountInputView>(ViewIds.phoneCodeView).getET().addTextChangedCallback { updateSubmitButton() }
            if (verifyChannels.size > 1) {
                var smsPrompt = verifyChannels.firstOrNull { it.symbol == CreateLoginInput.TwoFactorChannel.SMS }?.prompt
                if (smsPrompt != null) {
                    // Only the last four characters of the SMS prompt are shown on the send
                    // button, for example "***1234" becomes "1234". The prompt is set only when
                    // there are several channels to tell apart.
                    smsPrompt = smsPrompt.takeLast(4)
                    if (smsPrompt != null) {
                        findViewById<AccountInputView>(ViewIds.phoneCodeView).setRightActionText(getString(R.string.account_send_sms_to_tail, smsPrompt))
                    }
                }
            }
            // The type argument is left out, so it defaults to login. That routes the countdown to
            // phoneCodeView.
            findViewById<AccountInputView>(ViewIds.phoneCodeView).setRightActionClick {
                sendVerificationCode(
                    it as TextView,
                    CreateSendVerificationCodeInput.Channel.SMS,
                    gt3Msg = gt3Validation
                )
            }
            findViewById<AccountInputView>(ViewIds.phoneCodeView).setVoiceMode(true)
            // Voice requests here use type login and count down on phoneCodeView. The risk input
            // uses the same pattern with unusual_verification.
            findViewById<AccountInputView>(ViewIds.phoneCodeView).getVoiceCodeView().setOnClickListener {
                sendVoiceCode(
                    findViewById(ViewIds.phoneCodeView),
                    CreateSendVerificationCodeInput.Type.login,
                    gt3Validation
                )
            }
            findViewById<AccountInputView>(ViewIds.emailCodeView).getET().addTextChangedCallback { updateSubmitButton() }
            findViewById<AccountInputView>(ViewIds.emailCodeView).setRightActionClick {
                sendVerificationCode(
                    it as TextView,
                    CreateSendVerificationCodeInput.Channel.EMAIL,
                    gt3Msg = gt3Validation
                )
            }
        }
    }

    /**
     * Called on every resume for the two GA inputs only, whether or not they are visible.
     */
    override fun onResume() {
        super.onResume()
        findViewById<AccountInputView>(ViewIds.gaCodeView).postClipboardCheck()
        findViewById<AccountInputView>(ViewIds.riskGACodeView).postClipboardCheck()
    }

    /**
     * Exactly one of the three two-factor inputs stays visible, and it takes focus.
     */
    private fun showChannelInput(channel: CreateLoginInput.TwoFactorChannel) {
        when (channel) {
            CreateLoginInput.TwoFactorChannel.GA -> {
                setVisible(findViewById<AccountInputView>(ViewIds.gaCodeView))
                setGone(findViewById<AccountInputView>(ViewIds.emailCodeView))
                setGone(findViewById<AccountInputView>(ViewIds.phoneCodeView))
                findViewById<AccountInputView>(ViewIds.gaCodeView).requestFocus()
            }
            CreateLoginInput.TwoFactorChannel.SMS -> {
                setGone(findViewById<AccountInputView>(ViewIds.gaCodeView))
                setGone(findViewById<AccountInputView>(ViewIds.emailCodeView))
                setVisible(findViewById<AccountInputView>(ViewIds.phoneCodeView))
                findViewById<AccountInputView>(ViewIds.phoneCodeView).requestFocus()
            }
            CreateLoginInput.TwoFactorChannel.EMAIL -> {
                setGone(findViewById<AccountInputView>(ViewIds.gaCodeView))
                setVisible(findViewById<AccountInputView>(ViewIds.emailCodeView))
                setGone(findViewById<AccountInputView>(ViewIds.phoneCodeView))
                findViewById<AccountInputView>(ViewIds.emailCodeView).requestFocus()
            }
        }
        // Re-evaluated after switching because the newly shown input may be empty or already
        // filled, which changes whether submit is allowed.
        updateSubmitButton()
    }

    /**
     * Submit needs both parts. For example, a GA code entered together with an empty SMS risk
     * input gives true && false, so the button stays disabled. A result with no channels and no
     * risk check leaves the button enabled with no input at all.
     */
    private fun updateSubmitButton() {
        val eligible = if (loginResult.channels.isEmpty()) {
            true
        } else when (currentVerifyType) {
            CreateLoginInput.TwoFactorChannel.GA -> findViewById<AccountInputView>(ViewIds.gaCodeView).hasInputValue()
            CreateLoginInput.TwoFactorChannel.SMS -> findViewById<AccountInputView>(ViewIds.phoneCodeView).hasInputValue()
            CreateLoginInput.TwoFactorChannel.EMAIL -> findViewById<AccountInputView>(ViewIds.emailCodeView).hasInputValue()
        }
        val riskEligible = if (riskVerifyRequired) {
            when (loginResult.unusualVerify!!.symbol) {
                CreateLoginInput.TwoFactorChannel.GA -> findViewById<AccountInputView>(ViewIds.riskGACodeView).hasInputValue()
                CreateLoginInput.TwoFactorChannel.SMS -> findViewById<AccountInputView>(ViewIds.riskPhoneCodeView).hasInputValue()
                CreateLoginInput.TwoFactorChannel.EMAIL -> findViewById<AccountInputView>(ViewIds.riskEmailCodeView).hasInputValue()
                else -> throw RuntimeException()
            }
        } else {
            true
        }
        findViewById<TextView>(ViewIds.submitButton).isEnabled = eligible && riskEligible
    }

    /**
     * super.finish() runs first and the transition is overridden afterwards. Every exit except a
     * successful login, including the early finish in onCreate, slides out to the right.
     */
    override fun finish() {
        super.finish()
        if (slideDownOnFinish) {
            overrideTransition(this, 0, R.anim.push_down_out)
        } else {
            overrideTransition(this, 0, R.anim.push_out_to_right)
        }
    }

    /**
     * type defaults to login. Risk-check callers pass unusual_verification, which changes only
     * where the SMS countdown runs.
     */
    private fun sendVerificationCode(
        triggerView: TextView,
        channel: CreateSendVerificationCodeInput.Channel,
        type: CreateSendVerificationCodeInput.Type = CreateSendVerificationCodeInput.Type.login,
        gt3Msg: String?
    ) {
        addDisposable(
            applyIoSchedulers(
                OtcAccountHelper.sendVerificationCode(
                    channel,
                    type,
                    token = loginVerificationToken,
                    guid = gt3Msg,
                )
            ).attachLoading(loadingDialog)
                .subscribe({
                    // SMS inputs run their own countdown. Every other channel uses a
                    // ResendCodeCountdown on the tapped view, and its disposable is tracked like
                    // the request itself.
                    when (channel) {
                        CreateSendVerificationCodeInput.Channel.SMS -> {
                            if (type == CreateSendVerificationCodeInput.Type.login) {
                                findViewById<AccountInputView>(ViewIds.phoneCodeView).startCountdown()
                            } else {
                                findViewById<AccountInputView>(ViewIds.riskPhoneCodeView).startCountdown()
                            }
                        }

                        else -> {
                            addDisposable(ResendCodeCountdown(triggerView).startCountdown())
                        }
                    }
                }, {
                    if (it is HttpException) {
                        when (it.errorCode) {
                            // These two codes show a toast asking the user to go back. Every other
                            // failure goes to ErrorHandler.
                            40307 -> {
                                toastError(R.string.str_login_please_go_back_and_try_again)
                            }

                            40309 -> {
                                toastError(R.string.uc_error_code_operation_failed_please_return_previous_page)
                            }

                            else -> {
                                ErrorHandler.handleError(it, this, "")
                            }
                        }
                    } else {
                        ErrorHandler.handleError(it, this, "")
                    }
                })
        )
    }

    /**
     * Starts the countdown on the input passed in, so text and voice sends on the same input share
     * one countdown display.
     */
    private fun sendVoiceCode(
        triggerView: AccountInputView,
        type: CreateSendVerificationCodeInput.Type,
        gt3Msg: String?
    ) {
        addDisposable(
            OtcAccountHelper.requestVerificationCode(
                type,
                token = loginVerificationToken,
                guid = gt3Msg,
            )
                .attachLoading(loadingDialog)
                .subscribe({
                    triggerView.startCountdown()
                }, {
                    if (it is HttpException) {
                        when (it.errorCode) {
                            // This code shows the voice limit message, and 40309 shows the go-back
                            // message. Everything else goes to ErrorHandler.
                            150012 -> {
                                toastError(R.string.voice_code_reach_limit)
                            }

                            40309 -> {
                                toastError(R.string.uc_error_code_operation_failed_please_return_previous_page)
                            }

                            else -> {
                                ErrorHandler.handleError(it, this, "")
                            }
                        }
                    } else {
                        ErrorHandler.handleError(it, this, "")
                    }
                })
        )
    }
}
