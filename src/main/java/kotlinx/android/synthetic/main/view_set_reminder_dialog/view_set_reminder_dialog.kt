// Stands in for the Kotlin Android Extensions synthetic package of layout view_set_reminder_dialog: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_set_reminder_dialog

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import bigone.api.R

val Activity.cbEmail: CompoundButton get() = findViewById<CompoundButton>(R.id.cbEmail)!!
val Activity.cbMobile: CompoundButton get() = findViewById<CompoundButton>(R.id.cbMobile)!!
val Activity.emailContainer: View get() = findViewById<View>(R.id.emailContainer)!!
val Activity.mobileContainer: View get() = findViewById<View>(R.id.mobileContainer)!!
val Activity.spaceView: View get() = findViewById<View>(R.id.spaceView)!!
val Activity.tvConfirm: View get() = findViewById<View>(R.id.tvConfirm)!!
val Activity.tvEmailMaskedInfo: View get() = findViewById<View>(R.id.tvEmailMaskedInfo)!!
val Activity.tvMobileMaskedInfo: View get() = findViewById<View>(R.id.tvMobileMaskedInfo)!!
val Activity.tvSetCancelCellphone: TextView get() = findViewById<TextView>(R.id.tvSetCancelCellphone)!!
val Activity.tvSetCancelEmail: TextView get() = findViewById<TextView>(R.id.tvSetCancelEmail)!!
