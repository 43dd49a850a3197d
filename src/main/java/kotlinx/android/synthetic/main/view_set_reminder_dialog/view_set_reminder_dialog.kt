// Stands in for the Kotlin Android Extensions synthetic package of layout view_set_reminder_dialog: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_set_reminder_dialog

import android.app.Dialog
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import bigone.api.R

/**
 * Resolves the controls of the view_set_reminder_dialog content from a Dialog by id, searching the
 * dialog's window on each read. The email and mobile sides each get a CompoundButton, a container,
 * a masked-info view and a cancel TextView, which is named Cellphone on the mobile side. A getter
 * called before the dialog has its content set finds nothing, and the !! then throws
 * NullPointerException.
 */
val Dialog.cbEmail: CompoundButton get() = findViewById<CompoundButton>(R.id.cbEmail)!!
val Dialog.cbMobile: CompoundButton get() = findViewById<CompoundButton>(R.id.cbMobile)!!
val Dialog.emailContainer: View get() = findViewById<View>(R.id.emailContainer)!!
val Dialog.mobileContainer: View get() = findViewById<View>(R.id.mobileContainer)!!
val Dialog.spaceView: View get() = findViewById<View>(R.id.spaceView)!!
val Dialog.tvConfirm: View get() = findViewById<View>(R.id.tvConfirm)!!
val Dialog.tvEmailMaskedInfo: View get() = findViewById<View>(R.id.tvEmailMaskedInfo)!!
val Dialog.tvMobileMaskedInfo: View get() = findViewById<View>(R.id.tvMobileMaskedInfo)!!
val Dialog.tvSetCancelCellphone: TextView get() = findViewById<TextView>(R.id.tvSetCancelCellphone)!!
val Dialog.tvSetCancelEmail: TextView get() = findViewById<TextView>(R.id.tvSetCancelEmail)!!
