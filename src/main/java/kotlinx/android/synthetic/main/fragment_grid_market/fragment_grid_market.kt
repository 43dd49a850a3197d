// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_grid_market: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_grid_market

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Fragment.grid_bg: ImageView get() = view!!.findViewById<ImageView>(R.id.grid_bg)!!
val Fragment.grid_strategy_name: TextView get() = view!!.findViewById<TextView>(R.id.grid_strategy_name)!!
val Fragment.grid_title_bar: View get() = view!!.findViewById<View>(R.id.grid_title_bar)!!
val Fragment.list: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)!!
val Fragment.refresh: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.refresh)!!
