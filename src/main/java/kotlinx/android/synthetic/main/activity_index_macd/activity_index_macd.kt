// Stands in for the Kotlin Android Extensions synthetic package of layout activity_index_macd: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_index_macd

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import bigone.api.R

val Activity.ind_macd_back: ImageView get() = findViewById<ImageView>(R.id.ind_macd_back)!!
val Activity.ind_macd_cancel: View get() = findViewById<View>(R.id.ind_macd_cancel)!!
val Activity.ind_macd_complete: View get() = findViewById<View>(R.id.ind_macd_complete)!!
val Activity.ll_macd_reset: View get() = findViewById<View>(R.id.ll_macd_reset)!!
val Activity.mac_I: EditText get() = findViewById<EditText>(R.id.mac_I)!!
val Activity.mac_II: EditText get() = findViewById<EditText>(R.id.mac_II)!!
val Activity.mac_III: EditText get() = findViewById<EditText>(R.id.mac_III)!!
val Activity.rl_macd_add_1: View get() = findViewById<View>(R.id.rl_macd_add_1)!!
val Activity.rl_macd_add_2: View get() = findViewById<View>(R.id.rl_macd_add_2)!!
val Activity.rl_macd_add_3: View get() = findViewById<View>(R.id.rl_macd_add_3)!!
val Activity.rl_macd_remove_1: View get() = findViewById<View>(R.id.rl_macd_remove_1)!!
val Activity.rl_macd_remove_2: View get() = findViewById<View>(R.id.rl_macd_remove_2)!!
val Activity.rl_macd_remove_3: View get() = findViewById<View>(R.id.rl_macd_remove_3)!!
val Activity.tv_reset: View get() = findViewById<View>(R.id.tv_reset)!!
