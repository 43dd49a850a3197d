// Stands in for the Kotlin Android Extensions synthetic package of layout view_picker_pop: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_picker_pop.view

import com.jaltano.view.PickerView
import android.view.View
import android.widget.TextView
import bigone.api.R

val View.picker_view: PickerView get() = findViewById<PickerView>(R.id.picker_view)!!
val View.tv_cancel: TextView get() = findViewById<TextView>(R.id.tv_cancel)!!
val View.tv_select: TextView get() = findViewById<TextView>(R.id.tv_select)!!
