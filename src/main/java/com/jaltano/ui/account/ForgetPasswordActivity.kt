/*
 * Lets a user ask for a password-reset code by phone or by email, then opens
 * ForgetSafePasswordActivity with the two-factor options the server returns. Tab positions map to
 * login types, with the last-used type on the first tab; picking a tab shows that tab's input and
 * hides the other. Text watchers clear error marks and enable the confirm button only while the
 * visible input is not blank. Confirm validates the input, runs the verification step to get a
 * token, and stores the token, account, channel and nation code. It then fetches the two-factor
 * types and hands the result and those stored fields to the next screen.
 */
package com.jaltano.ui.account

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.dialog2.VerificationHelper
import app.res.ApiClient
import app.res.HttpException
import bigone.api.R.id as ViewIds
import bigone.api.R
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.observeKeyboardToggle
import app.util.setGone
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.toObservableIo
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.CreateSendVerificationCodeInput
import com.jaltano.model.LoginResult
import io.reactivex.Single
import java.io.Serializable

class ForgetPasswordActivity : BaseActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the phone input receives activity results, so it can pick up a nation code chosen
        // on another screen; the email input never sees them.
        findViewById<AccountInputView>(ViewIds.phoneInputEt).onNationCodeResult(requestCode, resultCode, data)
    }

    /**
     * The four fields below are set inside the verification callback just before
     * sendVerificationCode runs, and are read again in its success handler to fill the intent
     * extras.
     */
    private var nationCode = ""
    private var turingToken = ""
    private var mobileOrEmail = ""
    private var channel = "SMS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        loadingDialog = LoadingDialog(this)

        // 返回按钮图标
        findViewById<ImageView>(ViewIds.backIv).setImageDrawable(
            CommonUtils.getThemedIcon(this, R.drawable.ic_back_arrow_left_white)
        )

        // 默认使用当前用户上次登录类型
        loginTypes[0] = LoginUser.getLastLoginType()
        // The second tab is always the opposite type: a last type of MOBILE gives EMAIL, and any
        // other value gives MOBILE, so an EMAIL user gets {0: EMAIL, 1: MOBILE}.
        loginTypes[1] = if (loginTypes[0] == LoginUser.LoginType.MOBILE) LoginUser.LoginType.EMAIL else
            LoginUser.LoginType.MOBILE

        // The position indexes loginTypes. The button is re-checked against the newly shown input,
        // since the hidden input's text no longer counts.
        findViewById<AccountTabLayout>(ViewIds.accountTabLayout).tabSelectedListener = { position ->
            when (loginTypes[position]) {
                LoginUser.LoginType.MOBILE -> {
                    setVisible(findViewById<AccountInputView>(ViewIds.phoneInputEt))
                    setGone(findViewById<AccountInputView>(ViewIds.emailInputEt))
                    updateConfirmButton(findViewById<AccountInputView>(ViewIds.phoneInputEt))
                }
                LoginUser.LoginType.EMAIL -> {
                    setGone(findViewById<AccountInputView>(ViewIds.phoneInputEt))
                    setVisible(findViewById<AccountInputView>(ViewIds.emailInputEt))
                    updateConfirmButton(findViewById<AccountInputView>(ViewIds.emailInputEt))
                }
                else -> {}
            }
        }

        val phoneEt: EditText = findViewById<AccountInputView>(ViewIds.phoneInputEt)
            .findViewById<View>(ViewIds.editText) as EditText
        phoneEt.addTextChangedListener(PhoneInputWatcher(findViewById<AccountInputView>(ViewIds.phoneInputEt)))

        // 监听键盘状态，键盘隐藏时关闭邮箱联想
        observeKeyboardToggle { isShown ->
            if (!isShown) AppUtils.dismissEmailTip()
        }

        val emailEt: EditText = findViewById<AccountInputView>(ViewIds.emailInputEt)
            .findViewById<View>(ViewIds.editText) as EditText
        emailEt.addTextChangedListener(EmailInputWatcher(findViewById<AccountInputView>(ViewIds.emailInputEt)))

        // LinkedHashMap keeps keys in insertion order 0 then 1, so labels line up with tab
        // positions; {0: EMAIL, 1: MOBILE} gives [email label, phone label].
        val tabArray = loginTypes.values.map {
            getString(if (it == LoginUser.LoginType.MOBILE) R.string.account_phone else R.string.str_email)
        }.toTypedArray()
        findViewById<AccountTabLayout>(ViewIds.accountTabLayout).setData(*tabArray)

        bindClickListeners()
    }


    private lateinit var loadingDialog: LoadingDialog
    /**
     * Keys are tab positions; values are filled once in onCreate before the tabs are built.
     */
    private val loginTypes = LinkedHashMap<Int, LoginUser.LoginType>()

    /**
     * The superclass call updates the confirm button first; the error mark from a failed
     * validation is then cleared as soon as the user edits.
     */
    inner class PhoneInputWatcher constructor(view: View) : InputWatcher(view as AccountInputView) {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            val inputView = findViewById<AccountInputView>(ViewIds.phoneInputEt)
            if (inputView.hasErrorState()) {
                inputView.setErrorState(false)
            }
        }
    }

    inner class EmailInputWatcher constructor(view: View) : InputWatcher(view as AccountInputView) {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            val inputView = findViewById<AccountInputView>(ViewIds.emailInputEt)
            if (inputView.hasErrorState()) {
                inputView.setErrorState(false)
            }
            // 邮箱联想
            val email = if (s != null) s.toString() else ""
            // Picking a suggestion writes it into the field, which fires this watcher again and
            // re-checks the button.
            AppUtils.showEmailSuggestions(inputView, AppUtils.dpToPxInt(10), email) { suggestion ->
                val emailEt = inputView.findViewById<View>(ViewIds.editText) as EditText
                setTextKeepCursor(emailEt, suggestion)
            }
        }
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(ViewIds.backIv).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.confirmBtn).setOnClickListener { requestResetCode() }
    }

    private fun requestResetCode() {
        val selectedTab = findViewById<AccountTabLayout>(ViewIds.accountTabLayout).currentTabIndex
        // If the index has no entry the type is null and the else branch does nothing.
        val loginType = loginTypes[selectedTab]
        when (loginType) {
            LoginUser.LoginType.MOBILE -> if (isPhoneValid()) {
                VerificationHelper.verify(this, VerificationHelper.Type.RESET_PASSWORD, {
                    turingToken = it
                    val inputView = findViewById<AccountInputView>(ViewIds.phoneInputEt)
                    val account = inputView.getInputValue()
                    // Blank input after verification sends nothing and leaves the stored fields
                    // unchanged.
                    if (!account.isBlank()) {
                        mobileOrEmail = account
                        channel = "SMS"
                        nationCode = inputView.nationCodeValue
                        sendVerificationCode(it, account)
                    }
                })
            }
            LoginUser.LoginType.EMAIL -> if (isEmailValid()) {
                VerificationHelper.verify(this, VerificationHelper.Type.RESET_PASSWORD, {
                    turingToken = it
                    val inputView = findViewById<AccountInputView>(ViewIds.emailInputEt)
                    val account = inputView.getInputValue()
                    if (!account.isBlank()) {
                        mobileOrEmail = account
                        channel = "EMAIL"
                        nationCode = ""
                        sendVerificationCode(it, account)
                    }
                })
            }
            else -> {}
        }
    }

    private fun sendVerificationCode(turingToken: String, account: String) {
        // The API call runs synchronously inside Single.create, so the thread it runs on is
        // decided by toObservableIo.
        val disposable = toObservableIo(Single.create<List<LoginResult.TwoFactorType>> { emitter ->
            val result = ApiClient.getInstance().getTwoFactorTypesByUser(turingToken,
                CreateSendVerificationCodeInput.Type.reset_password,
                nationCode, account)
            // Skipping onSuccess after disposal avoids emitting to a subscriber that is already
            // gone.
            if (!emitter.isDisposed()) emitter.onSuccess(result)
        })
            .doOnSubscribe { loadingDialog.showWithTask(it) }
            .doFinally { loadingDialog.dismiss() }
            .subscribe({ result ->
                val intent = Intent(this@ForgetPasswordActivity, ForgetSafePasswordActivity::class.java).apply {
                    // ForgetSafePasswordActivity must read these same keys; the list is cast so it
                    // can be passed as a Serializable extra.
                    putExtra("loginResult", result as Serializable)
                    putExtra("channel", channel)
                    putExtra("nationCode", nationCode)
                    // Inside apply, a bare turingToken would name the parameter, so the qualifier
                    // picks the field; both hold the same token here.
                    putExtra("turingToken", this@ForgetPasswordActivity.turingToken)
                    putExtra("mobileOrEmail", mobileOrEmail)
                }
                startActivity(intent)
                // Finishing removes this screen, so going back from the next one skips it.
                finish()
            }, {
                // When the session handler takes an auth error, no other message is shown.
                if (SessionExpiryHandler.handleAuthError(it)) return@subscribe
                // HTTP error code 40007 gets its own toast; every other failure goes to the
                // generic handler.
                if (it is HttpException && it.errorCode == 40007) {
                    toastError(R.string.pw_not_exit)
                } else {
                    ErrorHandler.handleError(it, this, "")
                }
            })
        // Registering the subscription with the activity lets it be disposed along with the
        // screen.
        addDisposable(disposable)
    }

    /**
     * The base watcher only keeps the confirm button in step with the input it was built with.
     */
    open inner class InputWatcher constructor(private val inputView: AccountInputView) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateConfirmButton(inputView)
        }
    }

    private fun updateConfirmButton(inputView: AccountInputView) {
        // Whitespace-only text counts as blank, so "   " keeps the button disabled.
        findViewById<TextView>(ViewIds.confirmBtn).isEnabled = !inputView.getInputValue().isBlank()
    }

    private fun isEmailValid(): Boolean {
        val inputView = findViewById<AccountInputView>(ViewIds.emailInputEt)
        val result = CommonUtils.isValidEmail(inputView.getInputValue())
        // The error mark set here stays until the next edit, when the watchers clear it.
        if (!result) inputView.setErrorState(true)
        return result
    }

    private fun isPhoneValid(): Boolean {
        val inputView = findViewById<AccountInputView>(ViewIds.phoneInputEt)
        // The format check applies only when the nation code is "86"; any other code returns true
        // without checking the number.
        if (inputView.nationCodeValue != "86") return true
        val result = CommonUtils.isValidPhone(inputView.getInputValue())
        if (!result) inputView.setErrorState(true)
        return result
    }

}
