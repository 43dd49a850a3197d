// Stands in for the Kotlin Android Extensions synthetic package of layout activity_login: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.TextView
import bigone.api.R
import com.jaltano.ui.account.AccountInputView

/**
 * Each property here runs findViewById again on every read and keeps nothing, so reading one in a
 * loop repeats the tree walk. The !! turns a missing id into a NullPointerException, for example
 * before setContentView or in an activity whose layout lacks this id.
 */
val Activity.activity_login_container: View get() = findViewById<View>(R.id.activity_login_container)!!
/**
 * Typed as AccountInputView, so if the layout puts another class at et_password, a
 * ClassCastException is thrown where the value is used.
 */
val Activity.et_password: AccountInputView get() = findViewById<AccountInputView>(R.id.et_password)!!
val Activity.login: View get() = findViewById<View>(R.id.login)!!
val Activity.nationCode: View get() = findViewById<View>(R.id.nationCode)!!
val Activity.passkeyLoginLayout: View get() = findViewById<View>(R.id.passkeyLoginLayout)!!
val Activity.tvPasskeyLogin: View get() = findViewById<View>(R.id.tvPasskeyLogin)!!
val Activity.tv_do_login: View get() = findViewById<View>(R.id.tv_do_login)!!
val Activity.tv_forget_password: View get() = findViewById<View>(R.id.tv_forget_password)!!
val Activity.tv_label: TextView get() = findViewById<TextView>(R.id.tv_label)!!
val Activity.username: View get() = findViewById<View>(R.id.username)!!
val Activity.usernameInputView: AccountInputView get() = findViewById<AccountInputView>(R.id.usernameInputView)!!
