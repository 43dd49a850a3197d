/*
 * Shows the user's favourite trading pairs in a sortable list with live ticker prices, or, when
 * there are no favourites, a grid of up to eight recommended pairs the user can pick and add.
 * loadFavorites is the central path: it chooses which of the two views is visible, fills the
 * matching adapter and starts the websocket ticker subscription. The ticker callbacks write into
 * whichever adapter showingRecommend selects. Swipe refresh, login, logout, favourite changes and
 * module status broadcasts all lead back into loadFavorites. The subscription is held in a single
 * field, so cancelTicker must clear it before subscribeTicker will start a new one; pause cancels
 * it and resume restarts it.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import api.Subscription
import app.res.ApiException
import app.res.JaltanoWebSocket
import bigone.api.R.id as ViewIds
import app.shell.FavouriteMarkets
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.SortHelper
import app.util.SpacingItemDecoration2
import app.util.TradeNavigator
import app.util.inflateFromView
import app.util.emitSuccessIfActive
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo
import app.dialog2.PairListPopup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.adapter.MarketListAdapter
import com.jaltano.app.app
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.DataSortingWrapper
import com.jaltano.model.MyAssetPair
import com.jaltano.model.TickerPatch
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.RTextView
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import com.jaltano.app.UserLoginEvent
import com.jaltano.app.UserLogoutEvent

@SuppressLint("SetTextI18n")
class FavMarketListFragment : AbsFragment(), FavouriteMarkets.MarketListener,
    View.OnClickListener {

    // ─── fields ────────────────────────────────────────────────────────────────
    private var tickerSubscription: Subscription? = null
    /**
     * Chooses which adapter subscribeTicker reads pair names from and which adapter the ticker
     * callbacks update; only loadFavorites sets it.
     */
    private var showingRecommend = false

    /**
     * A getter, not a cached value: each access runs three findViewById calls and throws if the
     * view is gone. A tab's position in this list is the sort column index passed to getFiled and
     * getType.
     */
    private val tabViews: List<TextView> get() = run {
        listOf(
            requireView().findViewById<TextView>(ViewIds.firstSortTv),
            requireView().findViewById<TextView>(ViewIds.secondSortTv),
            requireView().findViewById<TextView>(ViewIds.thirdSortTv)
        )
    }
    private val favManager by lazy { FavouriteMarkets.getInstance() }
    private val sortWrapper by lazy { DataSortingWrapper() }
    /**
     * Inflated once against the market list and attached as the list adapter's footer in
     * bindListeners; being lazy, its first use needs a live view.
     */
    private val floatAddView by lazy {
        requireView().findViewById<RecyclerView>(ViewIds.rc_market_list)
            .inflateFromView(R.layout.view_add_float)
    }
    private val floatWinButton by lazy { floatAddView.findViewById<RTextView>(ViewIds.addFloatTv) }

    /**
     * Read by the list's layout manager on every scroll check, so setting it false freezes
     * vertical scrolling.
     */
    private var swipeEnabled = true

    private val recommendAdapter = FavRecPairAdapter()
    private val listAdapter = MarketListAdapter(true)
    /**
     * Holds the favourites in the order favManager returned them; updateSortHeader sorts from this
     * list each time the sort changes.
     */
    private val favPairs = mutableListOf<MyAssetPair>()

    /**
     * Registered in onViewCreated and unregistered in onDestroy, so it outlives individual views
     * of this fragment.
     */
    private val moduleReceiver by lazy { XNModuleReceiver() }

    // ─── helpers ───────────────────────────────────────────────────────────────
    companion object {
        /**
         * Puts the flag in the arguments under the key "force_refresh".
         */
        fun newInstance(forceRefresh: Boolean): FavMarketListFragment {
            return FavMarketListFragment().also {
                it.arguments = Bundle().apply { putBoolean("force_refresh", forceRefresh) }
            }
        }
    }

    /**
     * For each header column i, sets that tab's icon from wrapper.getFiled(i), then replaces the
     * adapter data with the result of sorting favPairs by the wrapper.
     */
    private fun updateSortHeader(wrapper: DataSortingWrapper) {
        for (i in tabViews.indices) {
            with(SortHelper) { tabViews[i].setSortIcon(wrapper.getFiled(i)) }
        }
        listAdapter.setNewData(SortHelper.sortAssetPairs(favPairs, wrapper))
    }

    /**
     * Estimates the free space below the rows: container height minus 56dp per pair minus a 92dp
     * allowance. Example: an 800px container where a dp is one pixel, with 5 pairs, gives 800 -
     * 280 - 92 = 428, so the add footer shows and floatWinTv hides; with 13 pairs it gives -20 and
     * the reverse happens.
     */
    private fun updateFloatVisibility() {
        val container = view?.findViewById<RelativeLayout>(ViewIds.listRootLayout) ?: return
        val remaining = container.height -
                favPairs.size * AppUtils.dpToPxInt(56) -
                AppUtils.dpToPxInt(92)

        if (remaining > 0) {
            setVisible(floatAddView)
            setGone(requireView().findViewById<DittoTextView>(ViewIds.floatWinTv))
        } else {
            setGone(floatAddView)
            setVisible(requireView().findViewById<DittoTextView>(ViewIds.floatWinTv))
        }
    }

    /**
     * Runs from the delayed retry; checking view first keeps a callback that fires after the view
     * is destroyed from reaching requireView in loadFavorites.
     */
    private fun reloadRecommendIfAttached() {
        if (view?.findViewById<RelativeLayout>(ViewIds.listRootLayout) != null) {
            loadFavorites()
        }
    }

    private fun loadFavorites() {
        // Any running subscription is dropped first because the pair names it covers may change
        // below.
        cancelTicker()
        val favs = favManager.getFavouritePairs()
        if (favs.isNotEmpty()) {
            showingRecommend = false
            setGone(requireView().findViewById<NestedScrollView>(ViewIds.recommendRootLayout))
            favPairs.clear()
            favPairs.addAll(favs)
            updateSortHeader(sortWrapper)
            setVisible(requireView().findViewById<RelativeLayout>(ViewIds.listRootLayout))
            // Posted so the check runs after layout, when the container has a measured height.
            requireView().findViewById<RecyclerView>(ViewIds.rc_market_list).post {
                updateFloatVisibility()
            }
            subscribeTicker()
        } else {
            showingRecommend = true
            setGone(requireView().findViewById<RelativeLayout>(ViewIds.listRootLayout))
            // Unknown uuids are dropped before the cap, so up to eight resolvable pairs are kept.
            val pairs = favManager.getRecommendedFavourites()
                .mapNotNull { uuid -> favManager.getPairByUuid(uuid) }
                .let { if (it.size > 8) it.subList(0, 8) else it }

            if (pairs.isNotEmpty()) {
                recommendAdapter.setNewData(pairs.toMutableList())
                setVisible(requireView().findViewById<NestedScrollView>(ViewIds.recommendRootLayout))
                subscribeTicker()
            } else {
                setGone(requireView().findViewById<NestedScrollView>(ViewIds.recommendRootLayout))
                // no recommendations yet: try again later
                requireView().findViewById<NestedScrollView>(ViewIds.recommendRootLayout)
                    .postDelayed({ reloadRecommendIfAttached() }, 5_000L)
            }
        }
    }

    /**
     * Only clears the refresh indicator, and does nothing if the view is already gone.
     */
    private fun stopRefreshDelayed() {
        view?.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
    }

    private fun stopRefreshing() {
        view?.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
    }

    /**
     * When logged in, asset pairs are reloaded and then the list is rebuilt; doFinally clears the
     * spinner on success and on error. When logged out, nothing is fetched and the spinner is
     * cleared after one second.
     */
    private fun onRefreshRequested() {
        if (AppUtils.isLoggedIn) {
            favManager.createAssetPairsObservable()
                .doFinally { stopRefreshing() }
                .subscribe(
                    { refreshFavorites() },
                    { e -> ErrorHandler.showError(e, activity) }
                )
                .let(::addSubscription)
        } else {
            requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
                .postDelayed({ stopRefreshDelayed() }, 1_000L)
        }
    }

    private fun refreshFavorites() = loadFavorites()

    /**
     * The position indexes listAdapter.data directly and the item is cast to MyAssetPair.
     */
    private fun openPairDetail(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        ActivityLauncher.openMarketTradeDetail(
            activity, listAdapter.data[position] as MyAssetPair
        )
    }

    /**
     * Both the swipe refresh and list scrolling stay off until the popup is dismissed. Returning
     * true consumes the long press so the click listener does not also open the detail page.
     */
    private fun showPairActions(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        swipeEnabled = false
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isEnabled = false
        val pair = listAdapter.data[position] as MyAssetPair
        PairListPopup(parentAct, pair, position != 0).apply {
            setOnDismissListener { restoreSwipe() }
            showAt(view)
        }
        return true
    }

    private fun restoreSwipe() {
        swipeEnabled = true
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isEnabled = true
    }

    private fun bindRecommendList() {
        requireView().findViewById<RecyclerView>(ViewIds.recommendRecyclerView).apply {
            addItemDecoration(SpacingItemDecoration2(2))
            itemAnimator = null
            recommendAdapter.bindToRecyclerView(this)
            recommendAdapter.setOnItemClickListener(::toggleRecommendSelection)
        }
        requireView().findViewById<TextView>(ViewIds.addFavoritesTv).setOnClickListener { addSelectedFavorites(it) }
        requireView().findViewById<TextView>(ViewIds.searchMarketTv).setOnClickListener { openLoginPage(it) }
    }

    private fun toggleRecommendSelection(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        recommendAdapter.toggleSelection(position)
        // The add button is enabled only while at least one recommended pair is selected.
        requireView().findViewById<TextView>(ViewIds.addFavoritesTv).isEnabled =
            recommendAdapter.getSelectedUuids().isNotEmpty()
    }

    private fun addSelectedFavorites(view: View) {
        // A copy of the selection is taken first, so later toggles cannot change what is sent or
        // saved.
        val selection = recommendAdapter.getSelectedUuids().toMutableList()
        if (AppUtils.isLoggedIn) {
            val dialog = LoadingDialog(activity)
            // When logged in, the remote add runs inside a Single. The loading dialog is bound to
            // the subscription and dismissed whether it succeeds or fails. Favourites are saved
            // and reloaded only on success.
            Single.create<Any> {
                AppUtils.dataManager.addFavoriteMarkets(selection)
                it.emitSuccessIfActive("success")
            }.toObservableIo()
                .doOnSubscribe { dialog.showWithTask(it) }
                .doFinally { dialog.dismiss() }
                .subscribe({
                    favManager.saveRemoteFavourites(selection)
                    loadFavorites()
                }, {
                    ErrorHandler.showError(it, activity)
                })
                .let(::addSubscription)
        } else {
            // When logged out, the selection is saved through favManager and shown at once, with
            // no network call.
            favManager.saveLocalFavourites(selection)
            loadFavorites()
        }
    }

    private fun bindListeners() {
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            .setOnRefreshListener { onRefreshRequested() }

        tabViews.forEach { it.setOnClickListener(this) }
        requireView().findViewById<DittoTextView>(ViewIds.floatWinTv).setOnClickListener(this)
        floatWinButton.setOnClickListener(this)

        requireView().findViewById<RecyclerView>(ViewIds.rc_market_list).apply {
            // Scrolling is looked up on each check, so changes to swipeEnabled take effect
            // immediately.
            layoutManager = object : LinearLayoutManager(context) {
                // scrolling is locked while the pair popup is shown
                override fun canScrollVertically() = swipeEnabled
            }
            setHasFixedSize(true)
            itemAnimator = null
            addItemDecoration(AppUtils.createLightDivider(parentAct, false))
            // The footer is set before the adapter is bound to the RecyclerView.
            listAdapter.setFooterView(floatAddView)
            listAdapter.bindToRecyclerView(this)
            listAdapter.setOnItemClickListener(::openPairDetail)
            listAdapter.setOnItemLongClickListener(::showPairActions)
        }
    }

    private fun openMarketEditor(view: View) = TradeNavigator.openUpgrade(parentAct)

    private fun openLoginPage(view: View) =
        ActivityLauncher.openSearchMarket(parentAct as AbsActivity)

    /**
     * Acts only while both this fragment and its parent are visible. It stops the ticker and
     * overlays the maintenance view.
     */
    fun showMaintainView() {
        if (requireParentFragment().isVisible() && isVisible()) {
            cancelTicker()
            setVisible(requireView().findViewById<View>(ViewIds.maintainContainer))
            requireView().findViewById<DittoTextView>(ViewIds.maintainActionTv).setOnClickListener(::openMarketEditor)
        }
    }

    /**
     * Reverses showMaintainView under the same visibility check. If loadFavorites already started
     * a subscription, the following subscribeTicker returns at once.
     */
    fun onXnStatusOff() {
        if (requireParentFragment().isVisible() && isVisible()) {
            loadFavorites()
            subscribeTicker()
            setGone(requireView().findViewById<View>(ViewIds.maintainContainer))
        }
    }

    // ─── lifecycle ─────────────────────────────────────────────────────────────
    override fun getLayoutId() = R.layout.fragment_fav_market

    /**
     * Both adapters are bound before loadFavorites runs, because loadFavorites fills them and
     * subscribeTicker reads their data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        session.registerReceiver(moduleReceiver, AppUtils.createXnStatusFilter())
        bindRecommendList()
        bindListeners()

        if (!AppUtils.isXnModuleEnabled) {
            showMaintainView()
        } else {
            loadFavorites()
            // When logged in with no remote favourites cached yet, asset pairs are fetched and the
            // list is loaded a second time.
            if (AppUtils.isLoggedIn && favManager.getRemoteFavourites().isEmpty()) {
                addSubscription(favManager.createAssetPairsObservable().subscribe(
                    { loadFavorites() },
                    { e -> ErrorHandler.showError(e, activity) }
                ))
            }
        }
        // Paired with removeListener in onDestroyView, so onChanged reaches only a fragment that
        // has a view.
        favManager.addListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The ticker is restarted only while the module is enabled and both fragments are visible.
        if (requireParentFragment().isVisible() && isVisible() && AppUtils.isXnModuleEnabled) {
            subscribeTicker()
        }
    }

    override fun onPause() {
        // Cancelled before super so no updates arrive while paused.
        cancelTicker()
        super.onPause()
    }

    override fun onDestroyView() {
        favManager.removeListener(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        session.unregisterReceiver(moduleReceiver)
        super.onDestroy()
    }

    // ─── events ────────────────────────────────────────────────────────────────
    @Subscribe
    fun onUserLoginEvent(event: UserLoginEvent) {
        // After login, asset pairs are refetched before the list is reloaded.
        addSubscription(favManager.createAssetPairsObservable().subscribe(
            { loadFavorites() },
            { e -> ErrorHandler.showError(e, activity) }
        ))
    }

    @Subscribe
    fun onUserLogoutEvent(event: UserLogoutEvent) = loadFavorites()

    override fun onChanged() {
        // Any chosen sort is cleared before the changed favourites are shown.
        sortWrapper.resetSort()
        loadFavorites()
    }

    override fun onClick(v: View?) {
        // Taps are debounced by class name through isFastClick.
        if (!AppUtils.isFastClick(javaClass.simpleName) && v != null) {
            if (tabViews.contains(v)) {
                // The index of the tapped tab selects the sort type, then the list is re-sorted
                // from favPairs.
                sortWrapper.updateSort(sortWrapper.getType(tabViews.indexOf(v)))
                updateSortHeader(sortWrapper)
            } else if (v == requireView().findViewById<DittoTextView>(ViewIds.floatWinTv) || v == floatWinButton) {
                // Both the fixed float view and the footer button open the float window editor.
                requireActivity().startActivity(
                    Intent(requireActivity(), FloatWindowEditActivity::class.java)
                )
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun subscribeTicker() {
        // Does nothing unless the fragment is resumed, its parent is not hidden and no
        // subscription is already held.
        if (!isResumed() || (parentFragment?.isHidden() == true) || tickerSubscription != null) return

        val names = ArrayList<String>(10).apply {
            val source = if (showingRecommend) recommendAdapter.data else listAdapter.data
            source.forEach { add(it.name) }
            // With no names, it returns before subscribing, so tickerSubscription stays null and a
            // later call can try again.
            if (isEmpty()) return
        }

        tickerSubscription = JaltanoWebSocket.getInstance(app).subscribeTickers(
            names,
            object : JaltanoWebSocket.PatchListener<List<TickerPatch>, TickerPatch> {
                override fun snapshot(data: List<TickerPatch>) {
                    // Callbacks are moved onto the UI thread before touching adapters. Once the
                    // fragment has no activity, they are dropped.
                    activity?.runOnUiThread { applySnapshot(data) }
                }
                override fun update(data: TickerPatch) {
                    activity?.runOnUiThread { applyUpdate(data) }
                }
                override fun onError(e: ApiException) {}
            }
        )
    }

    /**
     * Each tick updates its matching pair in place, and ticks with no matching name are skipped. A
     * single full refresh follows, not one per tick.
     */
    private fun applySnapshot(data: List<TickerPatch>) {
        val targetList = if (showingRecommend) recommendAdapter else listAdapter
        data.forEach { tick ->
            val pair = targetList.data.find { it.name == tick.assetPairName }
            pair?.assetPair?.updateTicker(tick)
        }
        targetList.notifyDataSetChanged()
    }

    /**
     * Only the changed row is redrawn. idx stays -1 when no shown pair matches, and then nothing
     * is notified.
     */
    private fun applyUpdate(patch: TickerPatch) {
        val targetList = if (showingRecommend) recommendAdapter else listAdapter
        var idx = -1
        targetList.data.find { it.name == patch.assetPairName }?.let { pair ->
            pair.assetPair.updateTicker(patch)
            idx = targetList.data.indexOf(pair)
        }
        if (idx == -1) return
        // Any exception thrown by the row notify is swallowed.
        try {
            targetList.notifyItemChanged(idx)
        } catch (_: Exception) {}
    }

    /**
     * Can be called repeatedly. Clearing the field is what lets the next subscribeTicker subscribe
     * again.
     */
    fun cancelTicker() {
        tickerSubscription?.unsubscribe()
        tickerSubscription = null
    }

    // ─── module broadcast receiver ─────────────────────────────────────────────
    inner class XNModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // "action_xn_status_off" restores the list and "action_xn_status" shows the
            // maintenance view; any other action is ignored.
            when (intent?.action) {
                "action_xn_status_off" -> onXnStatusOff()
                "action_xn_status" -> showMaintainView()
            }
        }
    }
}
