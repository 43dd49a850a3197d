// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_otc_orders: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_otc_orders

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Fragment.orderList: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.orderList)!!
val Fragment.recyclerView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
val Fragment.swipeLayout get() = SuperSwipeRefreshLayout::class.java.cast(view?.findViewById(R.id.swipeLayout)) // null when the fragment has no view, as a real synthetic
val Fragment.swipe_refresh_layout: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
