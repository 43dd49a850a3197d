// Stands in for the Kotlin Android Extensions synthetic package of layout activity_contract_kchart_full_screen: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_contract_kchart_full_screen

import android.widget.LinearLayout
import com.github.jalvitra.klinechart.KLineChartView
import android.app.Activity
import android.view.View
import android.widget.TextView
import bigone.api.R

/**
 * Every property searches the view tree again on each access, so repeated reads each pay for a
 * lookup.
 */
val Activity.current_price: TextView get() = findViewById<TextView>(R.id.current_price)!!
/**
 * fullkLineChartView and kline are two separate ids, each typed as KLineChartView.
 */
val Activity.fullkLineChartView: KLineChartView get() = findViewById<KLineChartView>(R.id.fullkLineChartView)!!
val Activity.iv_back: View get() = findViewById<View>(R.id.iv_back)!!
/**
 * If the layout declares another class under an id, the typed read throws ClassCastException.
 */
val Activity.kline: KLineChartView get() = findViewById<KLineChartView>(R.id.kline)!!
val Activity.legal: TextView get() = findViewById<TextView>(R.id.legal)!!
/**
 * periodsLayout is typed as LinearLayout, so its children can be iterated or added without a
 * further cast.
 */
val Activity.periodsLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.periodsLayout)!!
/**
 * price is typed only as View, so setting its text needs a cast at the call site.
 */
val Activity.price: View get() = findViewById<View>(R.id.price)!!
val Activity.tv_24h_volume: TextView get() = findViewById<TextView>(R.id.tv_24h_volume)!!
val Activity.tv_changes: TextView get() = findViewById<TextView>(R.id.tv_changes)!!
val Activity.tv_h_price: TextView get() = findViewById<TextView>(R.id.tv_h_price)!!
val Activity.tv_l_price: TextView get() = findViewById<TextView>(R.id.tv_l_price)!!
val Activity.tv_main_boll: TextView get() = findViewById<TextView>(R.id.tv_main_boll)!!
val Activity.tv_main_ema: TextView get() = findViewById<TextView>(R.id.tv_main_ema)!!
val Activity.tv_main_ma: TextView get() = findViewById<TextView>(R.id.tv_main_ma)!!
/**
 * The three tv_sub_* fields are distinct ids. Their order in the name does not imply any order in
 * the layout.
 */
val Activity.tv_sub_first: TextView get() = findViewById<TextView>(R.id.tv_sub_first)!!
val Activity.tv_sub_second: TextView get() = findViewById<TextView>(R.id.tv_sub_second)!!
val Activity.tv_sub_third: TextView get() = findViewById<TextView>(R.id.tv_sub_third)!!
/**
 * A read before setContentView, or in an activity whose layout lacks this id, throws through the
 * !!.
 */
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
