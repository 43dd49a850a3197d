// Stands in for the Kotlin Android Extensions synthetic package of layout activity_liquidity: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_liquidity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Activity.add_reward_layout: ViewGroup get() = findViewById<ViewGroup>(R.id.add_reward_layout)!!
val Activity.base_reward_layout: View get() = findViewById<View>(R.id.base_reward_layout)!!
val Activity.content: TextView get() = findViewById<TextView>(R.id.content)!!
val Activity.icon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.icon)!!
val Activity.ivBack: View get() = findViewById<View>(R.id.ivBack)!!
val Activity.ivFaq: View get() = findViewById<View>(R.id.ivFaq)!!
val Activity.ivLiquidityMarket: View get() = findViewById<View>(R.id.ivLiquidityMarket)!!
val Activity.leftTv: TextView get() = findViewById<TextView>(R.id.leftTv)!!
val Activity.list: View get() = findViewById<View>(R.id.list)!!
val Activity.maintainContainer: View get() = findViewById<View>(R.id.maintainContainer)!!
val Activity.plat_reward_layout: ViewGroup get() = findViewById<ViewGroup>(R.id.plat_reward_layout)!!
val Activity.plat_reward_split: View get() = findViewById<View>(R.id.plat_reward_split)!!
val Activity.reward_claim: View get() = findViewById<View>(R.id.reward_claim)!!
val Activity.rightTv: View get() = findViewById<View>(R.id.rightTv)!!
val Activity.svl: SuperSwipeRefreshLayout get() = findViewById<SuperSwipeRefreshLayout>(R.id.svl)!!
val Activity.topBaseIcon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.topBaseIcon)!!
val Activity.topQuoteIcon: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.topQuoteIcon)!!
val Activity.tv7DaysAPR: TextView get() = findViewById<TextView>(R.id.tv7DaysAPR)!!
val Activity.tvAdd: View get() = findViewById<View>(R.id.tvAdd)!!
val Activity.tvDayAPR: View get() = findViewById<View>(R.id.tvDayAPR)!!
val Activity.tvHistory: View get() = findViewById<View>(R.id.tvHistory)!!
val Activity.tvLiquidName: TextView get() = findViewById<TextView>(R.id.tvLiquidName)!!
val Activity.tvMyLiquidity: TextView get() = findViewById<TextView>(R.id.tvMyLiquidity)!!
val Activity.tvMyPool: TextView get() = findViewById<TextView>(R.id.tvMyPool)!!
val Activity.tvPairTitle: TextView get() = findViewById<TextView>(R.id.tvPairTitle)!!
val Activity.tvPrice: TextView get() = findViewById<TextView>(R.id.tvPrice)!!
val Activity.tvRemove: View get() = findViewById<View>(R.id.tvRemove)!!
val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)!!
val Activity.tvToken: TextView get() = findViewById<TextView>(R.id.tvToken)!!
val Activity.tvTotalAPR: TextView get() = findViewById<TextView>(R.id.tvTotalAPR)!!
val Activity.tvTotalLiquidity: TextView get() = findViewById<TextView>(R.id.tvTotalLiquidity)!!
val Activity.tvWeekAPR: TextView get() = findViewById<TextView>(R.id.tvWeekAPR)!!
val Activity.tvWeekAPRTitle: View get() = findViewById<View>(R.id.tvWeekAPRTitle)!!
val Activity.tvYearAPR: TextView get() = findViewById<TextView>(R.id.tvYearAPR)!!
val Activity.videoPlayIcon: View get() = findViewById<View>(R.id.videoPlayIcon)!!
val Activity.viewBase: View get() = findViewById<View>(R.id.viewBase)!!
val Activity.viewOpenXnModule: View get() = findViewById<View>(R.id.viewOpenXnModule)!!
val Activity.viewQuote: View get() = findViewById<View>(R.id.viewQuote)!!
