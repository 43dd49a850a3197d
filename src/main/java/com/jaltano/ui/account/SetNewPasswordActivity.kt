/*
 * Lets a user set a new password using a token taken from the launching intent, then opens a
 * success screen. isNewPasswordValid checks the new password against CommonUtils patterns, and
 * isConfirmPasswordValid checks that the two fields match. Each check also marks its field as an
 * error when the field has text but no focus. The submit button's enabled state is recomputed on
 * every keystroke in either field. A tap runs requestPasswordReset, which sends the token and the
 * encrypted password, shows a loading dialog, and turns known server error codes into toasts.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.ResetComplete
import io.reactivex.Single
import app.util.ActivityNavigator
import app.res.HttpException
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.getStringExtraOrEmpty
import app.util.setOnFocusLostListener
import app.util.suc
import app.util.toObservableIo
import app.shell.SessionExpiryHandler
import app.api.OtcAccountHelper

class SetNewPasswordActivity : BaseActivity() {

    /**
     * Stays empty when the intent has no "token" extra, and is sent as is.
     */
    private var token = ""

    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_new_pwd)

        loadingDialog = LoadingDialog(this)

        token = intent.getStringExtraOrEmpty("token")

        // Set once before any typing, so the button matches whatever the fields hold at creation.
        findViewById<TextView>(ViewIds.tvBtn).isEnabled = isNewPasswordValid() && isConfirmPasswordValid()

        // Both checks run here, so typing in the new password can flag the unfocused confirm
        // field. For example, typing "abc" after the confirm field already holds "abcd" marks it
        // as an error.
        findViewById<AccountInputView>(ViewIds.et_new_password).getET().addTextChangedCallback {
            findViewById<TextView>(ViewIds.tvBtn).isEnabled = isNewPasswordValid() && isConfirmPasswordValid()
        }
        // Validate once the field loses focus so the error state shows up
        findViewById<AccountInputView>(ViewIds.et_new_password).getET().setOnFocusLostListener {
            // The field has already lost focus here, so a failing check can show its error state.
            if (findViewById<AccountInputView>(ViewIds.et_new_password).hasInputValue()) {
                isNewPasswordValid()
            }
        }

        findViewById<AccountInputView>(ViewIds.et_confirm_password).getET().addTextChangedCallback {
            findViewById<TextView>(ViewIds.tvBtn).isEnabled = isNewPasswordValid() && isConfirmPasswordValid()
        }
        findViewById<AccountInputView>(ViewIds.et_confirm_password).getET().setOnFocusLostListener {
            if (findViewById<AccountInputView>(ViewIds.et_confirm_password).hasInputValue()) {
                isConfirmPasswordValid()
            }
        }

        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }

        // Runs both checks again, so a request is sent only when both pass at the moment of the
        // tap.
        findViewById<TextView>(ViewIds.tvBtn).setOnClickListener {
            if (isNewPasswordValid() && isConfirmPasswordValid()) {
                requestPasswordReset()
            }
        }

    }

    private fun isNewPasswordValid(): Boolean {
        if (!CommonUtils.matchesAllPatterns(findViewById<AccountInputView>(ViewIds.et_new_password).getInputValue())) {
            if (findViewById<AccountInputView>(ViewIds.et_new_password).hasInputValue() && !findViewById<AccountInputView>(ViewIds.et_new_password).hasFocus()) {
                findViewById<AccountInputView>(ViewIds.et_new_password).setErrorState(true)
            }
            return false
        }
        return true
    }

    private fun isConfirmPasswordValid(): Boolean {
        // Exact string comparison. Two empty fields pass this check, so rejecting that case is
        // left to isNewPasswordValid.
        if (findViewById<AccountInputView>(ViewIds.et_new_password).getInputValue() != findViewById<AccountInputView>(ViewIds.et_confirm_password).getInputValue()) {
            if (findViewById<AccountInputView>(ViewIds.et_confirm_password).hasInputValue() && !findViewById<AccountInputView>(ViewIds.et_confirm_password).hasFocus()) {
                findViewById<AccountInputView>(ViewIds.et_confirm_password).setErrorState(true)
            }
            return false
        }
        return true
    }

    private fun requestPasswordReset() {
        // addDisposable holds the subscription for the activity. The dialog receives the
        // disposable on subscribe, and doFinally dismisses it after either success or error.
        addDisposable(Single.create<String> { emitter ->
            val resetComplete = ResetComplete().apply {
                // The qualified this is needed because the apply receiver also has a token
                // property.
                this.token = this@SetNewPasswordActivity.token
                this.setEncryptedPassword(OtcAccountHelper.encryptData(findViewById<AccountInputView>(ViewIds.et_new_password).getInputValue()))
            }
            // The return value is ignored. Success is emitted only if this call returns without
            // throwing, and a thrown exception goes to the error callback below.
            AppUtils.getApi().resetComplete(resetComplete)
            emitter.suc("Success")
        }.toObservableIo().doOnSubscribe { loadingDialog.showWithTask(it) }.doFinally { loadingDialog.dismiss() }
            .subscribe({
                ActivityNavigator.jump2Activity(this, ResetPasswordSuccessActivity::class.java)
                // Finishing removes this screen, so going back from the success screen does not
                // return here.
                finish()
            }, { t ->
                // Known server error codes get their own messages
                if (SessionExpiryHandler.handleAuthError(t)) {
                } else if (t is HttpException && t.errorCode == 42202) {
                    // Reached only when handleAuthError returns false. The codes are then compared
                    // in order against the HttpException's errorCode.
                    toastError(R.string.str_password_too_easy)
                } else if (t is HttpException && t.errorCode == 40307) {
                    toastError(R.string.str_login_please_go_back_and_try_again)
                } else if (t is HttpException && t.errorCode == 40025) {
                    toastError(R.string.pwd_similar_to_acc)
                } else if (t is HttpException && t.errorCode == 40026) {
                    toastError(R.string.pwd_same_with_before)
                } else {
                    // Any other failure lands here, including an HttpException whose code is not
                    // listed above.
                    ErrorHandler.handleError(t, this, null)
                }
            }))
    }
}
