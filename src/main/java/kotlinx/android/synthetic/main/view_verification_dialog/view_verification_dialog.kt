// Stands in for the Kotlin Android Extensions synthetic package of layout view_verification_dialog: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_verification_dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import bigone.api.R

val Dialog.accountInputView_otp: LinearLayoutCompat get() = findViewById<LinearLayoutCompat>(R.id.accountInputView_otp)!!
val Dialog.buttonCancel: View get() = findViewById<View>(R.id.buttonCancel)!!
val Dialog.buttonConfirm: View get() = findViewById<View>(R.id.buttonConfirm)!!
val Dialog.gaInput: LinearLayoutCompat get() = findViewById<LinearLayoutCompat>(R.id.gaInput)!!
val Dialog.phoneInput: LinearLayoutCompat get() = findViewById<LinearLayoutCompat>(R.id.phoneInput)!!
val Dialog.verifyContainer: View get() = findViewById<View>(R.id.verifyContainer)!!
val Dialog.verifyTextLeft: TextView get() = findViewById<TextView>(R.id.verifyTextLeft)!!
val Dialog.verifyTextRight: TextView get() = findViewById<TextView>(R.id.verifyTextRight)!!
