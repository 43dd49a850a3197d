// Stands in for the Kotlin Android Extensions synthetic package of layout activity_asset_information: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_asset_information

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R

val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.tvMoney: TextView get() = findViewById<TextView>(R.id.tvMoney)!!
val Activity.tvRemark: TextView get() = findViewById<TextView>(R.id.tvRemark)!!
val Activity.tvTime: TextView get() = findViewById<TextView>(R.id.tvTime)!!
val Activity.tvType: TextView get() = findViewById<TextView>(R.id.tvType)!!
