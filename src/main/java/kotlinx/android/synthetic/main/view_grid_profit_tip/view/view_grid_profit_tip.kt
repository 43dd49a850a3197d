// Stands in for the Kotlin Android Extensions synthetic package of layout view_grid_profit_tip: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_grid_profit_tip.view

import android.view.View
import android.widget.TextView
import bigone.api.R

val View.profitCutAmountTv: TextView get() = findViewById<TextView>(R.id.profitCutAmountTv)!!
val View.profitCutRateTv: TextView get() = findViewById<TextView>(R.id.profitCutRateTv)!!
val View.profitCutTv: TextView get() = findViewById<TextView>(R.id.profitCutTv)!!
