/*
 * Hosts the wallet screen as a ViewPager of account pages whose TabLayout tabs get custom views
 * and TabType tags from the list TabListProvider builds. The adapter records each created or
 * restored page by position in pageFragments, and page selection, resume and unhide refresh the
 * current page through that map. Each refresh also subscribes to the Mixin OAuth state, which
 * appends or removes a trailing Mixin tab and then rebuilds the tab views. setupWithViewPager
 * makes TabLayout recreate its tabs on every notifyDataSetChanged, so those views and tags must be
 * set again. A companion object holds shared Mixin flags and the hide-asset toggle.
 */
package com.jaltano.ui.wallet

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.asset.filter.Refreshable
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.setGone
import app.util.setVisible
import app.util.suc
import app.util.toObservableIo
import bigone.api.R
import com.google.android.material.tabs.TabLayout
import com.jaltano.MainActivity
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.MixinStateEvent
import com.jaltano.app.OTCNewOrderDataManager
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.AccTypes
import com.jaltano.model.MixinOAuthState
import com.jaltano.ui.flutter.JaltanoFlutterActivity
import events.HideAssetEvent
import app.util.PreferenceStore
import app.util.TextViewUtils

class WalletFragment : AbsFragment() {

    /**
     * Declaration order does not set tab order; TabListProvider and subscribeMixinState do.
     * selectTab compares these names as strings, and getCurrentTabKey returns them as keys.
     */
    enum class TabType {
        ALL,
        FUND,
        TRADE, //币幣交易
        COFFER,
        MIXIN
    }

    override fun getLayoutId() = R.layout.fragment_wallet

    /**
     * Gives the account-detail screen a key: the tab type name, or on the trade tab that page's
     * currentAccountName. It falls back to "" when the page is not yet in pageFragments or is not
     * a WalletTradeFragment.
     */
    private fun getCurrentTabKey(): String {
        val currentIndex = requireView().findViewById<ViewPager>(ViewIds.mViewPager).currentItem
        val currentTab = tabs[currentIndex].second
        return if (currentTab == TabType.TRADE) { //交易區
            val currentFragment = pageFragments[requireView().findViewById<ViewPager>(ViewIds.mViewPager).currentItem]
            (currentFragment as? WalletTradeFragment)?.currentAccountName ?: ""
        } else {
            currentTab.name
        }

    }

    /**
     * Created on first access and changed in place by subscribeMixinState; getCount and getItem
     * read it, so positions always follow the current list.
     */
    val tabs by lazy { TabListProvider() }

    private val pagerAdapter by lazy { WalletPagerAdapter() }
    /**
     * Keyed by pager position and filled when the adapter creates or restores a page; lookups use ?.
     */
    private val pageFragments = mutableMapOf<Int, Refreshable>()

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        requireView().findViewById<ImageView>(ViewIds.ivAccountHistory).setOnClickListener {
            AppUtils.trackEvent("Wallet/accountHistory")
            JaltanoFlutterActivity.openAccountDetail(getActivity() as AbsActivity, getCurrentTabKey())
        }

        // Tell swipes from tab clicks so that only tab clicks are tracked
        var pageScrollByUser = false
        // onPageSelected sets pageScrolled when no tab click has set pageScrollByUser.
        // onTabSelected then skips tracking once and clears the flag; otherwise it sets
        // pageScrollByUser so the next onPageSelected leaves pageScrolled alone.
        var pageScrolled = false

        val pager = requireView().findViewById<ViewPager>(ViewIds.mViewPager)
        pager.adapter = pagerAdapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (!pageScrollByUser) {
                    pageScrolled = true
                }
                pageScrollByUser = false
                // Keeps up to five pages on each side of the current one, which covers the at most
                // five tabs the list can hold.
                pager.offscreenPageLimit = 5//缓存页面
                AppUtils.hideKeyboard(true)

                (pageFragments[position])?.refresh()
            }
        })
        requireView().findViewById<TabLayout>(ViewIds.mTabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(ViewIds.mViewPager))
        requireView().findViewById<TabLayout>(ViewIds.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (pageScrolled) {
                    pageScrolled = false
                    return
                } else {
                    pageScrollByUser = true
                }

                // The tag comes from setupTabViews; a missing or unknown tag gives "", so nothing
                // is tracked.
                val key = when (tab?.getTag()) {
                    TabType.ALL ->
                        "overview"
                    TabType.FUND ->
                        "funding"
                    TabType.TRADE ->
                        "trading"
                    TabType.COFFER ->
                        "earn"
                    TabType.MIXIN ->
                        "mixin"
                    else -> ""
                }
                if (key.isNotBlank()) {
                    AppUtils.trackEvent("Wallet/$key")
                }
            }
        })
        // Must follow setupWithViewPager, because before that getTabAt returns null and every tab
        // would be skipped.
        setupTabViews()
    }

    /**
     * Gives each existing tab a WalletTabView with its title and tags it with its TabType, which
     * onTabSelected reads.
     */
    private fun setupTabViews() {
        tabs.forEachIndexed { index, pair ->
            requireView().findViewById<TabLayout>(ViewIds.mTabLayout).getTabAt(index)?.let {
                val v =  WalletTabView(parentAct)
                v.setText(pair.first)
                it.setCustomView(v)
                it.setTag(pair.second)
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and set from the last Mixin state. When the Mixin page is
         * created, it chooses WalletMixinFragment over MixinAccountListFragment.
         */
        var isNewMixin = false

        var needMixinRefresh = false

        /** A safe (new) Mixin wallet is counted together with the legacy Mixin accounts. */
        fun isMixinMerged(): Boolean = isNewMixin

        var walletTabTag = ""

        fun setEyeIcon(cb: CheckBox, hidden: Boolean) {
            TextViewUtils.setDrawableResource(cb, if (hidden) R.drawable.ic_eye_close_thin_black else R.drawable.ic_eye_thin_black)
        }

        /**
         * Read from the preference store on every access; defaults to false, so assets are shown.
         */
        val isAssetHidden: Boolean
            get() = PreferenceStore.get("wallet_hide_asset", false)

        /**
         * Shows the stored state on the icon and checkbox before the listener is attached, so
         * binding neither writes the preference nor posts an event. A click on clickLayout toggles
         * the box and goes through the same listener.
         */
        fun bindHideAssetToggle(clickLayout: View, cb: CheckBox) {
            setEyeIcon(cb, isAssetHidden)
            cb.isChecked = isAssetHidden
            cb.setOnCheckedChangeListener { _, isChecked ->
                PreferenceStore.put("wallet_hide_asset", isChecked)
                AppUtils.postEvent(HideAssetEvent(isChecked))
            }
            clickLayout.setOnClickListener { cb.toggle() }
        }
    }

    private inner class WalletPagerAdapter : FragmentStatePagerAdapter(this@WalletFragment.getChildFragmentManager(), 1) {
        override fun getCount(): Int {
            return tabs.size
        }

        /**
         * Builds the page for the tab type at this position and records it in pageFragments, so
         * every page type must be Refreshable.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = when(tabs[position].second) {
                TabType.ALL -> {
                    SummaryFragment().also {
                        pageFragments[position] = it
                    }
                }
                TabType.FUND -> {
                    AssetListFragment.newInstance(AccTypes.FUND).also {
                        pageFragments[position] = it
                    }
                }
                TabType.TRADE -> {
                    WalletTradeFragment().also {
                        pageFragments[position] = it
                    }
                }
                TabType.COFFER -> {
                    CofferAssetListFragment().also {
                        pageFragments[position] = it
                    }
                }
                TabType.MIXIN -> {
                    // Read only when the page is created; a page that already exists keeps its
                    // class.
                    if (isNewMixin) {
                        WalletMixinFragment()
                    } else {
                        MixinAccountListFragment()
                    }.also {
                        pageFragments[position] = it
                    }
                }
            }
            return fragment
        }

        /**
         * When the state adapter restores a saved fragment without calling getItem, this records
         * it again, so the map also fills after recreation.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position).also {
                (it as? Refreshable)?.let { page -> pageFragments[position] = page }
            }
        }
    }

    /**
     * Disposing the subscription stops its callback from changing tabs on a destroyed view; the
     * shared flags are reset for the next view.
     */
    override fun onDestroyView() {
        walletTabTag = ""
        needMixinRefresh = false
        mixinSubscription?.dispose()
        super.onDestroyView()
    }

    /**
     * Hides the OTC tip while hidden. On show it requests an OTC refresh and posts the page
     * refresh to the pager's queue.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            (getActivity() as? MainActivity)?.getOtcOrderTipView()?.setGone()
        } else {
            OTCNewOrderDataManager.requestRefresh()
            (getActivity() as? MainActivity)?.getOtcOrderTipView()?.setVisible()
            view?.findViewById<ViewPager>(ViewIds.mViewPager)?.post {
                refreshCurrentPage()
            }
        }
    }

    /**
     * type is matched against TabType names, for example "COFFER"; unknown types change nothing.
     * With token "POSITION", the coffer page switches to its tab 1, but only if that page is
     * already recorded.
     */
    fun selectTab(type: String, token: String?) {
        tabs.forEachIndexed { index, pair ->
            if (pair.second.name == type) {
                view?.findViewById<ViewPager>(ViewIds.mViewPager)?.currentItem = index
                if (!token.isNullOrBlank() && type == "COFFER" && token == "POSITION") {
                    (pageFragments[index] as? CofferAssetListFragment)?.switchTab(1)
                }
            }
        }
    }

    /**
     * Subscribes first, even when there is no view; the page refresh then needs a view and a
     * recorded page.
     */
    private fun refreshCurrentPage() {
        subscribeMixinState()
        val currentPage = view?.findViewById<ViewPager>(ViewIds.mViewPager)?.currentItem ?: return
        pageFragments[currentPage]?.refresh()
    }

    override fun onResume() {
        super.onResume()
        // While the fragment is hidden, onHiddenChanged does the refresh on unhide instead.
        if (isVisible()) {
            view?.findViewById<ViewPager>(ViewIds.mViewPager)?.post {
                refreshCurrentPage()
            }
        }
    }

    private var mixinSubscription: io.reactivex.disposables.Disposable? = null

    private fun subscribeMixinState() {
        // a still active subscription is kept
        if (mixinSubscription?.isDisposed() == false) {
            return
        }
        // Sub-accounts never get a Mixin tab, matching the shorter list from TabListProvider.
        if (AppUtils.isSubAccount2) return
        mixinSubscription = io.reactivex.Single.create<MixinOAuthState> { emitter ->
            if (!AppUtils.dataManager.getAppConfig().appSetting.isMixinWalletEnabled) {
                // A throw inside create is delivered as an error whose message
                // UnauthorizedErrorHandler matches to post UNAUTHORIZED.
                throw RuntimeException("mixin_unable")
            }
            // A null state ends in an error, which UnauthorizedErrorHandler drops; the next refresh
            // retries.
            AppUtils.dataManager.getMixinOAuthState()?.let { emitter.suc(it) } ?: emitter.tryOnError(NullPointerException("Mixin state unavailable"))
        }.toObservableIo().subscribe({
            // UNAUTHORIZED removes the Mixin tab if present. Any other state stores isNewMixin and
            // appends the tab if missing. Either change notifies the adapter and rebuilds the tab
            // views.
            if (it.state == MixinOAuthState.State.UNAUTHORIZED) {
                val remove = tabs.find { tab -> tab.second == TabType.MIXIN }
                if (remove != null) {
                    tabs.remove(remove)
                    pagerAdapter.notifyDataSetChanged()
                    setupTabViews()
                }
            } else {
                isNewMixin = it.isNewMixin
                val hasAdded = tabs.find { it.second == TabType.MIXIN }
                if (hasAdded == null) {
                    tabs.add(Pair(R.string.str_just_mixin_name, TabType.MIXIN))
                    pagerAdapter.notifyDataSetChanged()
                    setupTabViews()
                }
            }
            // Posted for every successful state, including when the tab list did not change.
            AppUtils.postEvent(MixinStateEvent(it.state))
        }, {
            UnauthorizedErrorHandler(it)
        })
    }
}
