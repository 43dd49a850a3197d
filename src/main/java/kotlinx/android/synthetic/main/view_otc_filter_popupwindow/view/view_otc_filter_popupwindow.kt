// Stands in for the Kotlin Android Extensions synthetic package of layout view_otc_filter_popupwindow: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_otc_filter_popupwindow.view

import android.widget.LinearLayout
import android.view.View
import android.widget.TextView
import bigone.api.R

val View.all: TextView get() = findViewById<TextView>(R.id.all)!!
val View.filterOne: TextView get() = findViewById<TextView>(R.id.filterOne)!!
val View.filterTwo: TextView get() = findViewById<TextView>(R.id.filterTwo)!!
val View.filterThree: TextView get() = findViewById<TextView>(R.id.filterThree)!!
val View.brlCpf: TextView get() = findViewById<TextView>(R.id.brlCpf)!!
val View.reset: TextView get() = findViewById<TextView>(R.id.reset)!!
val View.llBank: LinearLayout get() = findViewById<LinearLayout>(R.id.llBank)!!
val View.apply: TextView get() = findViewById<TextView>(R.id.apply)!!
