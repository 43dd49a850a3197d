// Stands in for the Kotlin Android Extensions synthetic package of layout dialog_date_time_picker_layout: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_date_time_picker_layout

import android.app.Activity
import android.view.View
import android.widget.TextView
import bigone.api.R

val Activity.date: View get() = findViewById<View>(R.id.date)!!
val Activity.datePickerView: View get() = findViewById<View>(R.id.datePickerView)!!
val Activity.imageCancel: View get() = findViewById<View>(R.id.imageCancel)!!
val Activity.textConfirm: View get() = findViewById<View>(R.id.textConfirm)!!
val Activity.titleTv: TextView get() = findViewById<TextView>(R.id.titleTv)!!
