// Stands in for the Kotlin Android Extensions synthetic package of layout activity_password: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_password

import android.widget.ImageView
import android.widget.CheckBox
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import bigone.api.R
import com.jaltano.ui.account.AccountInputView

val Activity.account: View get() = findViewById<View>(R.id.account)!!
val Activity.layHelper: View get() = findViewById<View>(R.id.layHelper)!!
val Activity.nationCode: View get() = findViewById<View>(R.id.nationCode)!!
val Activity.sideCbAgreement: CheckBox get() = findViewById<CheckBox>(R.id.sideCbAgreement)!!
val Activity.sideConfirmPwd: AccountInputView get() = findViewById<AccountInputView>(R.id.sideConfirmPwd)!!
val Activity.sideSetPwd: AccountInputView get() = findViewById<AccountInputView>(R.id.sideSetPwd)!!
val Activity.toolbarBack: ImageView get() = findViewById<ImageView>(R.id.toolbarBack)!!
val Activity.tvSubmit: View get() = findViewById<View>(R.id.tvSubmit)!!
