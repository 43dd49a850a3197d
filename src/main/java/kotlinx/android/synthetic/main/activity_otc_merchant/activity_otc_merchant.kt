// Stands in for the Kotlin Android Extensions synthetic package of layout activity_otc_merchant: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_otc_merchant

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R

/**
 * account, adsType, currency and price are typed only as View, so widget-specific calls need the
 * importer's own cast. Only the id has to exist.
 */
val Activity.account: View get() = findViewById<View>(R.id.account)!!
val Activity.adsType: View get() = findViewById<View>(R.id.adsType)!!
val Activity.blackList: TextView get() = findViewById<TextView>(R.id.blackList)!!
/**
 * The activity_my_ads package declares buy and sell with the same names. A file that star-imports
 * both packages gets an ambiguity error at the call until one is imported by name or aliased.
 */
val Activity.buy: TextView get() = findViewById<TextView>(R.id.buy)!!
val Activity.currency: View get() = findViewById<View>(R.id.currency)!!
val Activity.ivBack: View get() = findViewById<View>(R.id.ivBack)!!
val Activity.price: View get() = findViewById<View>(R.id.price)!!
val Activity.sell: TextView get() = findViewById<TextView>(R.id.sell)!!
val Activity.tvBuyTimes: TextView get() = findViewById<TextView>(R.id.tvBuyTimes)!!
val Activity.tvName: TextView get() = findViewById<TextView>(R.id.tvName)!!
val Activity.tvSellTimes: TextView get() = findViewById<TextView>(R.id.tvSellTimes)!!
val Activity.tvTradeRate: TextView get() = findViewById<TextView>(R.id.tvTradeRate)!!
val Activity.tvTradeTimes: TextView get() = findViewById<TextView>(R.id.tvTradeTimes)!!
/**
 * Together, the !! and the RecyclerView cast require the current layout to hold a RecyclerView
 * with this id before any read.
 */
val Activity.orderList: RecyclerView get() = findViewById<RecyclerView>(R.id.orderList)!!
