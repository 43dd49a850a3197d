// Stands in for the Kotlin Android Extensions synthetic package of layout view_otc_confirm_release: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_otc_confirm_release

import android.app.Dialog
import android.view.View
import android.widget.CompoundButton
import bigone.api.R

val Dialog.cbAgreement: CompoundButton get() = findViewById<CompoundButton>(R.id.cbAgreement)!!
val Dialog.tvCancel: View get() = findViewById<View>(R.id.tvCancel)!!
val Dialog.tvConfirm: View get() = findViewById<View>(R.id.tvConfirm)!!
