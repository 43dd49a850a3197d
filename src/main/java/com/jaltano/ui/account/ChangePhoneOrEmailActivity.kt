/*
 * Screen for rebinding the account's phone number or e-mail address, with the mode chosen once
 * from the "changeChannel" intent extra. onCreate shows the fields for that mode and hides the
 * others, then wires every input to refreshSubmitState so the submit button is enabled only when
 * the active mode's fields are all filled. The right-hand action on each code field calls
 * requestVerificationCode: the "old" field requests a code for the current binding, and the "new"
 * field first runs VerificationHelper and then requests a code for the typed address. Submit sends
 * the address and both codes through AppUtils.dataManager on an IO thread and closes the screen on
 * success. changeChannel and loadingDialog are set in onCreate and read by every later method.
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
import android.widget.Toast
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown
import app.dialog2.VerificationHelper
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.addTextChangedCallback
import app.util.attachLoading
import app.util.getStringExtraOrEmpty
import app.util.observeKeyboardToggle
import app.util.setGone
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.suc
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.ChangeEmailBody
import com.jaltano.model.ChangeMobileBody
import com.jaltano.model.CreateSendVerificationCodeInput
import io.reactivex.Single

class ChangePhoneOrEmailActivity : BaseActivity() {
    /**
     * Exactly "phone" selects phone mode; any other value selects e-mail mode, both here and in
     * every later branch.
     */
    private lateinit var changeChannel: String
    /**
     * Shared by every network call through attachLoading; it cannot be dismissed by touching
     * outside it.
     */
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone_or_email)
        // Must be assigned before refreshSubmitState runs at the end of onCreate and before any
        // click, because reading an unset lateinit property throws.
        changeChannel = intent.getStringExtraOrEmpty("changeChannel")
        loadingDialog = LoadingDialog(this).apply { setCanceledOnTouchOutside(false) }

        findViewById<ImageView>(ViewIds.backIv).setOnClickListener(::closeOnClick)

        // Only visibility changes here, so the hidden mode's fields still get the watchers
        // attached below.
        if (changeChannel == "phone") {
            findViewById<TextView>(ViewIds.titleTv).text = getString(R.string.str_change_mobile_title)
            findViewById<AccountInputView>(ViewIds.phoneInputEt).setVisible()
            findViewById<LinearLayout>(ViewIds.phoneCodeContainer).setVisible()
            findViewById<AccountInputView>(ViewIds.emailInputEt).setGone()
            findViewById<LinearLayout>(ViewIds.emailCodeContainer).setGone()
        } else {
            findViewById<TextView>(ViewIds.titleTv).text = getString(R.string.str_change_email_title)
            findViewById<AccountInputView>(ViewIds.phoneInputEt).setGone()
            findViewById<LinearLayout>(ViewIds.phoneCodeContainer).setGone()
            findViewById<AccountInputView>(ViewIds.emailInputEt).setVisible()
            findViewById<LinearLayout>(ViewIds.emailCodeContainer).setVisible()
        }

        // When the keyboard closes, the e-mail suggestion tip is dismissed so it does not stay on
        // screen.
        observeKeyboardToggle {
            if (!it) AppUtils.dismissEmailTip()
        }

        // The e-mail field uses a callback instead of RefreshTextWatcher because it also shows
        // address suggestions; choosing one replaces the text with the cursor kept, which runs
        // this callback again.
        findViewById<AccountInputView>(ViewIds.emailInputEt).getET().addTextChangedCallback {
            refreshSubmitState()
            AppUtils.showEmailSuggestions(
                findViewById<AccountInputView>(ViewIds.emailInputEt),
                AppUtils.dpToPxInt(10),
                it,
            ) {
                findViewById<AccountInputView>(ViewIds.emailInputEt).getET().setTextKeepCursor(it)
            }
        }

        findViewById<AccountInputView>(ViewIds.phoneInputEt).addTextWatcher(RefreshTextWatcher())
        findViewById<AccountInputView>(ViewIds.phoneOldCodeEt).apply {
            addTextWatcher(RefreshTextWatcher())
            // Requests a code for the current binding, with no address and no token.
            setRightActionClick(::onPhoneCodeClick)
        }
        findViewById<AccountInputView>(ViewIds.phoneNewCodeEt).apply {
            addTextWatcher(RefreshTextWatcher())
            setRightActionClick(::onPhoneVerifyClick)
        }
        findViewById<AccountInputView>(ViewIds.emailOldCodeEt).apply {
            addTextWatcher(RefreshTextWatcher())
            setRightActionClick(::onEmailCodeClick)
        }
        findViewById<AccountInputView>(ViewIds.emailNewCodeEt).apply {
            addTextWatcher(RefreshTextWatcher())
            setRightActionClick(::onEmailVerifyClick)
        }

        findViewById<TextView>(ViewIds.submitBtn).setOnClickListener(::onSubmitClick)
        // Sets the initial state, so the button starts disabled while the fields are empty.
        refreshSubmitState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded to the phone input so it can apply a nation-code selection; the other inputs
        // ignore results.
        findViewById<AccountInputView>(ViewIds.phoneInputEt).onNationCodeResult(requestCode, resultCode, data)
    }

    private fun closeOnClick(view: View) {
        finish()
    }

    private fun onPhoneCodeClick(view: View) {
        // All defaults apply, so forceNew is false and the request type is rebind_mobile.
        requestVerificationCode(view as TextView)
    }

    private fun onPhoneVerifyClick(view: View) {
        // Checks for an empty number before starting human verification, so the user is not asked
        // to verify for nothing.
        if (findViewById<AccountInputView>(ViewIds.phoneInputEt).getInputValue().isEmpty()) {
            toastError(R.string.account_input_phone)
            return
        }
        // The callback's value is passed as the token, and forceNew true switches the type to
        // rebind_mobile_new for the number typed above.
        VerificationHelper.verify(this, VerificationHelper.Type.REBIND_MOBILE) {
            requestVerificationCode(
                view as TextView,
                null,
                findViewById<AccountInputView>(ViewIds.phoneInputEt).nationCodeValue,
                findViewById<AccountInputView>(ViewIds.phoneInputEt).getInputValue(),
                it,
                true,
            )
        }
    }

    private fun onEmailCodeClick(view: View) {
        requestVerificationCode(view as TextView)
    }

    private fun onEmailVerifyClick(view: View) {
        if (findViewById<AccountInputView>(ViewIds.emailInputEt).getInputValue().isEmpty()) {
            toastError(R.string.str_please_input_email)
            return
        }
        // An invalid address only puts the field into its error state; no toast is shown and no
        // request is made.
        if (!CommonUtils.isValidEmail(findViewById<AccountInputView>(ViewIds.emailInputEt).getInputValue())) {
            findViewById<AccountInputView>(ViewIds.emailInputEt).setErrorState(true)
            return
        }

        VerificationHelper.verify(this, VerificationHelper.Type.REBIND_EMAIL) {
            requestVerificationCode(
                view as TextView,
                findViewById<AccountInputView>(ViewIds.emailInputEt).getInputValue(),
                null,
                null,
                it,
                true,
            )
        }
    }

    // Sends a code to the current account, or to the new phone / e-mail when forceNew is set.
    private fun requestVerificationCode(
        view: TextView,
        email: String? = null,
        nationCode: String? = null,
        mobile: String? = null,
        validation: String? = null,
        forceNew: Boolean = false,
    ) {
        // Channel and type come from changeChannel and forceNew: phone with forceNew false gives
        // SMS with rebind_mobile, and e-mail with forceNew true gives EMAIL with rebind_email_new.
        // On success the countdown starts on the tapped view.
        addDisposable(
            OtcAccountHelper.sendVerificationCode(
                channel = if (changeChannel == "phone") {
                    CreateSendVerificationCodeInput.Channel.SMS
                } else {
                    CreateSendVerificationCodeInput.Channel.EMAIL
                },
                type = if (changeChannel == "phone") {
                    if (forceNew) {
                        CreateSendVerificationCodeInput.Type.rebind_mobile_new
                    } else {
                        CreateSendVerificationCodeInput.Type.rebind_mobile
                    }
                } else {
                    if (forceNew) {
                        CreateSendVerificationCodeInput.Type.rebind_email_new
                    } else {
                        CreateSendVerificationCodeInput.Type.rebind_email
                    }
                },
                email = email,
                nationCode = nationCode,
                mobile = mobile,
                token = validation,
            ).applyIoSchedulers()
                .attachLoading(loadingDialog)
                .subscribe(
                    { startCountdown(view) },
                    { err ->
                        if (err is HttpException) {
                            // 40005 picks the already-registered message that matches the mode.
                            // 42201 shows the invalid-phone message in either mode. Any other HTTP
                            // error code goes to the generic handler.
                            when (err.errorCode) {
                                40005 -> toastError(
                                    if (changeChannel == "phone") {
                                        R.string.account_phone_has_been_registered
                                    } else {
                                        R.string.account_email_has_been_registered
                                    }
                                )

                                42201 -> toastError(R.string.account_phone_invalid)
                                else -> ErrorHandler.handleError(err, this, "")
                            }
                        } else {
                            ErrorHandler.handleError(err, this, "")
                        }
                    },
                )
        )
    }

    private fun startCountdown(view: TextView) {
        // The countdown runs on the same TextView that was tapped and is registered with
        // addDisposable, like the requests.
        addDisposable(ResendCodeCountdown(view).startCountdown())
    }

    private fun onSubmitClick(view: View) {
        if (changeChannel == "phone") {
            submitPhoneChange()
        } else {
            submitEmailChange()
        }
    }

    /**
     * Wraps the blocking dataManager.mobile call in Single.create. The body takes the new number,
     * nation code, SMS channel, old-account code and new-number code, in that order. emitter.suc
     * is reached only if the call returns; anything it throws is passed to the error consumer by
     * RxJava's create.
     */
    private fun submitPhoneChange() {
        addDisposable(
            Single.create<Any> { emitter ->
                AppUtils.dataManager.mobile(
                    ChangeMobileBody(
                        findViewById<AccountInputView>(ViewIds.phoneInputEt).getInputValue(),
                        findViewById<AccountInputView>(ViewIds.phoneInputEt).nationCodeValue,
                        CreateSendVerificationCodeInput.Channel.SMS,
                        findViewById<AccountInputView>(ViewIds.phoneOldCodeEt).getInputValue(),
                        findViewById<AccountInputView>(ViewIds.phoneNewCodeEt).getInputValue(),
                    )
                )
                emitter.suc("")
            }.toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({
                    // Shows the success toast before finish so the message appears once the screen
                    // has closed.
                    Toast.makeText(this@ChangePhoneOrEmailActivity, R.string.modified_suc, Toast.LENGTH_SHORT)
                        .show()
                    finish()
                }, { err ->
                    ErrorHandler.showError(err, this)
                })
        )
    }

    /**
     * Mirrors submitPhoneChange without a nation code. The body takes the new address, the EMAIL
     * channel, the old-account code and the new-address code.
     */
    private fun submitEmailChange() {
        addDisposable(
            Single.create<Any> { emitter ->
                AppUtils.dataManager.email(
                    ChangeEmailBody(
                        findViewById<AccountInputView>(ViewIds.emailInputEt).getInputValue(),
                        CreateSendVerificationCodeInput.Channel.EMAIL,
                        findViewById<AccountInputView>(ViewIds.emailOldCodeEt).getInputValue(),
                        findViewById<AccountInputView>(ViewIds.emailNewCodeEt).getInputValue(),
                    )
                )
                emitter.suc("")
            }.toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe({
                    Toast.makeText(this@ChangePhoneOrEmailActivity, R.string.modified_suc, Toast.LENGTH_SHORT)
                        .show()
                    finish()
                }, { err ->
                    ErrorHandler.showError(err, this)
                })
        )
    }

    private fun refreshSubmitState() {
        // Only the visible mode's three fields count. For example, in phone mode with a number and
        // an old code but an empty new code, the button stays disabled.
        val enabled = if (changeChannel == "phone") {
            findViewById<AccountInputView>(ViewIds.phoneInputEt).hasInputValue() &&
                findViewById<AccountInputView>(ViewIds.phoneOldCodeEt).hasInputValue() &&
                findViewById<AccountInputView>(ViewIds.phoneNewCodeEt).hasInputValue()
        } else {
            findViewById<AccountInputView>(ViewIds.emailInputEt).hasInputValue() &&
                findViewById<AccountInputView>(ViewIds.emailOldCodeEt).hasInputValue() &&
                findViewById<AccountInputView>(ViewIds.emailNewCodeEt).hasInputValue()
        }
        findViewById<TextView>(ViewIds.submitBtn).isEnabled = enabled
    }

    /**
     * A separate instance is attached to each field; only afterTextChanged acts, so every edit
     * re-evaluates the submit button after the text has settled.
     */
    private inner class RefreshTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            refreshSubmitState()
        }
    }
}
