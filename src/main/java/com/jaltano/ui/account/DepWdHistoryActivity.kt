/*
 * Shows deposit and withdrawal records as two tabs, each a DepWdHistoryFragment given the
 * "asset_uuid" extra, which is blank when no single asset is chosen. The "isDep" extra selects the
 * starting tab, and "asset_name" replaces the title when present. The all-history link starts this
 * activity again with only "isDep", so the new screen has a blank asset id and keeps the current
 * tab. Tab views are built after the ViewPager is attached to the TabLayout.
 */
package com.jaltano.ui.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.google.android.material.tabs.TabLayout
import com.jaltano.activity.BaseActivity
import com.jaltano.ui.TabItemView
import org.jetbrains.anko.internals.AnkoInternals
import bigone.api.R.id as ViewIds
import app.util.getStringExtraOrEmpty

class DepWdHistoryActivity : BaseActivity(), View.OnClickListener {
    private val tabTitles = ArrayList<String>()
    /**
     * Blank when the extra is absent; this blank value is what hides the all-history link and is
     * passed to both fragments.
     */
    private var assetUuid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)

        assetUuid = intent.getStringExtraOrEmpty("asset_uuid")

        // The title changes only for a non-blank asset name; otherwise the layout's own title
        // stays.
        intent.getStringExtraOrEmpty("asset_name").run {
            if (isBlank()) {
                null
            } else {
                this
            }
        }?.let {
            findViewById<TextView>(ViewIds.historyTitle).text = getString(R.string.str_recharge_history_single, it)
        }

        // The order must match getItem: index 0 is deposits and index 1 is withdrawals.
        tabTitles.add(getString(R.string.str_deposit_record))
        tabTitles.add(getString(R.string.str_withdraw_record))

        // The link to the full history only makes sense for a single asset
        findViewById<TextView>(ViewIds.allHistory).visibility = if (assetUuid.isBlank()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        val tabPagerAdapter = TabPagerAdapter()

        findViewById<ViewPager>(ViewIds.viewPager).run {
            adapter = tabPagerAdapter
            // setupWithViewPager creates the tabs from the adapter, so it must run before
            // addTabItems looks them up by index.
            this@DepWdHistoryActivity.findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(this)
            // The extra defaults to true, so only an explicit false opens on the withdrawal tab.
            if (!intent.getBooleanExtra("isDep", true)) {
                currentItem = 1
            }
        }

        findViewById<ImageView>(ViewIds.back).setOnClickListener(this)
        findViewById<TextView>(ViewIds.allHistory).setOnClickListener(this)

        addTabItems()

    }

    override fun onClick(v: View) {
        when (v) {
            findViewById<ImageView>(ViewIds.back) -> {
                finish()
            }
            findViewById<TextView>(ViewIds.allHistory) -> {
                // Only "isDep" is passed, so the new instance gets a blank asset_uuid. "isDep" is
                // true when the deposit tab is currently selected.
                AnkoInternals.internalStartActivity(
                        this,
                        DepWdHistoryActivity::class.java,
                        arrayOf("isDep" to (findViewById<ViewPager>(ViewIds.viewPager).currentItem == 0))
                )
            }
        }
    }

    private inner class TabPagerAdapter : FragmentPagerAdapter(supportFragmentManager) {

        /**
         * The count comes from tabTitles, which are added before the adapter is attached, so it is
         * 2.
         */
        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return DepWdHistoryFragment.newInstance(true, assetUuid)
                }
                1 -> {
                    return DepWdHistoryFragment.newInstance(false, assetUuid)
                }
            }

            // An empty Fragment is returned for any position other than 0 or 1; with a count of 2
            // this is not reached.
            return Fragment()
        }

    }

    private fun addTabItems() {
        for (i in 0 until tabTitles.size) {
            // Tabs that getTabAt returns as null are skipped. Each remaining tab gets a
            // TabItemView with its title at 16f in place of the default label.
            findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(i)?.apply {
                val tabItemView = TabItemView(this@DepWdHistoryActivity)

                setCustomView(tabItemView)
                tabItemView.setText(tabTitles[i])
                tabItemView.setTextSize(16f)
            }
        }
    }
}
