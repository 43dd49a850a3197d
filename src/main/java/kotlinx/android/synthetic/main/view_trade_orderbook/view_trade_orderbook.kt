// Stands in for the Kotlin Android Extensions synthetic package of layout view_trade_orderbook: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.view_trade_orderbook

import android.widget.ImageView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bigone.api.R

val View.askContainer: ViewGroup get() = findViewById<ViewGroup>(R.id.askContainer)!!
val View.bidContainer: ViewGroup get() = findViewById<ViewGroup>(R.id.bidContainer)!!
val View.fiatPrice: TextView get() = findViewById<TextView>(R.id.fiatPrice)!!
val View.llLastPrice: View get() = findViewById<View>(R.id.llLastPrice)!!
val View.modeIv: ImageView get() = findViewById<ImageView>(R.id.modeIv)!!
val View.rlDepthMode: View get() = findViewById<View>(R.id.rlDepthMode)!!
val View.tvAmount: TextView get() = findViewById<TextView>(R.id.tvAmount)!!
val View.tvLastPrice: TextView get() = findViewById<TextView>(R.id.tvLastPrice)!!
val View.tvPrice: TextView get() = findViewById<TextView>(R.id.tvPrice)!!
val View.tvScale: TextView get() = findViewById<TextView>(R.id.tvScale)!!
