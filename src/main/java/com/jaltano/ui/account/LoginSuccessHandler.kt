/*
 * Completes a fingerprint login by storing the token and logging the customer in. It enables
 * fingerprint login if it is off, shows a toast, refreshes the OTC session and push account, and
 * then closes the screen.
 */
package com.jaltano.ui.account

import android.widget.Toast
import app.api.OtcAccountHelper
import bigone.api.R
import app.res.AppConfig2
import app.util.AppUtils
import com.jaltano.account.biz.model.User
import com.jaltano.model.AccessToken
import com.jaltano.model.Customer

internal class LoginSuccessHandler(private val activity: FingerprintLoginActivity) : (Pair<AccessToken, Customer>) -> Unit {
    override fun invoke(result: Pair<AccessToken, Customer>) {
        val token = result.first.token
        AppConfig2.setToken(token)
        AppUtils.loginUser.login(User(result.second, token))

        // The flag is written only when it is off, leaving an already enabled setting untouched.
        if (!AppUtils.isFingerprintLoginEnabled2) {
            AppUtils.loginUser.setFingerprintLogin(true)
        }
        val mToast = Toast.makeText(
            activity,
            R.string.fingerprint_login_succeed, Toast.LENGTH_SHORT
        )
        mToast.show()
        OtcAccountHelper.refreshSession(token)
        com.jaltano.app.push.TPushHelper.setAccount(result.second.id)
        activity.finish()
    }
}
