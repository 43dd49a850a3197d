/*
 * Shows a user's OTC orders as three swipeable tabs: in progress, finished and cancelled. onCreate
 * builds the title and status pairs first, then attaches a pager adapter that creates one
 * OTCOrdersFragment per pair. The tab strip takes its titles from that adapter.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.otc.Constants
import kotlinx.android.synthetic.main.activity_otc_orders.*

class OTCOrdersActivity : AbsActivity() {
    private lateinit var tabData: List<Pair<String, Constants.OrderStatus>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_orders)

        // This list must exist before the adapter is attached, because getCount, getPageTitle and
        // getItem all read it. Its order sets the tab order.
        tabData = listOf(
            getString(R.string.otc_trade_underway) to Constants.OrderStatus.ORDER_PROCESS,
            getString(R.string.otc_trade_finish) to Constants.OrderStatus.ORDER_DONE,
            getString(R.string.otc_trade_cancel) to Constants.OrderStatus.ORDER_CANCEL
        )

        image_back.setOnClickListener(this::onBackClicked)
        // A limit of 3 with three pages keeps every tab's fragment alive while the user switches
        // tabs.
        view_pager.offscreenPageLimit = 3
        view_pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = tabData.size
            override fun getPageTitle(position: Int): CharSequence = tabData[position].first
            override fun getItem(position: Int): Fragment =
                OTCOrdersFragment.newInstance(tabData[position].second)
        }
        // This must run after the adapter is set, because the tabs are built from the adapter's
        // page titles.
        tab_layout.setupWithViewPager(view_pager)
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
