// Stands in for the Kotlin Android Extensions synthetic package of layout dialog_asset_detail_time: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_asset_detail_time

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

val Activity.chooseMon: View get() = findViewById<View>(R.id.chooseMon)!!
val Activity.customize: View get() = findViewById<View>(R.id.customize)!!
val Activity.customizeLayout: View get() = findViewById<View>(R.id.customizeLayout)!!
val Activity.date: View get() = findViewById<View>(R.id.date)!!
val Activity.date_picker: View get() = findViewById<View>(R.id.date_picker)!!
val Activity.endTime: TextView get() = findViewById<TextView>(R.id.endTime)!!
val Activity.rv_range: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_range)!!
val Activity.startTime: TextView get() = findViewById<TextView>(R.id.startTime)!!
val Activity.tv_confirm: View get() = findViewById<View>(R.id.tv_confirm)!!
val Activity.v_close: View get() = findViewById<View>(R.id.v_close)!!
