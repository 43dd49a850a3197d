/*
 * Shows spot markets as a ViewPager with one tab per MyMarket, fed by the FavouriteMarkets
 * observable. onViewCreated registers a broadcast receiver for XN status, mounts the empty view,
 * and wires the pager to the tabs. It then either loads markets or shows the maintenance
 * container, depending on AppUtils.isXnModuleEnabled. loadMarkets pushes results into the adapter
 * and routes errors to the empty view or ErrorHandler. Later broadcasts toggle the maintenance
 * view, and hiding it reloads. marketsSubscription guards against overlapping loads, and
 * marketFragments maps page positions to the page fragments made by the adapter.
 */
package com.jaltano.ui.index

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.fragment.AbsFragment
import com.jaltano.fragment.MarketListFragment
import com.jaltano.model.DataSortingWrapper
import com.jaltano.model.MyMarket
import com.jaltano.view.DiyTabLayout
import com.jaltano.view.EmptyView
import io.reactivex.disposables.Disposable
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.TradeNavigator
import app.util.ViewUtils
import app.shell.FavouriteMarkets

class SpotMarketsFragment : AbsFragment() {

    /**
     * Holds the current market load. It is disposed in onDestroyView and refreshMarkets so that
     * loadMarkets can subscribe again.
     */
    private var marketsSubscription: Disposable? = null
    private val pagerAdapter: MarketsPagerAdapter by lazy { MarketsPagerAdapter() }
    /**
     * Per-page sorting state, keyed by pager position and created on demand by getSortingWrapper.
     */
    private val sortingWrappers: SparseArray<DataSortingWrapper> = SparseArray()
    /**
     * Filled by the adapter's getItem; a position's entry is overwritten whenever that page is
     * rebuilt.
     */
    private val marketFragments: SparseArray<MarketListFragment> = SparseArray()
    private val xnReceiver by lazy { XNModuleReceiver() }


    override fun getLayoutId(): Int {
        return R.layout.fragment_spot_markets
    }
    /**
     * Built once per fragment instance; its button retries loadMarkets.
     */
    private val emptyView: EmptyView by lazy {
        EmptyView.Builder(getActivity())
                .withButtonClickListener {
                    loadMarkets()
                }
                .build()
    }

    override fun onDestroyView() {
        // Disposing here stops the load callbacks, which call getView()!!, from running after the
        // view is gone.
        marketsSubscription?.dispose()
        super.onDestroyView()
    }

    companion object {

        /**
         * Packs the flag into the arguments Bundle under "force_refresh".
         */
        fun newInstance(forceRefresh: Boolean): SpotMarketsFragment {
            val f = SpotMarketsFragment()
            val b = Bundle()
            b.putBoolean("force_refresh", forceRefresh)
            f.setArguments(b)
            return f
        }

        private fun onMaintainClick(fragment: SpotMarketsFragment, view: View) {
            val parentAct = fragment.parentAct
            TradeNavigator.openUpgrade(parentAct)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same xnReceiver instance is later passed to session.unregisterReceiver in onDestroy.
        session.registerReceiver(xnReceiver, AppUtils.createXnStatusFilter())
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        // emptyView is a fragment field that outlives the view, so it is detached from any old
        // parent first; adding a view that already has a parent throws.
        getView()!!.findViewById<FrameLayout>(R.id.error_view).addView(emptyView)
        getView()!!.findViewById<ViewPager>(R.id.view_pager).setAdapter(pagerAdapter)
        // Tab titles come from the adapter's getPageTitle.
        getView()!!.findViewById<DiyTabLayout>(R.id.tabLayout).setupWithViewPager(getView()!!.findViewById(R.id.view_pager))
        if (AppUtils.isXnModuleEnabled) {
            // Tabs stay invisible and the progress bar shows until the first successful emission.
            ViewUtils.setInvisible(getView()!!.findViewById<DiyTabLayout>(R.id.tabLayout))
            ViewUtils.setVisible(getView()!!.findViewById(R.id.progress))
            loadMarkets()
        } else {
            ViewUtils.setVisible(getView()!!.findViewById(R.id.maintainContainer))
            getView()!!.findViewById<DittoTextView>(R.id.learn_more).setOnClickListener {
                onMaintainClick(this, it)
            }
        }
    }

    override fun onDestroy() {
        session.unregisterReceiver(xnReceiver)
        super.onDestroy()
    }

    private fun setMarkets(markets: List<MyMarket>) {
        pagerAdapter.setData(markets)
    }

    private fun loadMarkets() {
        val ms: Disposable? = marketsSubscription
        // A new subscription is made only when none exists or isDisposed() reports true, so repeated calls
        // don't stack loads.
        if (ms == null || ms.isDisposed()) {
            // doFinally runs after error, completion or dispose, so the progress bar is hidden on
            // every path.
            marketsSubscription = FavouriteMarkets.getInstance().getMarketsObservable().doFinally {
                ViewUtils.setGone(getView()!!.findViewById<ProgressBar>(R.id.progress))
            }.subscribe(
                    {
                        ViewUtils.setVisible(getView()!!.findViewById<DiyTabLayout>(R.id.tabLayout))
                        ViewUtils.setGone(emptyView)
                        setMarkets(it)
                    },
                    {
                        // With nothing loaded yet, the error goes to the empty view and its retry
                        // button. If pages already show, they stay and the error goes to
                        // ErrorHandler instead.
                        if (pagerAdapter.getMarkets().isEmpty()) {
                            emptyView.showThrowable(it, getActivity())
                            return@subscribe
                        }
                        ErrorHandler.handleError(it, this.getActivity(), null)
                    })
        }
    }

    fun refreshMarkets() {
        // Disposing first makes loadMarkets' guard see a disposed subscription and start a fresh
        // load.
        marketsSubscription?.dispose()
        if (AppUtils.isXnModuleEnabled) {
            loadMarkets()
        }
    }

    /**
     * Returns the stored wrapper or creates and stores one. The first call for position 2 creates
     * it, and later calls return that same instance.
     */
    fun getSortingWrapper(position: Int): DataSortingWrapper {
        val w = sortingWrappers.get(position)
        return w ?: DataSortingWrapper().apply {
            sortingWrappers.put(position, this)
        }
    }

    fun refreshCurrentPage(pause: Boolean) {
        // The lookup yields null when getItem has not yet built a page for the current item.
        val fragment = marketFragments.get(getView()!!.findViewById<ViewPager>(R.id.view_pager).getCurrentItem())
        if (fragment != null) {
            // pause true stops the page's tickers; false refreshes them.
            if (pause) fragment.stopTickers() else fragment.refreshTickers()
        }
    }

    inner class XNModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other action is ignored.
            when (intent?.action) {
                "action_xn_status" -> showMaintenanceView()
                "action_xn_status_off" -> hideMaintenanceView()
            }
        }
    }

    fun showMaintenanceView() {
        // Acts only while both this fragment and its parent are visible; requireParentFragment
        // throws if there is no parent fragment.
        if (requireParentFragment().isVisible() && isVisible()) {
            ViewUtils.setVisible(getView()!!.findViewById(R.id.maintainContainer))
            getView()!!.findViewById<DittoTextView>(R.id.learn_more).setOnClickListener {
                onMaintainClick(this, it)
            }
        }
    }

    fun hideMaintenanceView() {
        if (requireParentFragment().isVisible() && isVisible()) {
            ViewUtils.setGone(getView()!!.findViewById(R.id.maintainContainer))
            // The subscription guard keeps this reload from stacking on a load already running.
            loadMarkets()
        }
    }

    // Behavior 1: only the current page reaches the resumed state
    private inner class MarketsPagerAdapter : FragmentStatePagerAdapter(getChildFragmentManager(), 1) {

        private val markets: MutableList<MyMarket> = mutableListOf()

        /**
         * Replaces the adapter's own copy of the list, so later changes to the caller's list do
         * not reach the pager.
         */
        fun setData(data: List<MyMarket>) {
            markets.clear()
            markets.addAll(data)
            notifyDataSetChanged()
        }

        fun getMarkets(): List<MyMarket> {
            return markets
        }

        override fun getItem(position: Int): MarketListFragment {
            // Each rebuilt page is recorded so refreshCurrentPage can reach it by position.
            return MarketListFragment.newInstance(position)
                    .also { marketFragments.put(position, it) }
        }

        override fun getCount(): Int {
            return markets.size
        }

        override fun getPageTitle(position: Int): String {
            // Position must be below markets.size, which getCount() reports as the page count.
            return markets[position].getTitle()
        }

        // Pages are always recreated on data change
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }

    }


}
