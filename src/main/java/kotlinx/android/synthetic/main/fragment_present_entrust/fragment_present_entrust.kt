// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_present_entrust: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_present_entrust

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Fragment.ll_unfinished_orders_header: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.ll_unfinished_orders_header)!!
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
val Fragment.swipeRefreshLayout: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
val Fragment.tv_cancel_all: View get() = view!!.findViewById<View>(R.id.tv_cancel_all)!!
