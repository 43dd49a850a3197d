/*
 * Collects and confirms the password for a new account registration whose email or mobile, nation
 * code, invitation code and verification token arrive as intent extras. Typing in either password
 * field re-runs the format, similarity and match checks to enable the submit button, while losing
 * focus shows the matching error on that field. Submitting requires the agreement checkbox and
 * sends the register call on IO schedulers behind a loading dialog. On success it stores the
 * token, logs the user in, posts login and reload events and closes with a slide-down exit instead
 * of the default slide to the right.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import app.api.LoginEvent
import app.api.OtcAccountHelper
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.account.biz.model.User
import com.jaltano.app.push.TPushHelper
import com.jaltano.model.CreateRegisterInput.RegisterType
import app.config.Constants2
import app.res.AppConfig2
import app.res.HttpException
import event.ReloadEvent
import kotlinx.android.synthetic.main.activity_password.*
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.applyIoSchedulers
import app.util.getLocalizedZendeskUrl
import app.util.getStringExtraOrEmpty
import app.util.overrideTransition
import app.util.setOnFocusLostListener

class PasswordActivity : AccountBaseActivity() {

    private lateinit var registerType: RegisterType
    private var email: String? = null
    private var mobile: String? = null
    private var nationCode: String? = null
    private var slideDownOnFinish: Boolean = false
    private lateinit var verificationToken: String
    private var account: String = ""
    private var invitationCode: String? = null

    companion object {
        /**
         * Passes when the password satisfies CommonUtils.matchesAllPatterns; the format error is
         * shown only once the field has text and has lost focus, so it does not appear while the
         * user is still typing.
         */
        private fun PasswordActivity.checkPasswordValid(): Boolean {
            val valid = CommonUtils.matchesAllPatterns(sideSetPwd.getInputValue())
            if (!valid) {
                if (sideSetPwd.hasInputValue() && !sideSetPwd.hasFocus()) {
                    sideSetPwd.setErrorText(getString(R.string.account_password_format_error))
                }
            }
            return valid
        }

        /**
         * Only sets the error state, with no text, and only when the confirm field has input and
         * no focus.
         */
        private fun PasswordActivity.checkConfirmValid(): Boolean {
            val valid = sideSetPwd.getInputValue() == sideConfirmPwd.getInputValue()
            if (!valid) {
                if (sideConfirmPwd.hasInputValue() && !sideConfirmPwd.hasFocus()) {
                    sideConfirmPwd.setErrorState(true)
                }
            }
            return valid
        }

        private fun PasswordActivity.checkNotSimilar(): Boolean {
            val s = AppUtils.getLongestCommonSequence(sideSetPwd.getInputValue(), account)
            val similar = s.length >= 5
            if (similar) {
                if (sideSetPwd.hasInputValue() && !sideSetPwd.hasFocus()) {
                    sideSetPwd.setErrorText(getString(R.string.pwd_similar_to_acc))
                }
            }
            return similar
        }

        /**
         * Read by finish() to choose the exit animation, so it must be set before finish() is
         * called.
         */
        internal fun PasswordActivity.setSlideDownOnFinish(down: Boolean) {
            this.slideDownOnFinish = down
        }

        private fun PasswordActivity.onPasswordChanged() {
            refreshSubmitState()
        }
    }

    /**
     * Builds the checkbox label by inserting the agreement and privacy policy titles into a format
     * string, then colors each title and makes it clickable over the range of its first occurrence
     * in the formatted text.
     */
    private fun setupAgreementText() {
        val agreement = getString(R.string.account_register_agreement)
        val priPolicy = getString(R.string.account_register_privacy_policy)
        val setPwd = getString(R.string.account_register_checkbox_title, agreement, priPolicy)
        val spannable = SpannableString(setPwd)
        spannable.setSpan(ForegroundColorSpan(CommonUtils.getThemeAttrValue(this, R.attr.b1_blue)), setPwd.indexOf(agreement), setPwd.indexOf(agreement) + agreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Cancels the view's pending click so tapping the link opens the page without also
                // toggling the checkbox.
                widget.cancelPendingInputEvents()
                ActivityLauncher.openUrl(this@PasswordActivity, getLocalizedZendeskUrl(Constants2.USER_AGREEMENT_WEB_URL))
            }

            // Left empty so the default link color and underline are not applied and only the
            // ForegroundColorSpan styling shows.
            override fun updateDrawState(ds: TextPaint) {
            }

        }, setPwd.indexOf(agreement), setPwd.indexOf(agreement) + agreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(CommonUtils.getThemeAttrValue(this, R.attr.b1_blue)), setPwd.indexOf(priPolicy), setPwd.indexOf(priPolicy) + priPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.cancelPendingInputEvents()
                ActivityLauncher.openUrl(this@PasswordActivity, getLocalizedZendeskUrl(Constants2.USER_PRIVACY_WEB_URL))
            }

            override fun updateDrawState(ds: TextPaint) {
            }

        }, setPwd.indexOf(priPolicy), setPwd.indexOf(priPolicy) + priPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sideCbAgreement.text = spannable
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        sideCbAgreement.movementMethod = LinkMovementMethod.getInstance()
        sideCbAgreement.setOnCheckedChangeListener { buttonView, isChecked -> onAgreementCheckChanged(buttonView, isChecked) }
    }

    private fun onAgreementCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppUtils.trackEvent("Register/pwCheckbox")
        // Triggers the help area's listener, which hides the keyboard.
        layHelper.callOnClick()
        refreshSubmitState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "type" extra is required; registerType is lateinit and is read on submit and just
        // below.
        registerType = AppUtils.castTo(intent.getSerializableExtra("type"))
        email = intent.getStringExtra("email")
        mobile = intent.getStringExtra("mobile")
        nationCode = intent.getStringExtra("nation_code")
        val icode = intent.getStringExtra("invitation_code")
        // A blank invitation code becomes null so no empty code is sent.
        invitationCode = if (!icode.isNullOrBlank()) icode else null
        verificationToken = intent.getStringExtraOrEmpty("verification_token")
        // The identifier the password must not resemble, taken from email or mobile by
        // registration type; a missing value becomes an empty string.
        account = if (registerType == RegisterType.EMAIL) email.orEmpty() else mobile.orEmpty()
        // setup views
        toolbarBack.run {
            setImageResource(R.drawable.ic_back_arrow_left_white)
            setOnClickListener { onBackClicked(it) }
        }
        layHelper.setOnClickListener { onHelpClicked(it) }

        sideSetPwd.run {
            getET().addTextChangedCallback { onPasswordChanged() }
            getET().setOnFocusLostListener {
                // Skips empty input, and skips the format check when the similarity error was just
                // set so that message is not overwritten.
                if (!this@run.hasInputValue() || checkNotSimilar()) return@setOnFocusLostListener
                checkPasswordValid()
            }
            eyeClickListener = {
                AppUtils.trackEvent("Register/setPwSecurity")
            }
        }
        sideConfirmPwd.run {
            eyeClickListener = {
                AppUtils.trackEvent("Register/confirmPwSecurity")
            }
            getET().addTextChangedCallback { onPasswordChanged() }
            getET().setOnFocusLostListener {
                if (!this@run.hasInputValue()) return@setOnFocusLostListener
                checkConfirmValid()
            }
        }
        setupAgreementText()
        tvSubmit.setOnClickListener { onSubmitClicked(it) }
        addIgnoreBroadcastAction("action_token_has_expired")
    }

    private fun onBackClicked(view: View) {
        AppUtils.trackEvent("Register/pwBack")
        finish()
    }

    private fun onHelpClicked(view: View) {
        AppUtils.hideKeyboard(true)
    }

    private fun onSubmitClicked(view: View) {
        if (!sideCbAgreement.isChecked) {
            toastError(R.string.reg_check_agreement_tip)
            return
        }
        // Short-circuits, so the confirm check and its error run only when the format check
        // passes.
        if (!checkPasswordValid() || !checkConfirmValid()) return

        AppUtils.trackEvent("Register/pwConfirm")
        sideConfirmPwd.setErrorState(false)
        // The password is sent both as typed and through encryptData; the loading dialog is bound
        // to the subscription and doFinally dismisses it after success or error.
        addDisposable(applyIoSchedulers(OtcAccountHelper.register(
                type = registerType,
                email = email,
                mobile = mobile,
                nationCode = nationCode,
                password = sideSetPwd.getInputValue(),
                encryptPassword = OtcAccountHelper.encryptData(sideSetPwd.getInputValue()),
                verifyToken = verificationToken,
                invitationCode = invitationCode))
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally { dismissProgress() }
                .subscribe({ result ->
                    AppConfig2.setToken(result.token)
                    // The token is stored before the session is built so that later calls and
                    // event handlers see the logged-in state.
                    LoginUser.getInstance().login(User(result.customer, result.token))
                    AppUtils.postEvent(LoginEvent())
                    AppUtils.postEvent(ReloadEvent())
                    OtcAccountHelper.refreshSession(result.token)
                    TPushHelper.setAccount(result.customer.id)
                    // Set before finish() so the screen leaves with the slide-down animation.
                    setSlideDownOnFinish(true)
                    finish()
                }, {
                    if (it is HttpException) {
                        // Two error codes get their own toast; any other HTTP error, and every
                        // non-HTTP error, goes to ErrorHandler.
                        when (it.errorCode) {
                            40358 -> toastError(R.string.reg_error_please_retry)
                            42202 -> toastError(R.string.str_password_too_easy)
                            else -> ErrorHandler.handleError(it, this, "")
                        }
                    } else {
                        ErrorHandler.handleError(it, this, "")
                    }
                }))
    }

    private fun dismissProgress() {
        loadingDialog.dismiss()
    }

    private fun refreshSubmitState() {
        // Clears stale errors first; the checks below may set them again only on a field that has
        // input and no focus, so the field being typed in stays clear.
        sideSetPwd.setErrorState(false)
        sideConfirmPwd.setErrorState(false)
        // Enabled only when the format passes, the password is not similar to the account and both
        // fields match.
        tvSubmit.isEnabled = checkPasswordValid() && !checkNotSimilar() && checkConfirmValid()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish() so the chosen exit animation replaces the default one.
        if (slideDownOnFinish) {
            overrideTransition(0, R.anim.push_down_out)
        } else {
            overrideTransition(0, R.anim.push_out_to_right)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_password

}
