/*
 * Presents wallet account types as ViewPager pages tied to a TabLayout: spot and contract when
 * AppUtils.isSubAccount2 is true, otherwise spot, margin, contract and OTC. The adapter builds the
 * page for each AccTypes and records it in pageFragments by position, so refresh and page changes
 * can refresh the visible page. Two shared Ref.BooleanRef flags let the page-change listener and
 * the tab-selected listener tell a swipe from a tab selection, and an analytics event is tracked
 * only for tab selections the pager did not start.
 */
package com.jaltano.ui.wallet

import android.annotation.SuppressLint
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
import com.jaltano.model.AccTypes
import com.jaltano.ui.TabItemView
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.jvm.internal.Ref

class WalletTradeFragment : AbsFragment(), Refreshable {

    override fun getLayoutId(): Int {
        return R.layout.fragment_wallet_trade
    }

    private var resumed = false
    /**
     * Evaluated once on first use, so a later change of AppUtils.isSubAccount2 does not change the
     * tabs of this fragment instance.
     */
    private val tabs by lazy {
        val isSub2 = AppUtils.isSubAccount2
        if (isSub2) {
            listOf(
                    AccTypes.SPOT to R.string.wallet_account_tab_spot,
                    AccTypes.CONTRACT to R.string.wallet_account_tab_contract
            )
        } else {
            listOf(
                    AccTypes.SPOT to R.string.wallet_account_tab_spot,
                    AccTypes.MARGIN to R.string.wallet_account_tab_margin,
                    AccTypes.CONTRACT to R.string.wallet_account_tab_contract,
                    AccTypes.OTC to R.string.wallet_account_tab_otc,
            )
        }
    }

    /**
     * Maps the current pager position to its AccTypes name: position 1 gives MARGIN with four tabs
     * but CONTRACT with two. It needs the view to exist, since requireView throws otherwise.
     */
    val currentAccountName: String
        get() {
            val currentPage = requireView().findViewById<ViewPager>(ViewIds.viewPager).currentItem
            return tabs[currentPage].first.name
        }

    private val adapter: TabPagerAdapter by lazy { TabPagerAdapter() }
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
        // Both flags are shared only by the two listeners. tabSelectedByPager marks a tab change
        // caused by the pager, and pageSelectedByTab marks a page change caused by a tab
        // selection.
        val tabSelectedByPager = Ref.BooleanRef()
        val pageSelectedByTab = Ref.BooleanRef()
        val pager = requireView().findViewById<ViewPager>(ViewIds.viewPager)
        pager.adapter = adapter
        pager.addOnPageChangeListener(PageChangeListener(pageSelectedByTab, tabSelectedByPager, pager, this))
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tabLayout)
        tabLayout.setupWithViewPager(requireView().findViewById(ViewIds.viewPager))
        tabs.forEachIndexed { i, tab ->
            tabLayout.getTabAt(i)?.let {
                // The AccTypes tag is read back in TabSelectedListener to build the tracked event
                // name.
                it.tag = tab.first
                it.customView = TabItemView(parentAct).apply { setText(tab.second) }
            }
        }
        // Added after setupWithViewPager, so the tab selected while the tabs are being built does
        // not reach this listener.
        tabLayout.addOnTabSelectedListener(TabSelectedListener(tabSelectedByPager, pageSelectedByTab))
    }

    override fun refresh() {
        if (resumed && getActivity() != null) {
            pageFragments[requireView().findViewById<ViewPager>(ViewIds.viewPager).currentItem]?.refresh()
        }
    }

    private inner class TabPagerAdapter @SuppressLint("WrongConstant") constructor() : FragmentPagerAdapter(
            childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount() = tabs.size

        override fun getItem(position: Int): Fragment {
            // Any AccTypes outside the four handled gets a plain Fragment with no pageFragments
            // entry, so refresh does nothing for that page.
            return when (tabs[position].first) {
                AccTypes.SPOT -> AssetListFragment.newInstance(AccTypes.SPOT)
                AccTypes.MARGIN -> MarginAccountListFragment()
                AccTypes.CONTRACT -> ContractAccountsFragment()
                AccTypes.OTC -> AssetListFragment.newInstance(AccTypes.OTC)
                else -> null
            }?.also {
                pageFragments[position] = it
            } ?: return Fragment()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position).also {
                (it as? Refreshable)?.let { page -> pageFragments[position] = page }
            }
        }
    }

    private class PageChangeListener(
            private val pageSelectedByTab: Ref.BooleanRef,
            private val tabSelectedByPager: Ref.BooleanRef,
            private val pager: ViewPager, private val fragment: WalletTradeFragment
    ) : ViewPager.SimpleOnPageChangeListener() {

        /**
         * When pageSelectedByTab is false, the change came from the pager, so tabSelectedByPager
         * is raised for the tab change that follows. When pageSelectedByTab is true,
         * tabSelectedByPager is left alone. In both cases pageSelectedByTab is then cleared.
         */
        override fun onPageSelected(it: Int) {
            if (!pageSelectedByTab.element) {
                tabSelectedByPager.element = true
            }
            pageSelectedByTab.element = false
            // A limit of 4 covers every other page for up to four tabs, so all pages stay in
            // memory from the first page change on.
            pager.offscreenPageLimit = 4
            AppUtils.hideKeyboard(true)
            fragment.pageFragments[it]?.refresh()
        }
    }

    private class TabSelectedListener(
            private val tabSelectedByPager: Ref.BooleanRef,
            private val pageSelectedByTab: Ref.BooleanRef
    ) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A selection raised by the pager only clears the flag. Any other selection raises
            // pageSelectedByTab and is tracked; for example, selecting the OTC tab sends
            // Wallet/trading/otc.
            if (tabSelectedByPager.element) {
                tabSelectedByPager.element = false
            } else {
                pageSelectedByTab.element = true
                val accountName = tab?.tag.let {
                    it as? AccTypes
                }?.name?.lowercase(Locale.ROOT)
                if (accountName?.isNotBlank() == true) {
                    AppUtils.trackEvent("Wallet/trading/${accountName}")
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }


}
