// Stands in for the Kotlin Android Extensions synthetic package of layout activity_search_market: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_search_market

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import bigone.api.R

val Activity.cancelTv: View get() = findViewById<View>(R.id.cancelTv)!!
val Activity.searchEt: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.searchEt)!!
val Fragment.searchEt: TextView get() = view!!.findViewById<TextView>(R.id.searchEt)!!
