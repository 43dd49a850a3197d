/*
 * Lists the user's Visa card orders in two pages, buy and sell, inside a ViewPager tied to a
 * TabLayout. Each tab gets a custom OrderListTabView title.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.google.android.material.tabs.TabLayout
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.ui.OrderListTabView
import app.util.CommonUtils

class OTCVisaCardOrdersActivity : AbsActivity() {
    private val buyOrdersFragment = OTCVisaCardTradeOrdersFragment.newInstance(true)
    private val sellOrdersFragment = OTCVisaCardTradeOrdersFragment.newInstance(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_visa_card_orders)

        val backView = findViewById<ImageView>(R.id.back_view)

        with(backView) {
            setImageDrawable(CommonUtils.getThemedIcon(this@OTCVisaCardOrdersActivity, R.drawable.ic_back_arrow_left_white))
            setOnClickListener { onBackClicked(it) }
        }

        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // adapter's pages; that is why getTabAt(0) and getTabAt(1) are non-null below.
        findViewById<ViewPager>(R.id.orders_pager).adapter = OrdersPagerAdapter()
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.orders_pager))

        // Title order must match getItem: position 0 is buy and position 1 is sell.
        val titles = listOf(R.string.otc_trade_buy, R.string.otc_trade_sell)
        titles.forEachIndexed { index, title ->
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.setCustomView(OrderListTabView(this).apply { setText(title) })
        }
    }

    private inner class OrdersPagerAdapter : FragmentStatePagerAdapter(supportFragmentManager) {
        /**
         * Fixed at 2, matching the two fragments and the two titles.
         */
        override fun getCount(): Int = 2

        /**
         * Returns the same preconstructed instances each time rather than new fragments.
         */
        override fun getItem(position: Int): Fragment = if (position == 0) buyOrdersFragment else sellOrdersFragment
    }

    private fun onBackClicked(v: View) {
        finish()
    }
}
