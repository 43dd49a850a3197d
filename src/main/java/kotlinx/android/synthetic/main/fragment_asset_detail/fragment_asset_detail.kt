// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_asset_detail: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_asset_detail

import androidx.recyclerview.widget.RecyclerView
import com.jaltano.util.SuperSwipeRefreshLayout
import android.view.View
import androidx.fragment.app.Fragment
import bigone.api.R

val Fragment.amount: View get() = view!!.findViewById<View>(R.id.amount)!!
val Fragment.amountText: View get() = view!!.findViewById<View>(R.id.amountText)!!
val Fragment.assetSymbol: View get() = view!!.findViewById<View>(R.id.assetSymbol)!!
val Fragment.date: View get() = view!!.findViewById<View>(R.id.date)!!
val Fragment.jB: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.jB)!!
val Fragment.time: View get() = view!!.findViewById<View>(R.id.time)!!
val Fragment.type: View get() = view!!.findViewById<View>(R.id.type)!!
val Fragment.Rv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.Rv)!!
