// Stands in for the Kotlin Android Extensions synthetic package of layout view_account_selector_header: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_account_selector_header.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import bigone.api.R

/**
 * Resolves the children of a view_account_selector_header hierarchy as View extension properties,
 * searching the receiver and its descendants by id on every read. Names come in sets by prefix:
 * coffer, contract, otc and xn each have an amount TextView, a LinearLayout, a title, an
 * unavailable layout and a Checked image. fund, mixin, mixinNew and mixinOld have only amount,
 * layout and Checked. margin has a layout, title, arrow and unavailable layout, but no amount or
 * Checked. A missing id throws NullPointerException, so the receiver must be the inflated header.
 */
val View.cofferAmountTv: TextView get() = findViewById<TextView>(R.id.cofferAmountTv)!!
val View.cofferLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.cofferLayout)!!
val View.cofferTitleTv: TextView get() = findViewById<TextView>(R.id.cofferTitleTv)!!
val View.cofferUnavailableLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.cofferUnavailableLayout)!!
val View.contractAmountTv: TextView get() = findViewById<TextView>(R.id.contractAmountTv)!!
val View.contractLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.contractLayout)!!
val View.contractTitleTv: TextView get() = findViewById<TextView>(R.id.contractTitleTv)!!
val View.contractUnavailableLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.contractUnavailableLayout)!!
val View.fundAmountTv: TextView get() = findViewById<TextView>(R.id.fundAmountTv)!!
val View.fundLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.fundLayout)!!
val View.marginArrowIv: ImageView get() = findViewById<ImageView>(R.id.marginArrowIv)!!
/**
 * Declared as plain View, unlike the LinearLayout-typed layouts of the other sets, so only View
 * members are reachable without a cast. If this type is narrowed, the layout widget must match it,
 * or the getter throws ClassCastException.
 */
val View.marginLayout: View get() = findViewById<View>(R.id.marginLayout)!!
val View.marginTitleTv: TextView get() = findViewById<TextView>(R.id.marginTitleTv)!!
val View.marginUnavailableLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.marginUnavailableLayout)!!
val View.mixinAmountTv: TextView get() = findViewById<TextView>(R.id.mixinAmountTv)!!
val View.mixinLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.mixinLayout)!!
val View.mixinNewAmountTv: TextView get() = findViewById<TextView>(R.id.mixinNewAmountTv)!!
val View.mixinNewLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.mixinNewLayout)!!
val View.mixinOldAmountTv: TextView get() = findViewById<TextView>(R.id.mixinOldAmountTv)!!
val View.mixinOldLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.mixinOldLayout)!!
val View.otcAmountTv: TextView get() = findViewById<TextView>(R.id.otcAmountTv)!!
val View.otcLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.otcLayout)!!
val View.otcTitleTv: TextView get() = findViewById<TextView>(R.id.otcTitleTv)!!
val View.otcUnavailableLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.otcUnavailableLayout)!!
val View.xnAmountTv: TextView get() = findViewById<TextView>(R.id.xnAmountTv)!!
val View.xnLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.xnLayout)!!
val View.xnTitleTv: TextView get() = findViewById<TextView>(R.id.xnTitleTv)!!
val View.xnUnavailableLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.xnUnavailableLayout)!!
/**
 * The Checked images follow one rule, the layout property's name plus Checked. So a prefix's
 * selection image is found by appending Checked to its layout name, except for margin, which has
 * none.
 */
val View.fundLayoutChecked: ImageView get() = findViewById<ImageView>(R.id.fundLayoutChecked)!!
val View.xnLayoutChecked: ImageView get() = findViewById<ImageView>(R.id.xnLayoutChecked)!!
val View.otcLayoutChecked: ImageView get() = findViewById<ImageView>(R.id.otcLayoutChecked)!!
val View.cofferLayoutChecked: ImageView get() = findViewById<ImageView>(R.id.cofferLayoutChecked)!!
val View.contractLayoutChecked: ImageView get() = findViewById<ImageView>(R.id.contractLayoutChecked)!!
val View.mixinOldLayoutChecked: ImageView get() = findViewById<ImageView>(R.id.mixinOldLayoutChecked)!!
val View.mixinLayoutChecked: ImageView get() = findViewById<ImageView>(R.id.mixinLayoutChecked)!!
val View.mixinNewLayoutChecked: ImageView get() = findViewById<ImageView>(R.id.mixinNewLayoutChecked)!!
val View.mixinPendingTip: TextView get() = findViewById<TextView>(R.id.mixinPendingTip)!!
