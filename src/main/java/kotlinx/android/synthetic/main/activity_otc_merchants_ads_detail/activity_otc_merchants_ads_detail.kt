// Stands in for the Kotlin Android Extensions synthetic package of layout activity_otc_merchants_ads_detail: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_otc_merchants_ads_detail

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R

/**
 * gatherTypeContainer is typed as ViewGroup, so callers can add or remove children. A view at this
 * id that is not a ViewGroup fails the cast where it is used.
 */
val Activity.gatherTypeContainer: ViewGroup get() = findViewById<ViewGroup>(R.id.gatherTypeContainer)!!
val Activity.item_back_view: ImageView get() = findViewById<ImageView>(R.id.item_back_view)!!
/**
 * ll_lever, ll_lever_ob and ll_platform are typed as View, so only View methods such as visibility
 * are available without a cast.
 */
val Activity.ll_lever: View get() = findViewById<View>(R.id.ll_lever)!!
val Activity.ll_lever_ob: View get() = findViewById<View>(R.id.ll_lever_ob)!!
val Activity.ll_platform: View get() = findViewById<View>(R.id.ll_platform)!!
/**
 * logoIma and item_back_view are ImageView, so image setters apply to them directly.
 */
val Activity.logoIma: ImageView get() = findViewById<ImageView>(R.id.logoIma)!!
val Activity.tv_ads_limit: TextView get() = findViewById<TextView>(R.id.tv_ads_limit)!!
val Activity.tv_ads_price_type: TextView get() = findViewById<TextView>(R.id.tv_ads_price_type)!!
val Activity.tv_ads_remarks: TextView get() = findViewById<TextView>(R.id.tv_ads_remarks)!!
val Activity.tv_agency: TextView get() = findViewById<TextView>(R.id.tv_agency)!!
val Activity.tv_btn_edit: View get() = findViewById<View>(R.id.tv_btn_edit)!!
/**
 * Each TextView getter below walks the view tree on its own. A bind step that fills all of them
 * costs one findViewById per property read, and reading one property twice costs two lookups.
 */
val Activity.tv_coin_amount: TextView get() = findViewById<TextView>(R.id.tv_coin_amount)!!
val Activity.tv_coin_name: TextView get() = findViewById<TextView>(R.id.tv_coin_name)!!
val Activity.tv_coin_name_unit: TextView get() = findViewById<TextView>(R.id.tv_coin_name_unit)!!
val Activity.tv_coin_price: TextView get() = findViewById<TextView>(R.id.tv_coin_price)!!
val Activity.tv_coin_type: TextView get() = findViewById<TextView>(R.id.tv_coin_type)!!
val Activity.tv_game: TextView get() = findViewById<TextView>(R.id.tv_game)!!
val Activity.tv_lever: TextView get() = findViewById<TextView>(R.id.tv_lever)!!
val Activity.tv_merchants_ads_id: TextView get() = findViewById<TextView>(R.id.tv_merchants_ads_id)!!
val Activity.tv_order_limit_text: TextView get() = findViewById<TextView>(R.id.tv_order_limit_text)!!
val Activity.tv_order_type: TextView get() = findViewById<TextView>(R.id.tv_order_type)!!
val Activity.tv_platform: TextView get() = findViewById<TextView>(R.id.tv_platform)!!
val Activity.tv_price_unit: TextView get() = findViewById<TextView>(R.id.tv_price_unit)!!
val Activity.tv_total_price_range: TextView get() = findViewById<TextView>(R.id.tv_total_price_range)!!
val Activity.tv_total_price_unit: TextView get() = findViewById<TextView>(R.id.tv_total_price_unit)!!
/**
 * Like every getter here, v_divider throws NullPointerException from the !! when the current
 * content view lacks the id, as when this package is imported into an activity using another
 * layout.
 */
val Activity.v_divider: View get() = findViewById<View>(R.id.v_divider)!!
