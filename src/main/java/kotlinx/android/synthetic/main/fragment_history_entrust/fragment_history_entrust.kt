// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_history_entrust: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_history_entrust

import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Fragment.listHeaderLayout: View get() = view!!.findViewById<View>(R.id.listHeaderLayout)!!
val Fragment.orderRecyclerView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.orderRecyclerView)!!
val Fragment.refreshLayout: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.refreshLayout)!!
val Fragment.showCancelledCheckBox: CompoundButton get() = view!!.findViewById<CompoundButton>(R.id.showCancelledCheckBox)!!
