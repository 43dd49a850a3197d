// Stands in for the Kotlin Android Extensions synthetic package of layout view_liquidity_7day_apr: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_liquidity_7day_apr.view

import android.view.View
import android.widget.TextView
import bigone.api.R

val View.tvTotalAPR: TextView get() = findViewById<TextView>(R.id.tvTotalAPR)!!
val View.tv7DaysAPR: TextView get() = findViewById<TextView>(R.id.tv7DaysAPR)!!
