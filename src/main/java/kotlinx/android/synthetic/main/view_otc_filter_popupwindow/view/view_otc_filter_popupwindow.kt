// Stands in for the Kotlin Android Extensions synthetic package of layout view_otc_filter_popupwindow: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_otc_filter_popupwindow.view

import android.view.View
import android.widget.TextView
import bigone.api.R

val View.all: TextView get() = findViewById<TextView>(R.id.all)!!
