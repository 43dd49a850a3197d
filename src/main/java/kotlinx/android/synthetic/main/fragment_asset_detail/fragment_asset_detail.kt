// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_asset_detail: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_asset_detail

import androidx.recyclerview.widget.RecyclerView
import com.jaltano.util.SuperSwipeRefreshLayout
import androidx.fragment.app.Fragment
import bigone.api.R

val Fragment.jB: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.jB)!!
val Fragment.Rv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.Rv)!!
