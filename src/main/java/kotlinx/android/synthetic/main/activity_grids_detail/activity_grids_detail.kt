// Stands in for the Kotlin Android Extensions synthetic package of layout activity_grids_detail: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_grids_detail

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.google.android.material.tabs.TabLayout

val Activity.iv_back: View get() = findViewById<View>(R.id.iv_back)!!
val Activity.shareIv: View get() = findViewById<View>(R.id.shareIv)!!
val Activity.tabLayout: TabLayout get() = findViewById<TabLayout>(R.id.tabLayout)!!
val Activity.tv_duration: TextView get() = findViewById<TextView>(R.id.tv_duration)!!
val Activity.tv_follow: TextView get() = findViewById<TextView>(R.id.tv_follow)!!
val Activity.tv_status: TextView get() = findViewById<TextView>(R.id.tv_status)!!
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
val Activity.tv_type: TextView get() = findViewById<TextView>(R.id.tv_type)!!
val Activity.viewpager: ViewPager get() = findViewById<ViewPager>(R.id.viewpager)!!
