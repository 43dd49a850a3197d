// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_all_orders: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_all_orders

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.google.android.material.tabs.TabLayout

val Fragment.directionLayout: AppCompatTextView get() = view!!.findViewById<AppCompatTextView>(R.id.directionLayout)!!
val Fragment.nameLayout: AppCompatTextView get() = view!!.findViewById<AppCompatTextView>(R.id.nameLayout)!!
val Fragment.pager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.pager)!!
val Fragment.tabLayout: TabLayout get() = view!!.findViewById<TabLayout>(R.id.tabLayout)!!
val Fragment.timeFilter: View get() = view!!.findViewById<View>(R.id.timeFilter)!!
val Fragment.topLinearLayout: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.topLinearLayout)!!
