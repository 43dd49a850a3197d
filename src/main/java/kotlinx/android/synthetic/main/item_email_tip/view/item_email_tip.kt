// Stands in for the Kotlin Android Extensions synthetic package of layout item_email_tip: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.item_email_tip.view

import android.view.View
import android.widget.TextView
import bigone.api.R

val View.eName: TextView get() = findViewById<TextView>(R.id.eName)!!
val View.eDomain: TextView get() = findViewById<TextView>(R.id.eDomain)!!
