// Stands in for the Kotlin Android Extensions synthetic package of layout activity_reset_password_success: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_reset_password_success

import android.app.Activity
import android.view.View
import bigone.api.R

val Activity.backArrow: View get() = findViewById<View>(R.id.backArrow)!!
val Activity.loginTv: View get() = findViewById<View>(R.id.loginTv)!!
