// Stands in for the Kotlin Android Extensions synthetic package of layout view_account_input: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_account_input.view

import android.widget.EditText
import android.view.View
import android.widget.TextView
import bigone.api.R

val View.sendCodeView: TextView get() = findViewById<TextView>(R.id.rightAction)!! // the field's own action, where its countdown runs
val View.editText: EditText get() = findViewById<EditText>(R.id.editText)!!
