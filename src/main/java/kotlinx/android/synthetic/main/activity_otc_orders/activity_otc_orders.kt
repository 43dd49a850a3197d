// Stands in for the Kotlin Android Extensions synthetic package of layout activity_otc_orders: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_otc_orders

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.google.android.material.tabs.TabLayout

val Activity.image_back: View get() = findViewById<View>(R.id.image_back)!!
val Activity.tab_layout: TabLayout get() = findViewById<TabLayout>(R.id.tab_layout)!!
val Activity.view_pager: ViewPager get() = findViewById<ViewPager>(R.id.view_pager)!!
