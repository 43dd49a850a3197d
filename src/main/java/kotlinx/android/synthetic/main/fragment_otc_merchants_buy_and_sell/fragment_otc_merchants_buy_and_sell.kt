// Stands in for the Kotlin Android Extensions synthetic package of layout fragment_otc_merchants_buy_and_sell: the views its importers use, looked up by id.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_otc_merchants_buy_and_sell

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.google.android.material.tabs.TabLayout

val Fragment.tlOTCMerchantsAdsType: TabLayout get() = view!!.findViewById<TabLayout>(R.id.tlOTCMerchantsAdsType)!!
val Fragment.vpOTCMerchantsAdsType: ViewPager get() = view!!.findViewById<ViewPager>(R.id.vpOTCMerchantsAdsType)!!
