// Stands in for the Kotlin Android Extensions synthetic package of layout dialog_trade_pin: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_trade_pin

import com.jaltano.dialog.PwdEditText
import android.app.Dialog
import android.view.View
import android.widget.TextView
import bigone.api.R

val Dialog.bottomActionLayout: View get() = findViewById<View>(R.id.bottomActionLayout)!!
val Dialog.layoutPin: View get() = findViewById<View>(R.id.layoutPin)!!
val Dialog.pinIntervalTv: View get() = findViewById<View>(R.id.pinIntervalTv)!!
val Dialog.subTitleTv: TextView get() = findViewById<TextView>(R.id.subTitleTv)!!
val Dialog.textSettings: View get() = findViewById<View>(R.id.textSettings)!!
val Dialog.tradePin: PwdEditText get() = findViewById<PwdEditText>(R.id.tradePin)!!
