/*
 * Shows a two-page ViewPager tied to a TabLayout, and each page is a MixinAccountListFragment
 * built from the Boolean in its tabs entry. The adapter records each page it creates or restores
 * in pageFragments by position. Both refresh and the page-change listener look pages up there to
 * refresh the visible one. The resumed flag makes outside refresh calls reach a page only while
 * this fragment has a live view.
 */
package com.jaltano.ui.wallet

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.asset.filter.Refreshable
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import bigone.api.R
import com.google.android.material.tabs.TabLayout
import com.jaltano.fragment.AbsFragment
import com.jaltano.ui.TabItemView
import java.util.LinkedHashMap

class WalletMixinFragment : AbsFragment(), Refreshable {

    override fun getLayoutId(): Int {
        return R.layout.fragment_wallet_trade
    }

    /**
     * Set in onResume and cleared only in onDestroyView, so it stays true through a pause while
     * the view is alive.
     */
    private var resumed = false
    /**
     * Each pair holds the flag passed to the page fragment and the string resource of its tab
     * title; list order fixes both pager position and tab order.
     */
    private val tabs by lazy {
        listOf(
                true to R.string.wallet_mixin_new,
                false to R.string.wallet_mixin_old
        )
    }

    private val adapter: TabPagerAdapter by lazy { TabPagerAdapter() }
    /**
     * Keyed by pager position and filled in getItem and instantiateItem, so a fragment restored
     * by the FragmentManager, which skips getItem, is mapped as well.
     */
    private val pageFragments = LinkedHashMap<Int, Refreshable>()

    override fun onDestroyView() {
        super.onDestroyView()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = requireView().findViewById<ViewPager>(ViewIds.viewPager)
        pager.adapter = adapter
        pager.addOnPageChangeListener(PageChangeListener(pager, this))
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tabLayout)
        tabLayout.setupWithViewPager(requireView().findViewById(ViewIds.viewPager))
        // setupWithViewPager builds one tab per adapter page, so index i of tabs matches tab i,
        // and the custom view replaces the default title.
        tabs.forEachIndexed { i, tab ->
            tabLayout.getTabAt(i)?.let {
                it.customView = TabItemView(parentAct).apply { setText(tab.second) }
            }
        }
    }

    override fun refresh() {
        // Does nothing before the first onResume, after the view is destroyed, or when the current
        // position has no entry in pageFragments yet.
        if (resumed && getActivity() != null) {
            pageFragments[requireView().findViewById<ViewPager>(ViewIds.viewPager).currentItem]?.refresh()
        }
    }

    /**
     * With this behavior only the visible page is moved to RESUMED, and the others stay at most
     * STARTED.
     */
    private inner class TabPagerAdapter : FragmentPagerAdapter(
            childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount() = tabs.size

        override fun getItem(position: Int): Fragment {
            return MixinAccountListFragment.newInstance(
                    tabs[position].first
            ).also {
                pageFragments[position] = it
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position).also {
                (it as? Refreshable)?.let { page -> pageFragments[position] = page }
            }
        }
    }

    private class PageChangeListener(private val pager: ViewPager, private val fragment: WalletMixinFragment) : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // With two pages, a limit of 2 keeps both in memory from the first page change on.
            pager.offscreenPageLimit = 2
            AppUtils.hideKeyboard(true)
            fragment.pageFragments[position]?.refresh()
        }
    }

}
