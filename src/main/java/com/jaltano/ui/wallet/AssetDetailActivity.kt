/*
 * Hosts a swipeable pager with one AssetDetailFragment per account type, linked to a tab strip for
 * titles. The order of tabs fixes each page's position, its AccTypes argument and its title.
 * Fragments are recorded by position as they are created, so the filter button can open the filter
 * dialog of the page on screen.
 */
package com.jaltano.ui.wallet

import android.os.Bundle
import android.util.SparseArray
import android.widget.ImageView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import bigone.api.R.id as ViewIds
import bigone.api.R
import com.google.android.material.tabs.TabLayoutMediator
import com.jaltano.activity.BaseActivity
import com.jaltano.model.AccTypes
import com.jaltano.view.DiyTabLayout

class AssetDetailActivity : BaseActivity() {

    private val tabs by lazy {
        listOf(
            AccTypes.FUND to R.string.str_fund_account,
            AccTypes.SPOT to R.string.exchange_account_str,
            AccTypes.MARGIN to R.string.str_margin_account,
            AccTypes.OTC to R.string.otc_account_str,
            AccTypes.CONTRACT to R.string.str_contract_account,
            AccTypes.COFFER to R.string.coffer_account_str,
            AccTypes.MIXIN to R.string.str_mixin_account,
        )
    }
    /**
     * Filled only from createFragment. Fragments that the fragment manager restores after
     * recreation never pass through it, hence the tag lookup in onRefreshClick.
     */
    private val fragments = SparseArray<AssetDetailFragment>()
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_detail)

        findViewById<ImageView>(ViewIds.backBtn).setOnClickListener {
            onBackClick()
        }
        findViewById<ImageView>(ViewIds.filterBtn).setOnClickListener {
            onRefreshClick()
        }

        // Keeps up to three pages on each side of the current one alive, so their fragments stay
        // attached for the filter button.
        findViewById<ViewPager2>(ViewIds.viewPager).offscreenPageLimit = 3
        findViewById<ViewPager2>(ViewIds.viewPager).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabs.size
            }

            override fun createFragment(position: Int): AssetDetailFragment {
                return AssetDetailFragment.newInstance(tabs[position].first).also {
                    fragments.put(position, it)
                }
            }
        }

        tabLayoutMediator = TabLayoutMediator(findViewById<DiyTabLayout>(ViewIds.tabLayout), findViewById<ViewPager2>(ViewIds.viewPager)) { tab, position ->
            tab.text = getString(tabs[position].second)
        }.also {
            if (!it.isAttached) {
                it.attach()
            }
        }
    }

    private fun onBackClick() {
        finish()
    }

    private fun onRefreshClick() {
        // Falls back to the tag FragmentStateAdapter gives its fragments: "f" followed by the item
        // id, which equals the position here because item ids are not overridden. If neither
        // lookup finds a fragment, nothing happens.
        val position = findViewById<ViewPager2>(ViewIds.viewPager).currentItem
        (fragments[position] ?: supportFragmentManager.findFragmentByTag("f$position") as? AssetDetailFragment)?.openFilterDialog()
    }

}
