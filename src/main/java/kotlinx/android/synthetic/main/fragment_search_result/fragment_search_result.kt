// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_search_result: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_search_result

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.ui.TabTextView

/**
 * Resolves the views of layout fragment_search_result from the Fragment's root view, with one
 * findViewById walk per read and nothing cached. The names group by prefix: spot, contract and
 * earn each have a Layout, a More view and an Rv RecyclerView, and four tab properties are
 * TabTextView. Each getter needs Fragment.view to be non-null and the id to be present, and throws
 * NullPointerException otherwise.
 */
val Fragment.allLayout: View get() = view!!.findViewById<View>(R.id.allLayout)!!
val Fragment.contractLayout: View get() = view!!.findViewById<View>(R.id.contractLayout)!!
val Fragment.contractMore: View get() = view!!.findViewById<View>(R.id.contractMore)!!
val Fragment.contractRv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.contractRv)!!
val Fragment.earnLayout: View get() = view!!.findViewById<View>(R.id.earnLayout)!!
val Fragment.earnMore: View get() = view!!.findViewById<View>(R.id.earnMore)!!
val Fragment.earnRv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.earnRv)!!
val Fragment.searchEmpty: View get() = view!!.findViewById<View>(R.id.searchEmpty)!!
val Fragment.spotLayout: View get() = view!!.findViewById<View>(R.id.spotLayout)!!
val Fragment.spotMore: View get() = view!!.findViewById<View>(R.id.spotMore)!!
val Fragment.spotRv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.spotRv)!!
/**
 * The cast to TabTextView is done inside the getter, so the layout must declare that class or a
 * subclass for this id, or the read throws ClassCastException.
 */
val Fragment.tabAll: TabTextView get() = view!!.findViewById<TabTextView>(R.id.tabAll)!!
val Fragment.tabContract: TabTextView get() = view!!.findViewById<TabTextView>(R.id.tabContract)!!
val Fragment.tabEarn: TabTextView get() = view!!.findViewById<TabTextView>(R.id.tabEarn)!!
val Fragment.tabMoreRv: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.tabMoreRv)!!
val Fragment.tabSpot: TabTextView get() = view!!.findViewById<TabTextView>(R.id.tabSpot)!!
