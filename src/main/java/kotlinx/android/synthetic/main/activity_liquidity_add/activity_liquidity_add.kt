// Stands in for the Kotlin Android Extensions synthetic package of layout activity_liquidity_add: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_liquidity_add

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import bigone.api.R

val Activity.agreementCheckBox: CompoundButton get() = findViewById<CompoundButton>(R.id.agreementCheckBox)!!
val Activity.agreementLayout: View get() = findViewById<View>(R.id.agreementLayout)!!
val Activity.agreementTextView: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.agreementTextView)!!
val Activity.backButton: View get() = findViewById<View>(R.id.backButton)!!
val Activity.baseBalanceText: TextView get() = findViewById<TextView>(R.id.baseBalanceText)!!
val Activity.baseIcon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.baseIcon)!!
val Activity.baseInput: EditText get() = findViewById<EditText>(R.id.baseInput)!!
val Activity.baseMaxButton: View get() = findViewById<View>(R.id.baseMaxButton)!!
val Activity.baseSymbolText: TextView get() = findViewById<TextView>(R.id.baseSymbolText)!!
val Activity.baseTransferButton: View get() = findViewById<View>(R.id.baseTransferButton)!!
val Activity.confirmButton: View get() = findViewById<View>(R.id.confirmButton)!!
val Activity.editText: FrameLayout get() = findViewById<FrameLayout>(R.id.editText)!!
val Activity.quoteBalanceText: TextView get() = findViewById<TextView>(R.id.quoteBalanceText)!!
val Activity.quoteIcon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.quoteIcon)!!
val Activity.quoteInput: EditText get() = findViewById<EditText>(R.id.quoteInput)!!
val Activity.quoteMaxButton: View get() = findViewById<View>(R.id.quoteMaxButton)!!
val Activity.quoteSymbolText: TextView get() = findViewById<TextView>(R.id.quoteSymbolText)!!
val Activity.quoteTransferButton: View get() = findViewById<View>(R.id.quoteTransferButton)!!
val Activity.shareRatioText: TextView get() = findViewById<TextView>(R.id.shareRatioText)!!
val Activity.totalLpvText: TextView get() = findViewById<TextView>(R.id.totalLpvText)!!
val Activity.value: View get() = findViewById<View>(R.id.value)!!
