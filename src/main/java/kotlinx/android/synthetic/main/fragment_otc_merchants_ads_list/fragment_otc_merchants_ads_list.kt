// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_otc_merchants_ads_list: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_otc_merchants_ads_list

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Fragment.all: View get() = view!!.findViewById<View>(R.id.all)!!
val Fragment.beenOff: View get() = view!!.findViewById<View>(R.id.beenOff)!!
val Fragment.beenOn: View get() = view!!.findViewById<View>(R.id.beenOn)!!
val Fragment.failure: View get() = view!!.findViewById<View>(R.id.failure)!!
val Fragment.rv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rv)!!
val Fragment.swipe_refresh_layout: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh_layout)!!
