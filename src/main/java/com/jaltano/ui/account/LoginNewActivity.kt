/*
 * Login entry screen that turns taps into navigation and keeps its submit button's enabled state
 * in step with the typed account. Text edits in both the account and the password views go through
 * onInputChanged to updateLoginButton, which reads only the account text. The close tap finishes
 * the screen, and the register, help and forgot-password taps each start another screen. The
 * submit tap starts SetNewPasswordActivity. Only the register screen gets an extra, the origin
 * code read from this screen's own intent.
 */
package com.jaltano.ui.account

import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R.id.accountVerifyView
import bigone.api.R.id.passwordVerifyView
import bigone.api.R.id.submit_Button
import bigone.api.R.id.text_Register
import bigone.api.R.id.view_Close
import bigone.api.R.id.view_QA
import app.util.AppUtils.getThemeAttr
import app.util.AppUtils.isDigits
import app.util.isEmail
import app.util.setVisible
import bigone.api.R
import com.jaltano.activity.BaseActivity
import com.jaltano.dialog.LoadingDialog
import org.jetbrains.anko.internals.AnkoInternals

class LoginNewActivity : BaseActivity() {

    private val loadingDialog by lazy { LoadingDialog(this) }
    /**
     * Read once on first access. It is -1 when the launching intent has no "intent_from" extra,
     * and the value is passed on unchanged to the register screen.
     */
    private val intentFrom by lazy { intent.getIntExtra("intent_from", -1) }

    //input
    private fun onInputChanged() {
        // Both input views call this, but the button state depends only on the account text, so an
        // edit to the password just recomputes the same result.
        updateLoginButton()
    }

    //action
    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onForgotPasswordClicked(view: View) {
        AnkoInternals.internalStartActivity(this, ForgetPasswordActivity::class.java, emptyArray())
    }

    private fun onQaClicked(view: View) {
        AnkoInternals.internalStartActivity(this, LoginQAActivity::class.java, emptyArray())
    }

    private fun onRegisterClicked(view: View) {
        // The origin code goes through as the same "intent_from" key, so the register screen sees
        // the value this screen was started with, including the -1 default.
        AnkoInternals.internalStartActivity(
            this, RegisterActivity::class.java,
            arrayOf("intent_from" to intentFrom)
        )
    }

    private fun onSetPasswordClicked(view: View) {
        AnkoInternals.internalStartActivity(this, SetNewPasswordActivity::class.java, emptyArray())
    }

    // Enabled for an e-mail or an all-digit account of at least 6 characters
    private fun updateLoginButton() {
        // A six-digit account such as 123456 passes the second branch, and a five-digit one such
        // as 12345 fails on length alone.
        findViewById<TextView>(submit_Button).isEnabled =
            findViewById<AccountVerifyView>(accountVerifyView).getInputText().let {
                isEmail(it) ||
                        (isDigits(it) && it.length >= 6)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_new)

        findViewById<ImageView>(view_Close).setOnClickListener {
            onCloseClicked(it)
        }
        findViewById<AccountVerifyView>(accountVerifyView).textChangeListener = {
            onInputChanged()
        }
        findViewById<AccountVerifyView>(passwordVerifyView).textChangeListener = {
            onInputChanged()
        }
        // The prompt text under the password field is reused as a visible, theme-blue link whose
        // tap opens ForgetPasswordActivity.
        findViewById<AccountVerifyView>(passwordVerifyView).getPromptTv().apply {
            this.textResource = R.string.str_forgot_password
            this.textColor = getThemeAttr(R.attr.b1_blue)
            setOnClickListener {
                onForgotPasswordClicked(it)
            }
            setVisible()
        }
        findViewById<ImageView>(view_QA).setOnClickListener {
            onQaClicked(it)
        }
        findViewById<TextView>(text_Register).setOnClickListener {
            onRegisterClicked(it)
        }
        // Android sends no clicks to a disabled view, so this tap only happens while
        // updateLoginButton has the button enabled.
        findViewById<TextView>(submit_Button).setOnClickListener {
            onSetPasswordClicked(it)
        }
    }
}
