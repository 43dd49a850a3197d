/*
 * Shows the screen after a password reset: the back arrow just closes it, while the login link
 * opens the login flow through LoginNavigator and then closes this screen.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import bigone.api.R
import com.jaltano.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_reset_password_success.*
import app.util.LoginNavigator

class ResetPasswordSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password_success)
        backArrow.setOnClickListener { onBackClicked(it) }
        loginTv.setOnClickListener { onLoginClicked(it) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onLoginClicked(view: View) {
        LoginNavigator.toLogin(this@ResetPasswordSuccessActivity)
        finish()
    }
}
