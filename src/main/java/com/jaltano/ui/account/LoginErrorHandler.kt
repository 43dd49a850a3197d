/*
 * Handles failed fingerprint logins. An HttpException with error code 40004 forces a logout, and
 * every other error goes to ErrorHandler with a generic login-failure message.
 */
package com.jaltano.ui.account

import bigone.api.R
import com.jaltano.account.biz.LoginUser
import app.res.HttpException
import app.util.ErrorHandler

internal class LoginErrorHandler(private val activity: FingerprintLoginActivity) : (Throwable) -> Unit {
override fun invoke(throwable: Throwable) {
    if (throwable is HttpException && throwable.errorCode == 40004) {
           LoginUser.performLogout(activity,true)
    }else
        ErrorHandler.handleError(throwable, activity, activity.getString(R.string.str_login_exception_message))


}
}
