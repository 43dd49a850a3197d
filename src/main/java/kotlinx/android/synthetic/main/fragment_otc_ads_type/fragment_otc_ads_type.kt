// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_otc_ads_type: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_otc_ads_type

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.google.android.material.tabs.TabLayout

val Fragment.alphaView: View get() = view!!.findViewById<View>(R.id.alphaView)!!
val Fragment.filter: View get() = view!!.findViewById<View>(R.id.filter)!!
val Fragment.tabLayout: TabLayout get() = view!!.findViewById<TabLayout>(R.id.tabLayout)!!
val Fragment.viewPager: ViewPager get() = view!!.findViewById<ViewPager>(R.id.viewPager)!!
