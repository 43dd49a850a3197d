/*
 * Lets the user bind either a phone number or an email address, as chosen by the "type" extra, and
 * requires a code from one second factor listed in the "two_factor" extra. onCreate shows only the
 * inputs for the chosen target and labels up to two factor tabs. It then clicks the left tab
 * itself so that currentTwoFactorChannel is set before any submit check reads it. Every input
 * change calls updateSubmitState. Send buttons go through sendVerificationCode, which gets a token
 * from VerificationHelper before it requests a code. Submit validates the input again and calls
 * bindPhone or bindEmail, and the activity finishes on success.
 */
package com.jaltano.ui.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown
import app.dialog2.VerificationHelper
import app.res.HttpException
import app.shell.SessionExpiryHandler
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.applySchedulers
import app.util.AppUtils.castTo
import app.util.markSelected
import app.util.markUnselected
import app.util.observeKeyboardVisibility
import app.util.onFocusLost
import app.util.AppUtils.dismissEmailTip
import app.util.onTextChange
import app.util.AppUtils.postEvent
import app.util.setGone
import app.util.setTextWithCursor
import app.util.setVisible
import app.util.AppUtils.showEmailSuggestions
import app.util.withLoading
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.BindPhoneEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult
import org.jetbrains.anko.textResource

class BindEmailPhoneActivity : BaseActivity() {

    /**
     * Read once in onCreate from the "type" extra. It decides which pair of target inputs is
     * visible, which VerificationHelper and request type every send uses, and which bind call
     * submit makes.
     */
    private lateinit var bindType: BindType
    /**
     * Comes from the "two_factor" extra. Only the first two entries get tabs. onTwoFactorLeftClick
     * checks the full size of the list.
     */
    private lateinit var twoFactorList: List<LoginResult.TwoFactorType>
    /**
     * Gives each channel its tab label. A channel missing from this map would leave its tab with
     * null text.
     */
    private lateinit var twoFactorStringMap: Map<CreateLoginInput.TwoFactorChannel, String>
    /**
     * Written only by showTwoFactorChannel. updateSubmitState and onSubmitClick read it without an
     * initialization check, so they depend on the left-tab click at the end of onCreate having
     * already run.
     */
    private lateinit var currentTwoFactorChannel: CreateLoginInput.TwoFactorChannel
    /**
     * The single dialog passed to withLoading for every send and bind request on this screen.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Hands the result to the phone input's nation-code picker. If the picker reports the result
     * as handled and the new code is not "86", the phone error is cleared, because the format
     * check runs only for "86". For example, an error set under "86" goes away when the user picks
     * another code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (findViewById<AccountInputView>(R.id.phoneInputView).onNationCodeResult(
                requestCode,
                resultCode,
                data
            ) && findViewById<AccountInputView>(R.id.phoneInputView).nationCodeValue != "86"
        ) {
            findViewById<AccountInputView>(R.id.phoneInputView).setErrorState(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone_email)
        // Both extras are read before any view is configured, because the title, the visible
        // inputs and the tab labels below all depend on them.
        twoFactorList = castTo(intent.getSerializableExtra("two_factor"))
        bindType = castTo(intent.getSerializableExtra("type"))
        twoFactorStringMap = mapOf(
            CreateLoginInput.TwoFactorChannel.SMS to getString(R.string.account_phone_verification),
            CreateLoginInput.TwoFactorChannel.GA to getString(R.string.account_ga_verification),
            CreateLoginInput.TwoFactorChannel.EMAIL to getString(R.string.account_email_verification)
        )
        loadingDialog = LoadingDialog(this)

        findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackClick(this, it) }
        // Exactly one target pair stays visible: phone plus phone code, or email plus email code.
        // updateSubmitState and onSubmitClick read the same pair for the same bindType.
        when (bindType) {
            BindType.MOBILE -> {
                findViewById<TextView>(R.id.titleText).textResource = R.string.account_bind_phone
                findViewById<AccountInputView>(R.id.phoneInputView).setVisible()
                findViewById<AccountInputView>(R.id.phoneCodeInputView).setVisible()
                findViewById<AccountInputView>(R.id.emailInputView).setGone()
                findViewById<AccountInputView>(R.id.emailCodeInputView).setGone()
            }
            BindType.EMAIL -> {
                findViewById<TextView>(R.id.titleText).textResource = R.string.account_bind_email
                findViewById<AccountInputView>(R.id.phoneInputView).setGone()
                findViewById<AccountInputView>(R.id.phoneCodeInputView).setGone()
                findViewById<AccountInputView>(R.id.emailInputView).setVisible()
                findViewById<AccountInputView>(R.id.emailCodeInputView).setVisible()
            }
        }

        // Only the first two factor entries are used. Index 0 fills the left tab and index 1 the
        // right. Each tab's tag stores the channel, which the tab click handlers cast back to a
        // channel. For example, [GA, SMS] gives a left GA tab and a right SMS tab, and the SMS
        // prompt becomes the title of verifyPhoneCodeInputView.
        twoFactorList.take(2).forEachIndexed { index, it ->
            when (index) {
                0 -> {
                    with(findViewById<DittoTextView>(R.id.verifyTextLeft)) {
                        text = twoFactorStringMap[it.symbol]
                        tag = it.symbol
                    }
                }
                1 -> {
                    with(findViewById<DittoTextView>(R.id.verifyTextRight)) {
                        text = twoFactorStringMap[it.symbol]
                        tag = it.symbol
                    }
                }
            }
            // The entry's prompt becomes the title of the matching code input. GA and any other
            // channel leave their titles as they are.
            when (it.symbol) {
                CreateLoginInput.TwoFactorChannel.SMS -> findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView).setTitle(
                    it.prompt
                )
                CreateLoginInput.TwoFactorChannel.GA -> {

                }
                CreateLoginInput.TwoFactorChannel.EMAIL -> findViewById<AccountInputView>(R.id.verifyEmailCodeInputView).setTitle(
                    it.prompt
                )
                else -> {

                }
            }
        }

        // The switch between verification methods is only shown when there are two of them
        findViewById<LinearLayout>(R.id.verifyTabLayout).visibility =
            if (twoFactorList.take(2).size > 1) View.VISIBLE else View.GONE
        // Phone text changes only refresh the submit state. Validation waits for focus loss, send
        // or submit.
        findViewById<AccountInputView>(R.id.phoneInputView).addTextWatcher(InputChangeWatcher())
        // When the phone field loses focus, its format is checked only if the nation code is "86"
        // and the field is not empty. This listener sets the error but never clears it;
        // onActivityResult and a passing submit clear it.
        findViewById<AccountInputView>(R.id.phoneInputView).getET()
            .onFocusLost {
                if (findViewById<AccountInputView>(R.id.phoneInputView).nationCodeValue == "86" &&
                    findViewById<AccountInputView>(R.id.phoneInputView).hasInputValue() &&
                    !CommonUtils.isValidPhone(findViewById<AccountInputView>(R.id.phoneInputView).getInputValue().trim())
                ) {
                    findViewById<AccountInputView>(R.id.phoneInputView).setErrorState(true)
                }
            }
        findViewById<AccountInputView>(R.id.phoneCodeInputView).addTextWatcher(InputChangeWatcher())
        // The right action of the phone code input is its send button, which requests a code for
        // the number typed above.
        findViewById<AccountInputView>(R.id.phoneCodeInputView).setRightActionClick { onPhoneSendClick(this, it) }
        // Whenever the keyboard is reported hidden, dismissEmailTip is called.
        observeKeyboardVisibility { visible ->
            if (!visible) {
                dismissEmailTip()
            }
        }
        // The email field uses onTextChange rather than InputChangeWatcher. This one lambda
        // refreshes the submit state and passes the current text to showEmailSuggestions. A chosen
        // suggestion comes back through EmailPrefillCallback, whose text change runs this lambda
        // again.
        findViewById<AccountInputView>(R.id.emailInputView).getET()
            .onTextChange {
                updateSubmitState()
                showEmailSuggestions(findViewById<AccountInputView>(R.id.emailInputView), 0, it, EmailPrefillCallback(this))
            }
        // Unlike the phone check, this check has no nation-code condition. Any non-empty value
        // that fails isValidEmail is marked as an error.
        findViewById<AccountInputView>(R.id.emailInputView).getET()
            .onFocusLost {
                if (findViewById<AccountInputView>(R.id.emailInputView).hasInputValue() &&
                    !CommonUtils.isValidEmail(findViewById<AccountInputView>(R.id.emailInputView).getInputValue().trim())
                ) {
                    findViewById<AccountInputView>(R.id.emailInputView).setErrorState(true)
                }
            }
        findViewById<AccountInputView>(R.id.emailCodeInputView).addTextWatcher(InputChangeWatcher())
        findViewById<AccountInputView>(R.id.emailCodeInputView).setRightActionClick { onEmailSendClick(this, it) }
        // Second-factor code inputs. The phone and email ones get send actions; gaCodeInputView
        // gets only a watcher.
        findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView).addTextWatcher(InputChangeWatcher())
        findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView).setRightActionClick { onVerifyPhoneSendClick(this, it) }
        findViewById<AccountInputView>(R.id.verifyEmailCodeInputView).addTextWatcher(InputChangeWatcher())
        findViewById<AccountInputView>(R.id.verifyEmailCodeInputView).setRightActionClick { onVerifyEmailSendClick(this, it) }
        findViewById<AccountInputView>(R.id.gaCodeInputView).addTextWatcher(InputChangeWatcher())
        findViewById<DittoTextView>(R.id.verifyTextLeft).setOnClickListener { onTwoFactorLeftClick(this, it) }
        findViewById<DittoTextView>(R.id.verifyTextRight).setOnClickListener { onTwoFactorRightClick(this, it) }
        findViewById<TextView>(R.id.submitButton).setOnClickListener { onSubmitClick(this, it) }

        // Selects the first factor. It sets currentTwoFactorChannel and computes the first submit
        // state, and it must run after the tags above have been assigned.
        findViewById<DittoTextView>(R.id.verifyTextLeft).callOnClick()
    }

    enum class BindType {
        MOBILE, EMAIL
    }

    /**
     * Error callback for send requests. SessionExpiryHandler gets the error first. Only when it
     * returns false does this handler map known HTTP codes to channel-specific toasts; any other
     * error goes to ErrorHandler.showError. The channel only chooses between phone and email
     * wording.
     */
    private class SendCodeErrorHandler(
        private val channel: CreateSendVerificationCodeInput.Channel,
        private val activity: BindEmailPhoneActivity
    ) : (Throwable) -> Unit {

        override fun invoke(error: Throwable) {
            if (!SessionExpiryHandler.handleAuthError(error)) {
                if (error is HttpException) {
                    // 42201: the phone or email is invalid, 40005: it is already bound
                    when (error.getErrorCode()) {
                        42201 -> {
                            when (channel) {
                                CreateSendVerificationCodeInput.Channel.SMS -> {
                                    activity.toastError(R.string.account_phone_invalid)
                                }
                                CreateSendVerificationCodeInput.Channel.EMAIL -> {
                                    activity.toastError(R.string.str_invalid_email)
                                }
                            }
                        }
                        40005 -> {
                            when (channel) {
                                CreateSendVerificationCodeInput.Channel.SMS -> {
                                    activity.toastError(R.string.account_phone_have_bind)
                                }
                                CreateSendVerificationCodeInput.Channel.EMAIL -> {
                                    activity.toastError(R.string.account_email_have_bind)
                                }
                            }
                        }
                        else -> {
                            ErrorHandler.showError(error, activity)
                        }
                    }
                } else {
                    ErrorHandler.showError(error, activity)
                }
            }
        }
    }

    /**
     * Shared by all four send buttons. VerificationHelper.verify runs first, and its callback
     * value is passed as the token of the code request. Both the request type and the helper type
     * follow bindType, not the input that was clicked. So a second-factor email send while binding
     * a phone still uses bind_mobile. The second-factor sends pass only a channel, leaving
     * nationCode, phone and email null.
     */
    private fun sendVerificationCode(
        view: AccountInputView,
        channel: CreateSendVerificationCodeInput.Channel,
        nationCode: String? = null,
        phone: String? = null,
        email: String? = null
    ) {
        VerificationHelper.verify(
            this,
            when (bindType) {
                BindType.MOBILE -> VerificationHelper.Type.BIND_MOBILE
                BindType.EMAIL -> VerificationHelper.Type.BIND_EMAIL
            }, {
                // The request is registered with addDisposable. It runs through applySchedulers
                // and shows loadingDialog while it is active.
                addDisposable(
                    OtcAccountHelper.sendVerificationCode(
                        channel = channel,
                        type = when (bindType) {
                            BindType.MOBILE -> CreateSendVerificationCodeInput.Type.bind_mobile
                            BindType.EMAIL -> CreateSendVerificationCodeInput.Type.bind_email
                        },
                        email = email,
                        nationCode = nationCode,
                        mobile = phone,
                        token = it
                    )
                        .applySchedulers()
                        .withLoading(loadingDialog)
                        .subscribe({
                            // The countdown runs on the right action of the input that asked for
                            // the code. For example, it runs on verifyEmailCodeInputView for the
                            // second-factor email send. That countdown is registered as a
                            // disposable too.
                            addDisposable(ResendCodeCountdown(view.getRightAction()).startCountdown())
                        }, SendCodeErrorHandler(channel, this@BindEmailPhoneActivity))
                )
            })
    }

    /**
     * Enables submit only when three fields are all non-empty: the target, the target's code, and
     * the code for the active factor. For example, an EMAIL bind with an email, an email code and
     * an empty GA code under the GA tab stays disabled. Only presence is checked here; format
     * checks happen in onSubmitClick.
     */
    private fun updateSubmitState() {
        findViewById<TextView>(R.id.submitButton).isEnabled =
            when (bindType) {
                BindType.MOBILE -> {
                    findViewById<AccountInputView>(R.id.phoneInputView).hasInputValue() &&
                        findViewById<AccountInputView>(R.id.phoneCodeInputView).hasInputValue()
                }
                BindType.EMAIL -> {
                    findViewById<AccountInputView>(R.id.emailInputView).hasInputValue() &&
                        findViewById<AccountInputView>(R.id.emailCodeInputView).hasInputValue()
                }
            } && when (currentTwoFactorChannel) {
                CreateLoginInput.TwoFactorChannel.SMS -> {
                    findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView).hasInputValue()
                }
                CreateLoginInput.TwoFactorChannel.GA -> {
                    findViewById<AccountInputView>(R.id.gaCodeInputView).hasInputValue()
                }
                CreateLoginInput.TwoFactorChannel.EMAIL -> {
                    findViewById<AccountInputView>(R.id.verifyEmailCodeInputView).hasInputValue()
                }
            }
    }

    /**
     * Attached to most inputs so that any edit re-evaluates the submit button. Only
     * afterTextChanged does work.
     */
    private inner class InputChangeWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            updateSubmitState()
        }

        override fun beforeTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            sequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    /**
     * Records the channel and shows exactly one of the three factor code inputs. Hidden inputs
     * keep their text, but only the active one is read by updateSubmitState and onSubmitClick.
     */
    private fun showTwoFactorChannel(channel: CreateLoginInput.TwoFactorChannel) {
        currentTwoFactorChannel = channel
        when (channel) {
            CreateLoginInput.TwoFactorChannel.SMS -> {
                findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView).setVisible()
                findViewById<AccountInputView>(R.id.verifyEmailCodeInputView).setGone()
                findViewById<AccountInputView>(R.id.gaCodeInputView).setGone()
            }
            CreateLoginInput.TwoFactorChannel.GA -> {
                findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView).setGone()
                findViewById<AccountInputView>(R.id.verifyEmailCodeInputView).setGone()
                findViewById<AccountInputView>(R.id.gaCodeInputView).setVisible()
            }
            CreateLoginInput.TwoFactorChannel.EMAIL -> {
                findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView).setGone()
                findViewById<AccountInputView>(R.id.verifyEmailCodeInputView).setVisible()
                findViewById<AccountInputView>(R.id.gaCodeInputView).setGone()
            }
        }
    }

    /**
     * Click handlers take the activity as an explicit parameter and reach its private members from
     * here.
     */
    companion object {
        /**
         * A blank phone does nothing and shows no message. Under "86" an invalid number sets the
         * error and sends nothing. Any other nation code skips the format check and sends the
         * trimmed number with its nation code over SMS.
         */
        private fun onPhoneSendClick(activity: BindEmailPhoneActivity, view: View) {
            val nationCode = activity.findViewById<AccountInputView>(R.id.phoneInputView).nationCodeValue
            val phone = activity.findViewById<AccountInputView>(R.id.phoneInputView).getInputValue().trim()
            if (!phone.isBlank()) {
                if (nationCode == "86" &&
                    !CommonUtils.isValidPhone(phone)
                ) {
                    activity.findViewById<AccountInputView>(R.id.phoneInputView).setErrorState(true)
                    return
                }
                activity.sendVerificationCode(
                        view = activity.findViewById<AccountInputView>(R.id.phoneCodeInputView),
                        channel = CreateSendVerificationCodeInput.Channel.SMS,
                        nationCode = nationCode,
                        phone = phone
                )
            }
        }

        /**
         * A blank email is ignored. A non-blank email must pass isValidEmail before a code is sent
         * to it, and the countdown then runs on emailCodeInputView.
         */
        private fun onEmailSendClick(activity: BindEmailPhoneActivity, view: View) {
            val email = activity.findViewById<AccountInputView>(R.id.emailInputView).getInputValue().trim()
            if (!email.isBlank()) {
                if (!CommonUtils.isValidEmail(email)) {
                    activity.findViewById<AccountInputView>(R.id.emailInputView).setErrorState(true)
                    return
                }
                activity.sendVerificationCode(
                    view = activity.findViewById<AccountInputView>(R.id.emailCodeInputView),
                    channel = CreateSendVerificationCodeInput.Channel.EMAIL,
                    email = email
                )
            }
        }

        /**
         * Sends an SMS code with only the channel set; no number is passed.
         */
        private fun onVerifyPhoneSendClick(activity: BindEmailPhoneActivity, view: View) {
            activity.sendVerificationCode(
                view = activity.findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView),
                channel = CreateSendVerificationCodeInput.Channel.SMS
            )
        }

        /**
         * Sends an email code with only the channel set; no address is passed.
         */
        private fun onVerifyEmailSendClick(activity: BindEmailPhoneActivity, view: View) {
            activity.sendVerificationCode(
                view = activity.findViewById<AccountInputView>(R.id.verifyEmailCodeInputView),
                channel = CreateSendVerificationCodeInput.Channel.EMAIL
            )
        }

        /**
         * Returns early when this tab's channel is already active. The isInitialized check lets
         * the first click from onCreate through. The selected styling is applied only when the
         * full list has more than one entry; with one entry the tab bar is gone anyway.
         */
        private fun onTwoFactorLeftClick(activity: BindEmailPhoneActivity, view: View) {
            if (activity::currentTwoFactorChannel.isInitialized &&
                activity.currentTwoFactorChannel == view.tag as CreateLoginInput.TwoFactorChannel
            ) {
                return
            }
            if (activity.twoFactorList.size > 1) {
                activity.findViewById<DittoTextView>(R.id.verifyTextLeft).markSelected()
                activity.findViewById<DittoTextView>(R.id.verifyTextRight).markUnselected()
            }
            activity.showTwoFactorChannel(view.tag as CreateLoginInput.TwoFactorChannel)
            activity.updateSubmitState()
        }

        /**
         * Unlike the left handler, this one has no size check. The tab bar is visible only when
         * the first two entries exist, and only then does the right tab get a tag.
         */
        private fun onTwoFactorRightClick(activity: BindEmailPhoneActivity, view: View) {
            if (activity::currentTwoFactorChannel.isInitialized &&
                activity.currentTwoFactorChannel == view.tag as CreateLoginInput.TwoFactorChannel
            ) {
                return
            }
            activity.findViewById<DittoTextView>(R.id.verifyTextLeft).markUnselected()
            activity.findViewById<DittoTextView>(R.id.verifyTextRight).markSelected()
            activity.showTwoFactorChannel(view.tag as CreateLoginInput.TwoFactorChannel)
            activity.updateSubmitState()
        }

        private fun onBackClick(activity: BindEmailPhoneActivity, view: View) {
            activity.finish()
        }

        /**
         * Checks the target format again before the request and clears the target error when the
         * check passes. As on send, the phone check applies only under "86", while the email check
         * always applies. The factor code is taken from whichever input matches
         * currentTwoFactorChannel.
         */
        private fun onSubmitClick(activity: BindEmailPhoneActivity, view: View) {
            when (activity.bindType) {
                BindType.MOBILE -> {
                    if (activity.findViewById<AccountInputView>(R.id.phoneInputView)
                            .nationCodeValue == "86" &&
                        !CommonUtils.isValidPhone(
                            activity.findViewById<AccountInputView>(R.id.phoneInputView).getInputValue()
                                .trim()
                        )
                    ) {
                        activity.findViewById<AccountInputView>(R.id.phoneInputView).setErrorState(true)
                        return
                    } else {
                        activity.findViewById<AccountInputView>(R.id.phoneInputView).setErrorState(false)
                    }
                    // Only the active factor's input is read. Text left in hidden factor inputs is
                    // ignored.
                    val code = when (activity.currentTwoFactorChannel) {
                        CreateLoginInput.TwoFactorChannel.SMS -> {
                            activity.findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView).getInputValue()
                        }
                        CreateLoginInput.TwoFactorChannel.GA -> {
                            activity.findViewById<AccountInputView>(R.id.gaCodeInputView).getInputValue()
                        }
                        CreateLoginInput.TwoFactorChannel.EMAIL -> {
                            activity.findViewById<AccountInputView>(R.id.verifyEmailCodeInputView).getInputValue()
                        }
                    }
                    // Sends the trimmed phone number, the nation code, the SMS bind code, the
                    // active channel and its code. The codes are passed without trimming. On
                    // success onPhoneBound runs; errors go to ErrorHandler.handleError.
                    activity.addDisposable(
                        OtcAccountHelper.bindPhone(
                            activity.findViewById<AccountInputView>(R.id.phoneInputView).getInputValue().trim(),
                            activity.findViewById<AccountInputView>(R.id.phoneInputView).nationCodeValue,
                            activity.findViewById<AccountInputView>(R.id.phoneCodeInputView).getInputValue(),
                            activity.currentTwoFactorChannel,
                            code
                        )
                            .applySchedulers()
                            .withLoading(activity.loadingDialog)
                            .subscribe({ onPhoneBound(activity) }, { ErrorHandler.handleError(it, activity, null) })
                    )
                }
                BindType.EMAIL -> {
                    if (!CommonUtils.isValidEmail(
                            activity.findViewById<AccountInputView>(R.id.emailInputView).getInputValue()
                                .trim()
                        )
                    ) {
                        activity.findViewById<AccountInputView>(R.id.emailInputView).setErrorState(true)
                        return
                    } else {
                        activity.findViewById<AccountInputView>(R.id.emailInputView).setErrorState(false)
                    }
                    val code = when (activity.currentTwoFactorChannel) {
                        CreateLoginInput.TwoFactorChannel.SMS -> {
                            activity.findViewById<AccountInputView>(R.id.verifyPhoneCodeInputView).getInputValue()
                        }
                        CreateLoginInput.TwoFactorChannel.GA -> {
                            activity.findViewById<AccountInputView>(R.id.gaCodeInputView).getInputValue()
                        }
                        CreateLoginInput.TwoFactorChannel.EMAIL -> {
                            activity.findViewById<AccountInputView>(R.id.verifyEmailCodeInputView).getInputValue()
                        }
                    }
                    // Sends the trimmed email, the email bind code, the active channel and its
                    // code. On success it only finishes, without posting any event, unlike the
                    // phone path.
                    activity.addDisposable(
                        OtcAccountHelper.bindEmail(
                            activity.findViewById<AccountInputView>(R.id.emailInputView).getInputValue().trim(),
                            activity.findViewById<AccountInputView>(R.id.emailCodeInputView).getInputValue(),
                            activity.currentTwoFactorChannel,
                            code
                        )
                            .applySchedulers()
                            .withLoading(activity.loadingDialog)
                            .subscribe({ activity.finish() }, { ErrorHandler.handleError(it, activity, null) })
                    )
                }
            }
        }

        /**
         * Posts BindPhoneEvent first and then finishes the activity.
         */
        private fun onPhoneBound(activity: BindEmailPhoneActivity) {
            postEvent(BindPhoneEvent())
            activity.finish()
        }

    }

    /**
     * Receives the suggestion chosen through showEmailSuggestions and writes it into the email
     * field with setTextWithCursor. That change triggers the email onTextChange listener again.
     */
    private class EmailPrefillCallback(
        private val activity: BindEmailPhoneActivity
    ) : (String) -> Unit {
        override fun invoke(it: String) {
            activity.findViewById<AccountInputView>(R.id.emailInputView).getET().setTextWithCursor(it)
        }
    }
}
