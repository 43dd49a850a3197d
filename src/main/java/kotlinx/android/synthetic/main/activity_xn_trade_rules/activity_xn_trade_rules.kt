// Stands in for the Kotlin Android Extensions synthetic package of layout activity_xn_trade_rules: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_xn_trade_rules

import androidx.viewpager.widget.ViewPager
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.google.android.material.tabs.TabLayout

val Activity.etSearch: EditText get() = findViewById<EditText>(R.id.etSearch)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.tabLayout: TabLayout get() = findViewById<TabLayout>(R.id.tabLayout)!!
val Activity.title: View get() = findViewById<View>(R.id.title)!!
val Activity.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)!!
