/*
 * Password-change screen with three password fields and a two-factor view, which together decide
 * when the submit button is enabled. Each text change and each two-factor change goes through
 * refreshSubmitState to updateSubmitButton, which runs the three field checks plus the
 * code-complete test. A submit tap checks the fields again, clears their error flags and runs
 * changePassword on the IO scheduler behind the loading dialog. On success it goes through
 * submitPassword to changePasswordAndLogout, which pings and then logs the user out through
 * LoginUser. In both requests, SessionExpiryHandler gets each error first, and only errors it does
 * not handle become toasts or go to ErrorHandler.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.res.HttpException
import bigone.api.R.id.confirmpassword_InputView
import bigone.api.R.id.newpassword_InputView
import bigone.api.R.id.oldpassword_InputView
import bigone.api.R.id.submit_TextView
import bigone.api.R.id.twoFactorLayout
import bigone.api.R.id.view_Close
import app.shell.SessionExpiryHandler
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.addTextChangedCallback
import app.util.attachLoading
import app.util.AppUtils.castTo
import com.jaltano.model.LoginResult
import app.util.AppUtils.getCustomer2
import app.util.getDataManager
import app.util.CommonUtils.matchesAllPatterns
import app.util.setOnFocusLostListener
import app.util.suc
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateModifyPasswordInput
import com.jaltano.model.CreateSendVerificationCodeInput
import io.reactivex.Single
import io.reactivex.SingleEmitter

class LoginPasswordActivity : BaseActivity() {

    /**
     * Shown only while the change-password request runs, because onSubmitClicked attaches it with
     * attachLoading.
     */
    private val loadingDialog by lazy { LoadingDialog(this) }

    // network
    private fun changePassword(emitter: SingleEmitter<String>) {
        // Runs on the IO scheduler through toObservableIo. It builds the request from the current
        // field text and from the two-factor view's chosen channel and entered code. Single.create
        // passes an exception thrown by modifyPassword to the error branch, so "Success" is
        // emitted only after that call returns.
        val dm = getDataManager()
        val input = CreateModifyPasswordInput()
        input.oldPassword = findViewById<AccountInputView>(oldpassword_InputView).getInputValue()
        input.newPassword = findViewById<AccountInputView>(newpassword_InputView).getInputValue()
        input.twoFactorChannel = findViewById<TwoFactorVerifyView>(twoFactorLayout).channel
        input.twoFactorCode = findViewById<TwoFactorVerifyView>(twoFactorLayout).curCode
        dm.modifyPassword(input)
        emitter.suc("Success")
    }

    // ui update
    private fun checkPasswordExpiry() {
        val customer = getCustomer2()
        // The dialog shows only when the flag is exactly true, so a null customer or a null or
        // false flag shows nothing.
        if (customer?.isNeedModifyPwd == true) {
            DialogUtils.showInfoDialog(
                this,
                getString(R.string.str_security_warning),
                getString(R.string.pwd_modify_overdue),
                null
            )
        }
    }

    private fun updateSubmitButton() {
        // The && chain stops at the first false check. For example, a seven-character old password
        // fails, so the new and confirm checks, and any error flag they would set, are skipped on
        // that pass.
        findViewById<TextView>(submit_TextView).isEnabled =
            isOldPasswordValid() && isNewPasswordValid() && isConfirmPasswordValid()
                    && findViewById<TwoFactorVerifyView>(twoFactorLayout).isCodeComplete()
    }

    /**
     * These wrappers only serve the focus-lost listeners, which ignore the Boolean. What matters
     * there is the side effect of flagging the field.
     */
    private fun checkOldPasswordValid(): Boolean {
        return isOldPasswordValid()
    }

    private fun checkNewPasswordValid(): Boolean {
        return isNewPasswordValid()
    }

    private fun checkConfirmPasswordValid(): Boolean {
        return isConfirmPasswordValid()
    }

    private fun submitPassword() {
        changePasswordAndLogout()
    }

    private fun refreshSubmitState() {
        updateSubmitButton()
    }

    private fun isOldPasswordValid(): Boolean {
        // Valid means at least 8 characters, so "abcdefg" fails and "abcdefgh" passes. A failure
        // flags the field only if it has text and no focus, so an empty field, or one still being
        // typed in, stays unmarked. A pass never clears the flag; only onSubmitClicked does.
        val oldPassword = findViewById<AccountInputView>(oldpassword_InputView).getInputValue().length >= 8
        if (!oldPassword) {
            if (findViewById<AccountInputView>(oldpassword_InputView).hasInputValue()
                && !findViewById<AccountInputView>(oldpassword_InputView).hasFocus()
            ) {
                findViewById<AccountInputView>(oldpassword_InputView).setErrorState(true)
            }
        }
        return oldPassword
    }

    private fun isNewPasswordValid(): Boolean {
        // Validity comes entirely from matchesAllPatterns. The flagging follows the same has-text,
        // no-focus rule as the old password.
        val matchPassword = matchesAllPatterns(findViewById<AccountInputView>(newpassword_InputView).getInputValue())
        if (!matchPassword) {
            if (findViewById<AccountInputView>(newpassword_InputView).hasInputValue()
                && !findViewById<AccountInputView>(newpassword_InputView).hasFocus()
            ) {
                findViewById<AccountInputView>(newpassword_InputView).setErrorState(true)
            }
        }
        return matchPassword
    }

    private fun isConfirmPasswordValid(): Boolean {
        // This is plain string equality, so two empty fields count as a match. When they differ,
        // only the confirm field is flagged.
        val same = findViewById<AccountInputView>(newpassword_InputView).getInputValue() ==
                findViewById<AccountInputView>(confirmpassword_InputView).getInputValue()
        if (!same) {
            if (findViewById<AccountInputView>(confirmpassword_InputView).hasInputValue()
                && !findViewById<AccountInputView>(confirmpassword_InputView).hasFocus()
            ) {
                findViewById<AccountInputView>(confirmpassword_InputView).setErrorState(true)
            }
        }
        return same
    }

    private fun changePasswordAndLogout() {
        // Runs only after a successful password change. A ping on the IO scheduler comes first,
        // and logout happens only if the ping succeeds. An unhandled HttpException with code 40105
        // shows pw_old_erro; every other error goes to ErrorHandler.
        addDisposable(
            Single.create<Any> { emitter ->
                logoutSession(emitter)
            }.toObservableIo()
                .subscribe(
                    {
                        performLogout(it)
                    },
                    { t ->
                        if (!SessionExpiryHandler.handleAuthError(t)) {
                            if (t is HttpException) {
                                when (t.errorCode) {
                                    40105 -> {
                                        toastError(R.string.pw_old_erro)
                                    }
                                    else -> {
                                        ErrorHandler.handleError(t, this, "")
                                    }
                                }
                            } else
                                ErrorHandler.handleError(t, this, "")
                        }
                    }
                )
        )
    }

    private fun logoutSession(emitter: SingleEmitter<Any>) {
        // The emitted value is fixed, and performLogout ignores it.
        getDataManager().ping()
        emitter.suc("success")
    }

    private fun performLogout(data: Any?) {
        LoginUser.performLogout(this, false)
    }

    //action
    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onSubmitClicked(view: View) {
        // The three field checks run again in order, and the first failure ends the tap, having
        // flagged that field if it has text and no focus. Two-factor completeness is not checked
        // here; it is enforced only through the button's enabled state.
        when {
            !isOldPasswordValid() -> return
            !isNewPasswordValid() -> return
            !isConfirmPasswordValid() -> return
        }
        // Flags are cleared only once all three checks pass. The two-factor errors left by an
        // earlier 40306 response are also cleared before the retry.
        findViewById<AccountInputView>(oldpassword_InputView).setErrorState(false)
        findViewById<AccountInputView>(newpassword_InputView).setErrorState(false)
        findViewById<AccountInputView>(confirmpassword_InputView).setErrorState(false)
        findViewById<TwoFactorVerifyView>(twoFactorLayout).clearErrors()
        addDisposable(
            Single.create<String> { emitter ->
                changePassword(emitter)
            }.toObservableIo()
                .attachLoading(loadingDialog)
                .subscribe(
                    {
                        submitPassword()
                    },
                    { t ->
                        if (!SessionExpiryHandler.handleAuthError(t)) {
                            if (t is HttpException) {
                                when (t.errorCode) {
                                    40025 -> {
                                        toastError(R.string.pwd_similar_to_acc)
                                    }
                                    40026 -> {
                                        toastError(R.string.pwd_same_with_before)
                                    }
                                    40105 -> {
                                        toastError(R.string.pw_old_erro)
                                    }
                                    40306 -> {
                                        findViewById<TwoFactorVerifyView>(twoFactorLayout).showError()
                                    }
                                    42202 -> {
                                        toastError(R.string.str_password_too_easy)
                                    }
                                    else -> {
                                        ErrorHandler.handleError(t, this, "")
                                    }
                                }
                            } else
                                ErrorHandler.handleError(t, this, "")
                        }
                    }
                )
        )
    }

    /**
     * The suppression covers the unchecked cast of the serialized extra to a list of two-factor
     * types.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loginPassword = castTo<List<LoginResult.TwoFactorType>>(
            intent.getSerializableExtra("loginPassword")
        )

        // This must come before every findViewById below, because the views exist only once the
        // layout is inflated.
        setContentView(R.layout.activity_login_password)
        findViewById<ImageView>(view_Close).setOnClickListener {
            onCloseClicked(it)
        }
        // The types from the "loginPassword" extra, with the modify_password code type, set which
        // two-factor channels the view offers.
        findViewById<TwoFactorVerifyView>(twoFactorLayout).setTwoFactorTypes(
            loginPassword,
            CreateSendVerificationCodeInput.Type.modify_password
        )
        // Two-factor changes and text changes in any of the three fields all recompute the same
        // submit state.
        findViewById<TwoFactorVerifyView>(twoFactorLayout).onChangeListener = {
            refreshSubmitState()
        }
        addTextChangedCallback(findViewById<AccountInputView>(oldpassword_InputView).getET()) {
            refreshSubmitState()
        }
        // The check runs on focus loss only when the field has text, so leaving an empty field
        // shows no error.
        findViewById<AccountInputView>(oldpassword_InputView).getET().setOnFocusLostListener {
            if (findViewById<AccountInputView>(oldpassword_InputView).hasInputValue()) {
                checkOldPasswordValid()
            }
        }
        addTextChangedCallback(findViewById<AccountInputView>(newpassword_InputView).getET()) {
            refreshSubmitState()
        }
        findViewById<AccountInputView>(newpassword_InputView).getET().setOnFocusLostListener {
            if (findViewById<AccountInputView>(newpassword_InputView).hasInputValue()) {
                checkNewPasswordValid()
            }
        }
        addTextChangedCallback(findViewById<AccountInputView>(confirmpassword_InputView).getET()) {
            refreshSubmitState()
        }
        findViewById<AccountInputView>(confirmpassword_InputView).getET().setOnFocusLostListener {
            if (findViewById<AccountInputView>(confirmpassword_InputView).hasInputValue()) {
                checkConfirmPasswordValid()
            }
        }
        findViewById<TextView>(submit_TextView).setOnClickListener {
            onSubmitClicked(it)
        }
        // Runs on every creation, so the warning appears again whenever the activity is recreated
        // while the flag is set.
        checkPasswordExpiry()
    }
}
