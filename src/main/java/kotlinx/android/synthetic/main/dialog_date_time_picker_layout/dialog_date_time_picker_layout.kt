// Stands in for the Kotlin Android Extensions synthetic package of layout dialog_date_time_picker_layout: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_date_time_picker_layout

import android.app.Dialog
import android.view.View
import android.widget.TextView
import bigone.api.R
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker

val Dialog.datePickerView: SingleDateAndTimePicker get() = findViewById<SingleDateAndTimePicker>(R.id.datePickerView)!!
val Dialog.imageCancel: View get() = findViewById<View>(R.id.imageCancel)!!
val Dialog.textConfirm: View get() = findViewById<View>(R.id.textConfirm)!!
val Dialog.titleTv: TextView get() = findViewById<TextView>(R.id.titleTv)!!
