// Stands in for the Kotlin Android Extensions synthetic package of layout activity_index_rsi: the views its importers use, looked up by id (the ids the spot editor shares).
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_index_rsi

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import bigone.api.R

/**
 * Gives Activity properties for this layout, several renamed from their ids: backIcon reads
 * R.id.iv_back, cancel reads R.id.tv_cancel and makeSure reads R.id.tv_confirm. Every access
 * repeats the lookup and throws NullPointerException when the id is absent from the current
 * content view.
 */
val Activity.backIcon: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.cancel: View get() = findViewById<View>(R.id.tv_cancel)!!
/**
 * The decrease and increase properties pair with the EditTexts by suffix: One goes with et_rsi,
 * Two with et_rsii and Three with et_rsiii, matching the rl_rsi, rl_rsii and rl_rsiii ids.
 */
val Activity.decreaseRsiPeriodOne: View get() = findViewById<View>(R.id.rl_rsi_minus)!!
val Activity.decreaseRsiPeriodThree: View get() = findViewById<View>(R.id.rl_rsiii_minus)!!
val Activity.decreaseRsiPeriodTwo: View get() = findViewById<View>(R.id.rl_rsii_minus)!!
val Activity.et_rsi: EditText get() = findViewById<EditText>(R.id.et_rsi)!!
val Activity.et_rsii: EditText get() = findViewById<EditText>(R.id.et_rsii)!!
val Activity.et_rsiii: EditText get() = findViewById<EditText>(R.id.et_rsiii)!!
val Activity.increaseRsiPeriodOne: View get() = findViewById<View>(R.id.rl_rsi_plus)!!
val Activity.increaseRsiPeriodThree: View get() = findViewById<View>(R.id.rl_rsiii_plus)!!
val Activity.increaseRsiPeriodTwo: View get() = findViewById<View>(R.id.rl_rsii_plus)!!
val Activity.makeSure: View get() = findViewById<View>(R.id.tv_confirm)!!
val Activity.resetRsi: View get() = findViewById<View>(R.id.rl_reset)!!
val Activity.rl_bottom: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_bottom)!!
