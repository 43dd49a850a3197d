/*
 * Collects an email code, an SMS code and, when the account uses it, a GA code, then submits them
 * to unbind the phone. onCreate reads the two-factor list from the Intent, labels the email and
 * SMS inputs with each entry's prompt, and reveals the GA input only for a GA entry. Text watchers
 * on all three inputs call updateSubmitState, which enables Submit only when the required codes
 * are filled. The send actions request an unbind_mobile code and start a resend countdown, and
 * Submit calls unbindMobile. Both requests share one loading dialog and register their
 * subscriptions through addDisposable.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.api.OtcAccountHelper
import app.api.ResendCodeCountdown
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.isGone
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.app.UnBindPhoneEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateLoginInput
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult
import com.jaltano.model.UnbindMobileBody
import io.reactivex.Single

// ============================================================
//  UnbindPhoneActivity
//  Allows the user to unbind their phone number. The email, SMS
//  and GA inputs are set up from the two_factor list passed in
//  the Intent extra "two_factor".
//
//  Layout: R.layout.activity_unbind_phone
//    ViewIds.back        — Back button (ImageView)
//    ViewIds.emailCode   — Email code input
//    ViewIds.smsCode     — SMS code input
//    ViewIds.gaCode      — Google Authenticator input
//    ViewIds.submit      — "Submit" button
// ============================================================
class UnbindPhoneActivity : BaseActivity() {

    /**
     * Holds the entries parsed in onCreate, and only that loop reads them.
     */
    private lateinit var twoFactorList: List<LoginResult.TwoFactorType>
    /**
     * Lazy, so the dialog is built on the first request; each request shows it on subscribe and
     * dismisses it in doFinally.
     */
    private val loadingDialog by lazy { LoadingDialog(this) }

    // ----------------------------------------------------------
    //  Lifecycle
    // ----------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read the two_factor list from Intent extras
        twoFactorList = try {
            // If the cast throws, the user sees a retry toast and the screen closes.
            AppUtils.castTo<List<LoginResult.TwoFactorType>>(intent.getSerializableExtra("two_factor"))
        } catch (e: Exception) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            // Returning before setContentView means no view lookups or listeners run on a screen
            // that is already finishing.
            return
        }

        setContentView(R.layout.activity_unbind_phone)

        // Back button
        findViewById<ImageView>(ViewIds.back).setOnClickListener { onBackClick(it) }

        // Set the email / SMS titles and show the GA input based on twoFactorList
        for (item in twoFactorList) {
            // Symbols other than EMAIL, SMS and GA are ignored, and a repeated entry just sets the
            // same title again.
            when (item.symbol) {
                CreateLoginInput.TwoFactorChannel.EMAIL -> {
                    findViewById<AccountInputView>(ViewIds.emailCode)
                        .setTitle(getString(R.string.email_code_send_to, item.prompt))
                }
                CreateLoginInput.TwoFactorChannel.SMS -> {
                    findViewById<AccountInputView>(ViewIds.smsCode)
                        .setTitle(getString(R.string.account_sms_will_send_to, item.prompt))
                }
                CreateLoginInput.TwoFactorChannel.GA -> {
                    // This is the only place the GA input is made visible, and the isGone check in
                    // updateSubmitState depends on that.
                    findViewById<AccountInputView>(ViewIds.gaCode).setVisible()
                }
                else -> {}
            }
        }

        // Watch for input changes to enable/disable the Submit button
        val smsInputView = findViewById<AccountInputView>(ViewIds.smsCode)
        (smsInputView.findViewById<View>(ViewIds.editText) as EditText)
            .addTextChangedListener(SubmitTextWatcher())
        (findViewById<AccountInputView>(ViewIds.emailCode).findViewById<View>(ViewIds.editText) as EditText)
            .addTextChangedListener(SubmitTextWatcher())
        (findViewById<AccountInputView>(ViewIds.gaCode).findViewById<View>(ViewIds.editText) as EditText)
            .addTextChangedListener(SubmitTextWatcher())

        // Show the "send" actions of the email and SMS inputs
        (findViewById<AccountInputView>(ViewIds.emailCode)
            .findViewById<View>(ViewIds.rightAction) as TextView).setVisible()
        (findViewById<AccountInputView>(ViewIds.smsCode)
            .findViewById<View>(ViewIds.rightAction) as TextView).setVisible()

        // Send verification email / SMS / paste GA code
        (findViewById<AccountInputView>(ViewIds.emailCode).findViewById<View>(ViewIds.rightAction) as TextView)
            .setOnClickListener { onEmailCodeClick(it) }
        (findViewById<AccountInputView>(ViewIds.smsCode).findViewById<View>(ViewIds.rightAction) as TextView)
            .setOnClickListener { onSmsCodeClick(it) }
        // The GA input's right action works as a paste button rather than a send button, unlike
        // email and SMS.
        findViewById<AccountInputView>(ViewIds.gaCode)
            .setRightActionText(R.string.pw_poste)
        (findViewById<AccountInputView>(ViewIds.gaCode).findViewById<View>(ViewIds.rightAction) as TextView)
            .setOnClickListener { onPasteGaCodeClick(it) }

        // Submit button
        findViewById<TextView>(ViewIds.submit).setOnClickListener { onSubmitClick(it) }

        // Initial state
        updateSubmitState()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the clipboard is checked again when the user comes back from
        // another app.
        findViewById<AccountInputView>(ViewIds.gaCode).postClipboardCheck()
    }

    // ----------------------------------------------------------
    //  Click: Send email verification code
    // ----------------------------------------------------------

    private fun onEmailCodeClick(view: View) {
        sendVerificationCode(
            view as TextView,
            true
        )
    }

    // ----------------------------------------------------------
    //  Click: Send SMS verification code
    // ----------------------------------------------------------

    private fun onSmsCodeClick(view: View) {
        sendVerificationCode(
            view as TextView,
            false
        )
    }

    // ----------------------------------------------------------
    //  Click: Paste GA code from clipboard
    // ----------------------------------------------------------

    private fun onPasteGaCodeClick(view: View) {
        val clipboard = CommonUtils.getClipboardText(this)
        // Only six-digit numeric clipboard text is accepted. For example, "123456" is pasted,
        // while "12345", "12a456" or null are ignored without feedback.
        if (clipboard != null && clipboard.length == 6 && AppUtils.isDigits(clipboard)) {
            val gaInput = findViewById<AccountInputView>(ViewIds.gaCode)
            val et = gaInput.findViewById<View>(ViewIds.editText) as android.widget.EditText
            // Setting the text fires the SubmitTextWatcher, so the Submit state updates after a
            // paste.
            et.setTextKeepCursor(clipboard)
        }
    }

    // ----------------------------------------------------------
    //  Click: Submit -- unbind phone
    // ----------------------------------------------------------

    private fun onSubmitClick(view: View) {
        // Submit is enabled only when updateSubmitState allows it, so this runs with the required
        // codes filled.
        unbindPhone()
    }

    // ----------------------------------------------------------
    //  Update Submit button state
    //  Enabled when the SMS and email codes are filled and the GA
    //  input is hidden or filled
    // ----------------------------------------------------------

    private fun updateSubmitState() {
        val submitBtn = findViewById<TextView>(ViewIds.submit)

        val smsCodeText = findViewById<AccountInputView>(ViewIds.smsCode).getInputValue()

        val emailCodeText = findViewById<AccountInputView>(ViewIds.emailCode).getInputValue()

        // Blank includes whitespace-only text. For example, SMS "1234" with an empty email code
        // gives false. Both filled with GA gone gives true. Both filled with GA visible but blank
        // gives false.
        val shouldEnable = if (smsCodeText.isBlank() || emailCodeText.isBlank()) {
            false
        } else {
            val gaInputView = findViewById<AccountInputView>(ViewIds.gaCode)
            if (gaInputView.isGone()) {
                true
            } else {
                val gaCodeText = gaInputView.getInputValue()
                !gaCodeText.isBlank()
            }
        }

        // Also called once at the end of onCreate, so the button starts disabled until the codes
        // are typed.
        submitBtn.isEnabled = shouldEnable
    }

    // ----------------------------------------------------------
    //  API: unbind phone
    // ----------------------------------------------------------

    private fun unbindPhone() {
        // The input values are read when the Single is subscribed, not when the button is clicked.
        // An exception thrown by unbindMobile inside create goes to the error callback.
        Single.create<Any> { emitter ->
            AppUtils
                .getDataManager()
                .unbindMobile(
                    UnbindMobileBody(
                        findViewById<AccountInputView>(ViewIds.emailCode).getInputValue(),
                        findViewById<AccountInputView>(ViewIds.smsCode).getInputValue(),
                        findViewById<AccountInputView>(ViewIds.gaCode).getInputValue()
                    )
                )
            // Skips emitting if the subscription was already disposed, for example when the
            // activity's disposables were cleared.
            if (!emitter.isDisposed()) {
                emitter.onSuccess("success")
            }
        }
        .toObservableIo()
        .doOnSubscribe { loadingDialog.showWithTask(it) }
        .doFinally { loadingDialog.dismiss() }
        .subscribe(
            {
                // The success path shows a toast, posts UnBindPhoneEvent for listeners elsewhere,
                // and then closes the screen.
                Toast.makeText(this, R.string.str_unbind_phone_suc, Toast.LENGTH_SHORT).show()
                AppUtils.postEvent(UnBindPhoneEvent())
                finish()
            },
            {
                // Unlike sendVerificationCode, errors here go straight to showError without the
                // session-expiry check.
                ErrorHandler.showError(it, this)
            }
        )
        .let { addDisposable(it) }
    }

    // ----------------------------------------------------------
    //  API: sendVerificationCode (email or SMS)
    //  Target is the "send" action of the clicked input
    // ----------------------------------------------------------

    private fun sendVerificationCode(target: TextView, isEmail: Boolean) {
        // Both inputs request the same unbind_mobile code type; isEmail only selects the EMAIL or
        // SMS channel.
        OtcAccountHelper.sendVerificationCode(
            if (isEmail) CreateSendVerificationCodeInput.Channel.EMAIL else CreateSendVerificationCodeInput.Channel.SMS,
            CreateSendVerificationCodeInput.Type.unbind_mobile
        )
            .applyIoSchedulers()
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .doFinally { loadingDialog.dismiss() }
            .subscribe(
                {
                    // Start the resend countdown on the send action
                    addDisposable(ResendCodeCountdown(target).startCountdown())
                },
                {
                    // The generic handleError runs only when handleAuthError returns false for
                    // this error.
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        ErrorHandler.handleError(it, this, "")
                    }
                }
            )
            .let { addDisposable(it) }

    }

    // ----------------------------------------------------------
    //  Click: Back button
    // ----------------------------------------------------------

    private fun onBackClick(view: View) {
        // Closes without submitting, and the codes typed so far are discarded.
        finish()
    }

    // ----------------------------------------------------------
    //  TextWatcher: Watch for input changes and update the Submit button state
    // ----------------------------------------------------------

    private inner class SubmitTextWatcher : TextWatcher {
        /**
         * Only afterTextChanged does work, so each edit to any of the three inputs triggers
         * exactly one recheck.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Recomputes from all three inputs, not just the one that changed, because Submit
            // depends on them together.
            updateSubmitState()
        }
    }
}
