// Stands in for the Kotlin Android Extensions synthetic package of layout activity_asset_mixin_information: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_asset_mixin_information

import android.app.Activity
import android.view.View
import android.widget.TextView
import bigone.api.R

val Activity.back: View get() = findViewById<View>(R.id.back)!!
val Activity.iv_status: View get() = findViewById<View>(R.id.iv_status)!!
val Activity.tvStatus: TextView get() = findViewById<TextView>(R.id.tvStatus)!!
val Activity.tvTime: TextView get() = findViewById<TextView>(R.id.tvTime)!!
val Activity.tvType: TextView get() = findViewById<TextView>(R.id.tvType)!!
val Activity.tv_amount: TextView get() = findViewById<TextView>(R.id.tv_amount)!!
val Activity.tv_transfer_text: TextView get() = findViewById<TextView>(R.id.tv_transfer_text)!!
