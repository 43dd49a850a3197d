// Stands in for the Kotlin Android Extensions synthetic package of layout dialog_kline_settings: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.dialog_kline_settings

import android.app.Dialog
import android.view.View
import android.widget.CompoundButton
import bigone.api.R

/**
 * checkShowClosedOrder, checkShowPendingOrder, the three checkbox_ getters and switchDarkTheme are
 * all CompoundButton. Each can be read with isChecked or given a listener, whether the layout uses
 * a CheckBox or a Switch.
 */
val Dialog.checkShowClosedOrder: CompoundButton get() = findViewById<CompoundButton>(R.id.checkShowClosedOrder)!!
val Dialog.checkShowPendingOrder: CompoundButton get() = findViewById<CompoundButton>(R.id.checkShowPendingOrder)!!
val Dialog.checkbox_count_down: CompoundButton get() = findViewById<CompoundButton>(R.id.checkbox_count_down)!!
val Dialog.checkbox_scale_2_line: CompoundButton get() = findViewById<CompoundButton>(R.id.checkbox_scale_2_line)!!
val Dialog.checkbox_show_buy1_sell1: CompoundButton get() = findViewById<CompoundButton>(R.id.checkbox_show_buy1_sell1)!!
/**
 * iconClose, ksTimeSel, tvHeightManager and tvPeriodManager are plain View. They are looked up in
 * the dialog's window on every read and throw from the !! if the dialog content lacks them.
 */
val Dialog.iconClose: View get() = findViewById<View>(R.id.iconClose)!!
val Dialog.ksTimeSel: View get() = findViewById<View>(R.id.ksTimeSel)!!
val Dialog.switchDarkTheme: CompoundButton get() = findViewById<CompoundButton>(R.id.switchDarkTheme)!!
val Dialog.tvHeightManager: View get() = findViewById<View>(R.id.tvHeightManager)!!
val Dialog.tvPeriodManager: View get() = findViewById<View>(R.id.tvPeriodManager)!!
