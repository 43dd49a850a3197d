// Stands in for the Kotlin Android Extensions synthetic package of layout activity_register: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_register

import android.widget.EditText
import android.app.Activity
import android.view.View
import bigone.api.R
import com.jaltano.ui.account.AccountInputView
import com.jaltano.ui.account.AccountTabLayout

/**
 * The four AccountInputView getters and tabLayout are cast to those custom classes, so the layout
 * must use those classes at these ids or a read throws ClassCastException.
 */
val Activity.emailCodeView: AccountInputView get() = findViewById<AccountInputView>(R.id.emailCodeView)!!
val Activity.emailInputView: AccountInputView get() = findViewById<AccountInputView>(R.id.emailInputView)!!
val Activity.emailLayout: View get() = findViewById<View>(R.id.emailLayout)!!
val Activity.goBack: View get() = findViewById<View>(R.id.goBack)!!
/**
 * invitationCode is typed as EditText, so its text can be read or changed through getText without
 * a cast.
 */
val Activity.invitationCode: EditText get() = findViewById<EditText>(R.id.invitationCode)!!
val Activity.phoneCodeView: AccountInputView get() = findViewById<AccountInputView>(R.id.phoneCodeView)!!
val Activity.phoneInputView: AccountInputView get() = findViewById<AccountInputView>(R.id.phoneInputView)!!
val Activity.phoneLayout: View get() = findViewById<View>(R.id.phoneLayout)!!
val Activity.registerView: View get() = findViewById<View>(R.id.registerView)!!
/**
 * tabLayout here is AccountTabLayout, while activity_xn_trade_rules declares tabLayout as the
 * material TabLayout. The imported package decides which type a call sees.
 */
val Activity.tabLayout: AccountTabLayout get() = findViewById<AccountTabLayout>(R.id.tabLayout)!!
