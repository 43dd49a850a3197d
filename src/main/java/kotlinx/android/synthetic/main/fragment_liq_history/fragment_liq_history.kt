// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_liq_history: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_liq_history

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Fragment.liq_record_refresh: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.liq_record_refresh)!!
val Fragment.liq_record_rv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.liq_record_rv)!!
