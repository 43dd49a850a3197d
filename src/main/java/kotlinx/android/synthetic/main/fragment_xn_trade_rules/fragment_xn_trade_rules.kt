// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_xn_trade_rules: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_xn_trade_rules

import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import bigone.api.R
import com.jaltano.util.SuperSwipeRefreshLayout

val Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
val Fragment.swipeRefreshLayout: SuperSwipeRefreshLayout get() = view!!.findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
val Fragment.tradeRulesSelectView: RadioGroup get() = view!!.findViewById<RadioGroup>(R.id.tradeRulesSelectView)!!
