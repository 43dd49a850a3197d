// Stands in for the Kotlin Android Extensions synthetic package of layout view_order_time_filter: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_order_time_filter.view

import android.widget.ImageView
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import bigone.api.R

val View.oneMonthTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.oneMonthTv)!!
val View.oneWeekTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.oneWeekTv)!!
val View.resetButton: TextView get() = findViewById<TextView>(R.id.resetButton)!!
val View.submitButton: TextView get() = findViewById<TextView>(R.id.submitButton)!!
val View.threeMonthTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.threeMonthTv)!!
val View.startTime: TextView get() = findViewById<TextView>(R.id.startTime)!!
val View.endTime: TextView get() = findViewById<TextView>(R.id.endTime)!!
val View.timeFilterClose: ImageView get() = findViewById<ImageView>(R.id.timeFilterClose)!!
