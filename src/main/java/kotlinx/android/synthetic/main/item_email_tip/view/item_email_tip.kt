// Stands in for the Kotlin Android Extensions synthetic package of layout item_email_tip: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.item_email_tip.view

import android.view.View
import android.widget.TextView
import bigone.api.R

val View.eName: TextView get() = findViewById<TextView>(R.id.eName)!!
val View.eDomain: TextView get() = findViewById<TextView>(R.id.eDomain)!!
val View.note: View get() = findViewById<View>(R.id.note)!!
val View.scrollView: View get() = findViewById<View>(R.id.scrollView)!!
val View.value: View get() = findViewById<View>(R.id.value)!!
val View.warning: View get() = findViewById<View>(R.id.warning)!!
