// Stands in for the Kotlin Android Extensions synthetic package of layout activity_flash_exchange: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_flash_exchange

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import bigone.api.R

val Activity.amount: View get() = findViewById<View>(R.id.amount)!!
val Activity.back: View get() = findViewById<View>(R.id.back)!!
val Activity.excAccount: TextView get() = findViewById<TextView>(R.id.excAccount)!!
val Activity.excAll: View get() = findViewById<View>(R.id.excAll)!!
val Activity.excAvailable: TextView get() = findViewById<TextView>(R.id.excAvailable)!!
val Activity.excCtdAnim: View get() = findViewById<View>(R.id.excCtdAnim)!!
val Activity.excDoc: View get() = findViewById<View>(R.id.excDoc)!!
val Activity.excEmpty: View get() = findViewById<View>(R.id.excEmpty)!!
val Activity.excGetLayout: View get() = findViewById<View>(R.id.excGetLayout)!!
val Activity.excLastPayAmount: TextView get() = findViewById<TextView>(R.id.excLastPayAmount)!!
val Activity.excLastReceiveAmount: TextView get() = findViewById<TextView>(R.id.excLastReceiveAmount)!!
val Activity.excLastTime: TextView get() = findViewById<TextView>(R.id.excLastTime)!!
val Activity.excLastTradeLayout: View get() = findViewById<View>(R.id.excLastTradeLayout)!!
val Activity.excPayLayout: View get() = findViewById<View>(R.id.excPayLayout)!!
val Activity.excRate: TextView get() = findViewById<TextView>(R.id.excRate)!!
val Activity.excRoot: View get() = findViewById<View>(R.id.excRoot)!!
val Activity.excSubmit: View get() = findViewById<View>(R.id.excSubmit)!!
val Activity.excSwitch: View get() = findViewById<View>(R.id.excSwitch)!!
val Activity.excTitleAll: View get() = findViewById<View>(R.id.excTitleAll)!!
val Activity.getAmountET: LinearLayoutCompat get() = findViewById<LinearLayoutCompat>(R.id.getAmountET)!!
val Activity.getAssetIcon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.getAssetIcon)!!
val Activity.getAssetLogo: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.getAssetLogo)!!
val Activity.getAssetName: TextView get() = findViewById<TextView>(R.id.getAssetName)!!
val Activity.getAssetSymbol: TextView get() = findViewById<TextView>(R.id.getAssetSymbol)!!
val Activity.getErrorTv: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.getErrorTv)!!
val Activity.input: View get() = findViewById<View>(R.id.input)!!
val Activity.message: View get() = findViewById<View>(R.id.message)!!
val Activity.payAmountET: EditText get() = findViewById<EditText>(R.id.payAmountET)!!
val Activity.payAmountMax: View get() = findViewById<View>(R.id.payAmountMax)!!
val Activity.payAssetIcon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.payAssetIcon)!!
val Activity.payAssetLogo: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.payAssetLogo)!!
val Activity.payAssetName: TextView get() = findViewById<TextView>(R.id.payAssetName)!!
val Activity.payAssetSymbol: TextView get() = findViewById<TextView>(R.id.payAssetSymbol)!!
val Activity.payErrorTv: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.payErrorTv)!!
