// Stands in for the Kotlin Android Extensions synthetic package of layout view_order_direction_filter: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_order_direction_filter.view

import android.widget.ImageView
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import bigone.api.R

val View.directionAllTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.directionAllTv)!!
val View.directionBuyTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.directionBuyTv)!!
val View.directionSellTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.directionSellTv)!!
val View.directionFilterClose: ImageView get() = findViewById<ImageView>(R.id.directionFilterClose)!!
