// Stands in for the Kotlin Android Extensions synthetic package of layout activity_liquidity_record: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_liquidity_record

import android.app.Activity
import android.view.View
import android.widget.TextView
import bigone.api.R

/**
 * Gives Activity properties for this layout's views by id, with a fresh findViewById on every read
 * and a NullPointerException from !! when the id is absent. Only liq_all and liq_date are
 * TextView; the rest are plain View, reachable for visibility and click handling.
 */
val Activity.date: View get() = findViewById<View>(R.id.date)!!
val Activity.liq_add_remove: View get() = findViewById<View>(R.id.liq_add_remove)!!
val Activity.liq_additional_rewards: View get() = findViewById<View>(R.id.liq_additional_rewards)!!
val Activity.liq_all: TextView get() = findViewById<TextView>(R.id.liq_all)!!
val Activity.liq_back: View get() = findViewById<View>(R.id.liq_back)!!
val Activity.liq_base_rewards: View get() = findViewById<View>(R.id.liq_base_rewards)!!
val Activity.liq_date: TextView get() = findViewById<TextView>(R.id.liq_date)!!
val Activity.liq_detail_filter: View get() = findViewById<View>(R.id.liq_detail_filter)!!
val Activity.liq_history: View get() = findViewById<View>(R.id.liq_history)!!
val Activity.liq_my_liquidity: View get() = findViewById<View>(R.id.liq_my_liquidity)!!
val Activity.liq_split: View get() = findViewById<View>(R.id.liq_split)!!
/**
 * marketName is a plain View on R.id.marketName, so setting text on it needs a cast or a
 * TextView-typed property.
 */
val Activity.marketName: View get() = findViewById<View>(R.id.marketName)!!
