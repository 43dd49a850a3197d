// Stands in for the Kotlin Android Extensions synthetic package of layout activity_device_list: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_device_list

import android.widget.TextView
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

val Activity.deviceOffTip: View get() = findViewById<View>(R.id.deviceOffTip)!!
val Activity.deviceTitle: TextView get() = findViewById<TextView>(R.id.deviceTitle)!!
val Activity.ivBack: View get() = findViewById<View>(R.id.ivBack)!!
val Activity.rvDevice: RecyclerView get() = findViewById<RecyclerView>(R.id.rvDevice)!!
