// Stands in for the Kotlin Android Extensions synthetic package of layout dialog_kline_settings: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_kline_settings

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import bigone.api.R

val Activity.checkShowClosedOrder: CompoundButton get() = findViewById<CompoundButton>(R.id.checkShowClosedOrder)!!
val Activity.checkShowPendingOrder: CompoundButton get() = findViewById<CompoundButton>(R.id.checkShowPendingOrder)!!
val Activity.checkbox_count_down: CompoundButton get() = findViewById<CompoundButton>(R.id.checkbox_count_down)!!
val Activity.checkbox_scale_2_line: CompoundButton get() = findViewById<CompoundButton>(R.id.checkbox_scale_2_line)!!
val Activity.checkbox_show_buy1_sell1: CompoundButton get() = findViewById<CompoundButton>(R.id.checkbox_show_buy1_sell1)!!
val Activity.iconClose: View get() = findViewById<View>(R.id.iconClose)!!
val Activity.ksTimeSel: View get() = findViewById<View>(R.id.ksTimeSel)!!
val Activity.switchDarkTheme: CompoundButton get() = findViewById<CompoundButton>(R.id.switchDarkTheme)!!
val Activity.tvHeightManager: View get() = findViewById<View>(R.id.tvHeightManager)!!
val Activity.tvPeriodManager: View get() = findViewById<View>(R.id.tvPeriodManager)!!
