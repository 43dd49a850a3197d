// Stands in for the Kotlin Android Extensions synthetic package of layout view_apr_line: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_apr_line.view

import android.view.View
import android.widget.TextView
import bigone.api.R

val View.tvToken: TextView get() = findViewById<TextView>(R.id.tvToken)!!
val View.tvPrice: TextView get() = findViewById<TextView>(R.id.tvPrice)!!
