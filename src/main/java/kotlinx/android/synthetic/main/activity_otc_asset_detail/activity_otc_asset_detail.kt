// Stands in for the Kotlin Android Extensions synthetic package of layout activity_otc_asset_detail: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_otc_asset_detail

import android.widget.ImageView
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

/**
 * Each property here extends any Activity and searches that activity's own view tree. Read from an
 * activity built from another layout, it returns whatever view there has this id, or throws from
 * the !! if there is none.
 */
val Activity.account: View get() = findViewById<View>(R.id.account)!!
val Activity.amount: View get() = findViewById<View>(R.id.amount)!!
val Activity.back: ImageView get() = findViewById<ImageView>(R.id.back)!!
val Activity.ivAsset: ImageView get() = findViewById<ImageView>(R.id.ivAsset)!!
/**
 * rv_data and srl_refresh are looked up separately on each read. Keeping the returned RecyclerView
 * in a local means one tree walk when the adapter and layout manager are set together.
 */
val Activity.rv_data: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_data)!!
val Activity.srl_refresh: SuperSwipeRefreshLayout get() = findViewById<SuperSwipeRefreshLayout>(R.id.srl_refresh)!!
/**
 * tvConvert, tvTime and tvType are typed as TextView, so callers can set text directly. A view of
 * another class at these ids fails the cast.
 */
val Activity.tvConvert: TextView get() = findViewById<TextView>(R.id.tvConvert)!!
val Activity.tvTime: TextView get() = findViewById<TextView>(R.id.tvTime)!!
val Activity.tvType: TextView get() = findViewById<TextView>(R.id.tvType)!!
val Activity.tv_aborted_asset: TextView get() = findViewById<TextView>(R.id.tv_aborted_asset)!!
val Activity.tv_asset_trade: View get() = findViewById<View>(R.id.tv_asset_trade)!!
val Activity.tv_b2c: View get() = findViewById<View>(R.id.tv_b2c)!!
val Activity.tv_equivalent: TextView get() = findViewById<TextView>(R.id.tv_equivalent)!!
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.tv_total_asset: TextView get() = findViewById<TextView>(R.id.tv_total_asset)!!
