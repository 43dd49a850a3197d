/*
 * Shows follow strategies in a ViewPager2 with one list page per entry of strategyTypes, with tab
 * labels supplied by a TabLayoutMediator. A 30-second timer reloads only the page on screen, while
 * choosing a new sort reloads every page that can be found. A broadcast receiver, registered in
 * onViewCreated and unregistered in onDestroy, switches between refreshing and a maintenance view.
 * Every path that stops refreshing goes through unsubscribe, which disposes the single stored
 * timer.
 */
package com.jaltano.ui.index

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.google.android.material.tabs.TabLayoutMediator
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.StrategySort
import com.jaltano.model.StrategyType
import com.jaltano.view.DiyTabLayout
import app.dialog.StrategySortDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.TradeNavigator
import app.util.applyIoSchedulers
import app.util.setGone
import app.util.setVisible
import java.util.concurrent.TimeUnit

/**
 * Lists follow strategies in one tab per strategy type.
 */
internal class MarketFollowFragment : AbsFragment() {

    /**
     * Holds the one refresh timer; unsubscribe disposes it and clears it, so startRefreshTimer
     * never leaves two timers running.
     */
    private var subscription: Disposable? = null
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Starts at ANNUALYIELD, is passed to the dialog as its current choice, and is replaced by the
     * first element of the dialog's result.
     */
    var sortOrder: StrategySort = StrategySort.ANNUALYIELD

    private val statusReceiver by lazy { StatusReceiver() }

    private fun unsubscribe() {
        subscription?.dispose()
        subscription = null
    }

    // Switches between the strategy list and the maintenance view on status broadcasts.
    private inner class StatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any other action, or a null intent, is ignored.
            when (intent?.action) {
                "action_xn_status_off" -> startIfLoggedIn()
                "action_xn_status" -> showMaintainView()
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_follow_markets

    /**
     * Keyed by pager position and filled only by createFragment, so pages restored from saved
     * state are missing here.
     */
    private val listFragments = SparseArray<MarketFollowListFragment>()

    // Pages restored by the pager are not passed through createFragment, so fall back to its tag.
    private fun pageAt(position: Int): MarketFollowListFragment? =
        listFragments.get(position)
            ?: childFragmentManager.findFragmentByTag("f$position") as? MarketFollowListFragment

    private fun setupViews() {
        view!!.findViewById<TextView>(ViewIds.sortText).setOnClickListener {
            StrategySortDialog(parentAct, sortOrder) {
                sortOrder = it.first
                view!!.findViewById<TextView>(ViewIds.sortText).text = it.second

                // Covers all three positions; pages that were never created or found return null
                // and are skipped.
                for (i in 0 until strategyTypes.size) {
                    pageAt(i)?.loadFollows(isSort = true)
                }
            }.show()
        }

        val viewpager = view!!.findViewById<ViewPager2>(ViewIds.followVp)
        // With three pages, a limit of 3 keeps every page within reach of any current page.
        viewpager.offscreenPageLimit = 3
        viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return strategyTypes.size
            }

            override fun createFragment(position: Int): MarketFollowListFragment {
                val fragment = MarketFollowListFragment.newInstance(strategyTypes[position].second)
                listFragments.put(position, fragment)
                return fragment
            }
        }
        tabLayoutMediator = TabLayoutMediator(view!!.findViewById<DiyTabLayout>(ViewIds.followTabLayout), viewpager) { tab, position ->
            tab.setText(strategyTypes[position].first)
        }.apply {
            // Attach is skipped when the mediator is already attached.
            if (!isAttached()) {
                attach()
            }
        }
    }

    /**
     * List order fixes tab positions: 0 is spot grid, 1 infinite grid, 2 martingale. The first
     * value is the tab label and the second is the type given to each list page.
     */
    private val strategyTypes by lazy {
        listOf(
            getString(R.string.strategy_type_spot) to StrategyType.SPOT_GRID,
            getString(R.string.strategy_type_un_limit) to StrategyType.INFINITE_GRID,
            getString(R.string.strategy_type_martingale) to StrategyType.MARTINGALE
        )
    }

    private fun startRefreshTimer() {
        unsubscribe()
        // The zero initial delay makes the first tick fire at once, so the current page loads as
        // soon as the timer starts.
        subscription = Observable.interval(0, 30, TimeUnit.SECONDS)
            .applyIoSchedulers()
            .subscribe {
                // currentItem is read at each tick, so after a swipe the next tick refreshes the
                // new page.
                pageAt(view!!.findViewById<ViewPager2>(ViewIds.followVp).currentItem)?.loadFollows()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Unregistered in onDestroy, so registration and removal stay paired.
        session.registerReceiver(statusReceiver, AppUtils.createXnStatusFilter())
        setupViews()
    }

    fun startIfLoggedIn() {
        // Nothing happens unless this fragment and its parent are both visible.
        if (requireParentFragment().isVisible() && isVisible()) {
            startRefreshTimer()
            view!!.findViewById<View>(ViewIds.maintainContainer).setGone()
        }
    }

    fun stopRefresh() {
        unsubscribe()
    }

    fun onStatusChanged() {
        if (!AppUtils.isXnModuleEnabled) {
            showMaintainView()
        } else {
            startIfLoggedIn()
            // startIfLoggedIn may already have started a timer; startRefreshTimer disposes it
            // first, so one timer runs, and this line starts it even when hidden.
            startRefreshTimer()
        }
    }

    fun showMaintainView() {
        if (requireParentFragment().isVisible() && isVisible()) {
            view!!.findViewById<View>(ViewIds.maintainContainer).setVisible()
            unsubscribe()
            view!!.findViewById<DittoTextView>(ViewIds.upgradeButton).setOnClickListener {
                TradeNavigator.openUpgrade(parentAct)
            }
        }
    }

    /**
     * The timer callback dereferences view!!, so it is disposed before the view goes away.
     */
    override fun onDestroyView() {
        unsubscribe()
        super.onDestroyView()
    }

    override fun onDestroy() {
        unsubscribe()
        tabLayoutMediator?.detach()
        session.unregisterReceiver(statusReceiver)
        super.onDestroy()
    }
}
