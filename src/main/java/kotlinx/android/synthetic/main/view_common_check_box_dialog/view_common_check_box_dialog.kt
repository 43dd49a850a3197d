// Stands in for the Kotlin Android Extensions synthetic package of layout view_common_check_box_dialog: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_common_check_box_dialog

import android.app.Dialog
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import bigone.api.R

val Dialog.cbAgreement: CompoundButton get() = findViewById<CompoundButton>(R.id.cbAgreement)!!
val Dialog.flContent: View get() = findViewById<View>(R.id.flContent)!!
val Dialog.tvCancel: TextView get() = findViewById<TextView>(R.id.tvCancel)!!
val Dialog.tvCheckLabel: TextView get() = findViewById<TextView>(R.id.tvCheckLabel)!!
val Dialog.tvConfirm: TextView get() = findViewById<TextView>(R.id.tvConfirm)!!
val Dialog.tvMessage: TextView get() = findViewById<TextView>(R.id.tvMessage)!!
val Dialog.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
