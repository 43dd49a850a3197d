// Stands in for the Kotlin Android Extensions synthetic package of layout view_vip_dialog: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_vip_dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView
import bigone.api.R

val Dialog.customerCenterClose: TextView get() = findViewById<TextView>(R.id.customerCenterClose)!!
val Dialog.customerCenterViewLevel: View get() = findViewById<View>(R.id.customerCenterViewLevel)!!
val Dialog.etfRateLayout: View get() = findViewById<View>(R.id.etfRateLayout)!!
val Dialog.etfRateTip: View get() = findViewById<View>(R.id.etfRateTip)!!
val Dialog.levelETFTV: TextView get() = findViewById<TextView>(R.id.levelETFTV)!!
val Dialog.levelMakerTV: TextView get() = findViewById<TextView>(R.id.levelMakerTV)!!
val Dialog.levelTakerTV: TextView get() = findViewById<TextView>(R.id.levelTakerTV)!!
val Dialog.vip_rate_score: TextView get() = findViewById<TextView>(R.id.vip_rate_score)!!
