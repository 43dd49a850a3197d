// Stands in for the Kotlin Android Extensions synthetic package of layout activity_trade_kline_position: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_trade_kline_position

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import bigone.api.R

/**
 * check_btm, check_none and check_top are CompoundButtons, each with its own isChecked and
 * setChecked. Nothing in these getters keeps them mutually exclusive.
 */
val Activity.check_btm: CompoundButton get() = findViewById<CompoundButton>(R.id.check_btm)!!
val Activity.check_none: CompoundButton get() = findViewById<CompoundButton>(R.id.check_none)!!
val Activity.check_top: CompoundButton get() = findViewById<CompoundButton>(R.id.check_top)!!
val Activity.iv_close: View get() = findViewById<View>(R.id.iv_close)!!
val Activity.layoutBtm: View get() = findViewById<View>(R.id.layoutBtm)!!
/**
 * Only layoutBtmImg and layoutTopImg are typed as ImageView. The other layout and text rows here
 * are plain View, so setting their text or image needs a cast.
 */
val Activity.layoutBtmImg: ImageView get() = findViewById<ImageView>(R.id.layoutBtmImg)!!
val Activity.layoutBtmTv: View get() = findViewById<View>(R.id.layoutBtmTv)!!
val Activity.layoutNone: View get() = findViewById<View>(R.id.layoutNone)!!
val Activity.layoutNoneTv: View get() = findViewById<View>(R.id.layoutNoneTv)!!
val Activity.layoutTop: View get() = findViewById<View>(R.id.layoutTop)!!
val Activity.layoutTopImg: ImageView get() = findViewById<ImageView>(R.id.layoutTopImg)!!
val Activity.layoutTopTv: View get() = findViewById<View>(R.id.layoutTopTv)!!
/**
 * tv_save is a View, so only View methods such as a click listener or visibility can be used
 * without a cast.
 */
val Activity.tv_save: View get() = findViewById<View>(R.id.tv_save)!!
