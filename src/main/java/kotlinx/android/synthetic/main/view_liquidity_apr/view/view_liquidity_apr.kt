// Stands in for the Kotlin Android Extensions synthetic package of layout view_liquidity_apr: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_liquidity_apr.view

import android.view.View
import android.widget.TextView
import bigone.api.R

val View.content: TextView get() = findViewById<TextView>(R.id.content)!!
val View.titleTv: TextView get() = findViewById<TextView>(R.id.titleTv)!!
val View.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
