// Stands in for the Kotlin Android Extensions synthetic package of layout view_input: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_input.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import bigone.api.R

/**
 * Resolves the parts of a view_input hierarchy as View extension properties, each a fresh
 * findViewById on the receiver and its descendants. The image-named parts, clear, helper and
 * standard price, are typed only as View, so ImageView calls need a cast. Text-bearing parts are
 * TextView, and the field itself is EditText. A missing id throws NullPointerException at !!.
 */
val View.clearImageView: View get() = findViewById<View>(R.id.clearImageView)!!
val View.errorHintTextView: TextView get() = findViewById<TextView>(R.id.errorHintTextView)!!
val View.helperImageView: View get() = findViewById<View>(R.id.helperImageView)!!
val View.helperTextTextView: TextView get() = findViewById<TextView>(R.id.helperTextTextView)!!
val View.inputLayout: View get() = findViewById<View>(R.id.inputLayout)!!
val View.inputView: EditText get() = findViewById<EditText>(R.id.inputView)!!
val View.rightActionTextView: TextView get() = findViewById<TextView>(R.id.rightActionTextView)!!
val View.rightUnitTextView: TextView get() = findViewById<TextView>(R.id.rightUnitTextView)!!
val View.standardPriceImageView: View get() = findViewById<View>(R.id.standardPriceImageView)!!
val View.standardPriceTextView: TextView get() = findViewById<TextView>(R.id.standardPriceTextView)!!
val View.titleTextView: TextView get() = findViewById<TextView>(R.id.titleTextView)!!
val View.tradeView: View get() = findViewById<View>(R.id.tradeView)!!
