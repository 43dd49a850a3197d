// Stands in for the Kotlin Android Extensions synthetic package of layout activity_all_orders: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_all_orders

import android.app.Activity
import android.view.View
import android.widget.TextView
import bigone.api.R

val Activity.all_orders_backIv: View get() = findViewById<View>(R.id.all_orders_backIv)!!
val Activity.baseName: View get() = findViewById<View>(R.id.baseName)!!
val Activity.btn_maintain_help: View get() = findViewById<View>(R.id.btn_maintain_help)!!
val Activity.coinLoan: View get() = findViewById<View>(R.id.coinLoan)!!
val Activity.contract: View get() = findViewById<View>(R.id.contract)!!
val Activity.maintainContainer: View get() = findViewById<View>(R.id.maintainContainer)!!
val Activity.myTitle: TextView get() = findViewById<TextView>(R.id.myTitle)!!
val Activity.otc: View get() = findViewById<View>(R.id.otc)!!
val Activity.quoteName: View get() = findViewById<View>(R.id.quoteName)!!
val Activity.side: View get() = findViewById<View>(R.id.side)!!
val Activity.tabLl: View get() = findViewById<View>(R.id.tabLl)!!
