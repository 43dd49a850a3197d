// Stands in for the Kotlin Android Extensions synthetic package of layout activity_my_ads: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_my_ads

import android.app.Activity
import android.view.View
import android.widget.TextView
import bigone.api.R

val Activity.backButton: View get() = findViewById<View>(R.id.backButton)!!
val Activity.buy: TextView get() = findViewById<TextView>(R.id.buy)!!
val Activity.sell: TextView get() = findViewById<TextView>(R.id.sell)!!
