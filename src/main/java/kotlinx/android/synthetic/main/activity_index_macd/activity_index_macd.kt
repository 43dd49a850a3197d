// Stands in for the Kotlin Android Extensions synthetic package of layout activity_index_macd: the views its importers use, looked up by id (the ids the contract editor shares).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_index_macd

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import bigone.api.R

/**
 * Gives Activity properties for the ct_* ids of this layout. The property names do not follow the
 * ids, so ind_macd_complete reads R.id.ct_kline_index_setting_confirm and mac_I reads
 * R.id.ct_ma_i. Each access repeats findViewById, and a missing id throws NullPointerException.
 */
val Activity.ind_macd_back: ImageView get() = findViewById<ImageView>(R.id.ct_back_arr)!!
val Activity.ind_macd_cancel: View get() = findViewById<View>(R.id.ct_kline_index_setting_cancel)!!
val Activity.ind_macd_complete: View get() = findViewById<View>(R.id.ct_kline_index_setting_confirm)!!
val Activity.ll_macd_reset: View get() = findViewById<View>(R.id.ct_reset_prompt)!!
val Activity.mac_I: EditText get() = findViewById<EditText>(R.id.ct_ma_i)!!
val Activity.mac_II: EditText get() = findViewById<EditText>(R.id.ct_ma_ii)!!
val Activity.mac_III: EditText get() = findViewById<EditText>(R.id.ct_ma_iii)!!
/**
 * The add and remove entries are plain View, which is enough for setOnClickListener. The three
 * pairs map suffixes 1, 2 and 3 to the ct_*_i, ct_*_ii and ct_*_iii ids.
 */
val Activity.rl_macd_add_1: View get() = findViewById<View>(R.id.ct_add_i)!!
val Activity.rl_macd_add_2: View get() = findViewById<View>(R.id.ct_add_ii)!!
val Activity.rl_macd_add_3: View get() = findViewById<View>(R.id.ct_add_iii)!!
val Activity.rl_macd_remove_1: View get() = findViewById<View>(R.id.ct_minus_i)!!
val Activity.rl_macd_remove_2: View get() = findViewById<View>(R.id.ct_minus_ii)!!
val Activity.rl_macd_remove_3: View get() = findViewById<View>(R.id.ct_minus_iii)!!
val Activity.tv_reset: View get() = findViewById<View>(R.id.ct_default_params)!!
