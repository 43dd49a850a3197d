/*
 * Builds the trade screen: a title bar of tabs over one container that holds either the spot page
 * or the margin page. XNTradeFragment is the spot page, with a ticker header, an order form and an
 * order book for one pair. FLASH, OTC, LIQUIDITY and GRID open other screens and do not change the
 * container. Which titles are visible depends on AppUtils account flags, read at view creation and
 * again in the EventBus login and logout handlers. Tickers start and stop as the parent's
 * onVisible/onInvisible and the child's own lifecycle callbacks fire, and tickerActive keeps
 * repeated start or stop calls from doing anything.
 */
package com.jaltano.ui.index

import android.os.Bundle
import android.view.View
import android.widget.TextView
import bigone.api.R
import bigone.api.R.id as ViewIds
import app.api.OtcAccountHelper
import app.dialog2.VipDialog
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.TradeNavigator
import app.util.attachLoading
import app.util.suc
import app.util.emitErrorIfActive
import app.util.select
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo
import app.util.unselect
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.AppSettingsManager
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Liquidity
import com.jaltano.model.TradingFee
import com.jaltano.model.VIPLevelResult
import io.reactivex.Single
import com.jaltano.app.UserLoginEvent
import com.jaltano.app.UserLogoutEvent
import android.widget.ImageView
import android.widget.LinearLayout
import app.dialog.AssetTickerBinder
import app.dialog.MarketSelectorDialog
import app.shell.FavouriteMarkets
import app.util.ActivityLauncher
import app.util.PreferenceStore
import com.jaltano.model.MyAssetPair
import com.jaltano.ui.XNTradeCreateOrderView
import com.jaltano.ui.XNTradeOrderBookView
import com.jaltano.view.DiyFontTextView
import com.jaltano.model.ETFNetValue
import app.util.isEtf
import io.reactivex.disposables.Disposable

class TradeFragment : AbsFragment() {

    private var currentTab = Tab.XN
    /**
     * The holders are kept apart from the delegated properties below, and reading either property
     * builds the fragment on first access.
     */
    private val xnFragmentLazy = lazy { XNTradeFragment() }
    private val marginFragmentLazy = lazy { MarginTradeFragment() }
    val xnFragment by xnFragmentLazy
    val marginFragment by marginFragmentLazy
    /**
     * Holds a tab that switchTab got before this fragment was added. restorePendingTab replays it
     * and then clears it.
     */
    private var pendingTab: Tab? = null
    /**
     * The dialog is built on first use from getActivity(), so the first use must happen while the
     * fragment is attached.
     */
    private val loadingDialogLazy = lazy { LoadingDialog(getActivity()) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_trade
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        val childFragmentManager = this.childFragmentManager
        // The spot child goes in hidden. When switchTab(Tab.XN) runs later it finds the child
        // already added, so it only shows it.
        childFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, xnFragment)
            .hide(xnFragment)
            .commit()
        // Sub-accounts lose the margin, OTC and grid titles. Other accounts see OTC only when
        // logged in and not withdraw-only, and the margin and grid titles keep their layout
        // visibility.
        if (AppUtils.isSubAccount2) {
            setGone(rootView.findViewById<DittoTextView>(ViewIds.marginTitleTv))
            setGone(rootView.findViewById<TextView>(ViewIds.otcTitleTv))
            setGone(rootView.findViewById<TextView>(ViewIds.gridTitleTv))
        } else {
            val otcTitleTv = rootView.findViewById<TextView>(ViewIds.otcTitleTv)
            if (AppUtils.isLoggedIn && !AppUtils.isWithdrawOnly) {
                setVisible(otcTitleTv)
            } else {
                setGone(otcTitleTv)
            }
        }
        val tab = rootView.findViewById<TextView>(ViewIds.convertTitleTv)
        // Only visibility follows the setting. The click listener is attached either way.
        if (AppSettingsManager.showConvert()) {
            setVisible(tab)
        } else {
            setGone(tab)
        }
        tab.setOnClickListener { onFlashClick(it) }

        rootView.findViewById<DittoTextView>(ViewIds.exchangeTitleTv)
            .setOnClickListener { onXnClick(it) }
        
        rootView.findViewById<DittoTextView>(ViewIds.marginTitleTv)
            .setOnClickListener { onMarginClick(it) }
        
        rootView.findViewById<TextView>(ViewIds.otcTitleTv)
            .setOnClickListener { onOtcClick(it) }
        
        rootView.findViewById<TextView>(ViewIds.liquidityTitleTv)
            .setOnClickListener { onLiquidityClick(it) }

        rootView.findViewById<TextView>(ViewIds.gridTitleTv)
            .setOnClickListener { onGridClick(it) }

        // Applies the tab requested before the fragment was added, or selects the spot tab
        rootView.findViewById<DittoTextView>(ViewIds.exchangeTitleTv).post {
            restorePendingTab()
        }
    }

    private fun onFlashClick(view: View) {
        switchTab(Tab.FLASH)
    }

    private fun onXnClick(view: View) {
        switchTab(Tab.XN)
    }

    private fun onMarginClick(view: View) {
        switchTab(Tab.MARGIN)
    }

    private fun onOtcClick(view: View) {
        switchTab(Tab.OTC)
    }

    private fun onLiquidityClick(view: View) {
        switchTab(Tab.LIQUIDITY)
    }

    private fun onGridClick(view: View) {
        switchTab(Tab.GRID)
    }

    /**
     * Reading marginFragment here creates it if it doesn't exist yet. Ticker calls run only for a
     * child that passes both isAdded() and isVisible(). onVisible mirrors this, so the two must stay paired.
     */
    override fun onInvisible() {
        super.onInvisible()
        if (xnFragment.isAdded() && xnFragment.isVisible()) {
            xnFragment.stopTicker()
        }
        if (marginFragment.isAdded() && marginFragment.isVisible()) {
            marginFragment.pauseTickers()
        }
    }

    override fun onVisible() {
        super.onVisible()
        if (xnFragment.isAdded() && xnFragment.isVisible()) {
            xnFragment.startTicker()
        }
        if (marginFragment.isAdded() && marginFragment.isVisible()) {
            marginFragment.startTickers()
        }
    }

    /**
     * For a sub-account this also forces the spot tab, so the margin page is never left showing.
     * getView()!! throws if the event arrives while no view exists.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onUserLoginEvent(event: UserLoginEvent) {
        if (AppUtils.isSubAccount2) {
            val marginTitleTv = getView()!!.findViewById<DittoTextView>(ViewIds.marginTitleTv)
            setGone(marginTitleTv)
            val otcTitleTv = getView()!!.findViewById<TextView>(ViewIds.otcTitleTv)
            setGone(otcTitleTv)
            switchTab(Tab.XN)
        } else {
            val marginTitleTv = getView()!!.findViewById<DittoTextView>(ViewIds.marginTitleTv)
            setVisible(marginTitleTv)
            val otcTitleTv = getView()!!.findViewById<TextView>(ViewIds.otcTitleTv)
            // A withdraw-only account keeps the OTC title hidden even after login.
            if (!AppUtils.isWithdrawOnly) {
                setVisible(otcTitleTv)
            } else {
                setGone(otcTitleTv)
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onUserLogoutEvent(event: UserLogoutEvent) {
        val marginTitleTv = getView()!!.findViewById<DittoTextView>(ViewIds.marginTitleTv)
        setVisible(marginTitleTv)
        val otcTitleTv = getView()!!.findViewById<TextView>(ViewIds.otcTitleTv)
        setGone(otcTitleTv)
    }

    /**
     * Sub-account requests for MARGIN or OTC return without effect. Before isAdded() holds, only the
     * latest requested tab is kept in pendingTab; restorePendingTab replays it. Only XN and MARGIN
     * change the shown child and the selected title.
     */
    fun switchTab(tab: Tab) {
        if (AppUtils.isSubAccount2 && (tab == Tab.MARGIN || tab == Tab.OTC)) return
        if (!isAdded()) {
            pendingTab = tab
            return
        }
        // The transaction is committed only in the XN and MARGIN branches. The other branches
        // leave it unused.
        val transaction = this.childFragmentManager.beginTransaction()
        when (tab) {
            Tab.FLASH -> {
                TradeNavigator.openFlashExchange(parentAct)
            }
            Tab.XN -> {
                val rootView = getView()!!
                val exchangeTitleTv = rootView.findViewById<DittoTextView>(ViewIds.exchangeTitleTv)
                select(exchangeTitleTv)
                val marginTitleTv = rootView.findViewById<DittoTextView>(ViewIds.marginTitleTv)
                unselect(marginTitleTv)

                // Reading marginFragment here constructs it on the first spot switch, even if
                // margin was never opened.
                transaction.hide(marginFragment)
                if (!xnFragment.isAdded()) {
                    transaction.add(R.id.fragmentContainer, xnFragment)
                }
                // commitAllowingStateLoss does not throw when state is already saved, but then the
                // switch may not survive a restore.
                transaction.show(xnFragment).commitAllowingStateLoss()
                // Only this branch writes currentTab.
                currentTab = Tab.XN
                AppUtils.trackEvent("Trade/spot")
            }
            Tab.MARGIN -> {
                val rootView = getView()!!
                val exchangeTitleTv = rootView.findViewById<DittoTextView>(ViewIds.exchangeTitleTv)
                unselect(exchangeTitleTv)
                val marginTitleTv = rootView.findViewById<DittoTextView>(ViewIds.marginTitleTv)
                select(marginTitleTv)

                transaction.hide(xnFragment)
                // The margin page is added on its first visit and only shown or hidden after that.
                if (!marginFragment.isAdded()) {
                    transaction.add(R.id.fragmentContainer, marginFragment)
                }
                transaction.show(marginFragment).commitAllowingStateLoss()
                AppUtils.trackEvent("Trade/margin")
            }
            Tab.OTC -> {
                AppUtils.trackEvent("Trade/otc")
                // The event is tracked even when the OTC module is disabled and nothing opens.
                if (AppUtils.isOtcModuleEnabled) {
                    OtcAccountHelper.showOtcMarkets(
                            parentAct as AbsActivity, 0
                    )
                }
            }
            Tab.LIQUIDITY -> {
                // For an AMM pair, the biometric check runs before openLiquidity. Any other pair
                // opens the liquidity market list with no extras.
                if (xnFragment.assetPair2.assetPair.isAmm) {
                    OtcAccountHelper.checkBiometricLockWithCallback(parentAct) {
                        openLiquidity()
                    }
                } else {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                            requireActivity(), LiquidityMarketActivity::class.java,
                            arrayOf<Pair<String, Any?>>()
                    )
                }
                AppUtils.trackEvent("Trade/liquidity")
            }
            Tab.GRID -> {
                TradeNavigator.openStrategy(parentAct as AbsActivity)
                AppUtils.trackEvent("Trade/quantitative")
            }
        }
    }

    /**
     * Fetches liquidity for the spot fragment's pair on the IO scheduler, with the loading dialog
     * attached. A null result is an error, so LiquidityActivity does not open, the dialog closes
     * and the error is shown. The uuid is read again when the screen is launched.
     */
    fun openLiquidity() {
        addSubscription(
            Single.create<Liquidity> { emitter ->
                val liquidity =
                        AppUtils.dataManager.getLiquidity(xnFragment.assetPair2.assetPair.uuid)
                if (liquidity != null) {
                    emitter.suc(liquidity)
                } else emitter.emitErrorIfActive(IllegalStateException("Liquidity unavailable"))
            }
            .toObservableIo()
            .attachLoading(this.loadingDialog)
            .subscribe({ liquidity ->
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(
                        requireActivity(), LiquidityActivity::class.java,
                        arrayOf<Pair<String, Any?>>(
                                "uuid" to xnFragment.assetPair2.assetPair.uuid,
                                "liquidity" to liquidity
                        )
                )
            }, {
                ErrorHandler.showError(it, getActivity())
            })
        )
    }

    /**
     * openLiquidity and showTradingFee share one dialog instance through this accessor.
     */
    private val loadingDialog: LoadingDialog
        get() = loadingDialogLazy.value

    /**
     * After the biometric check, one IO job loads the fee for uuid and then the VIP info into a
     * two-slot array. The subscriber casts slot 0 to TradingFee and slot 1 to VIPLevelResult, so
     * both sides must keep the same order. An error from either call shows one error and no
     * dialog.
     */
    fun showTradingFee(uuid: String) {
        OtcAccountHelper.checkBiometricLockWithCallback(parentAct) {
            addSubscription(
                Single.create<Array<Any>> { emitter ->
                    emitter.suc(
                        arrayOf<Any>(
                            AppUtils.dataManager.getTradingFee(
                                    uuid
                            ), AppUtils.dataManager.getVipInfo()
                        )
                    )
                }
                .toObservableIo()
                .attachLoading(this.loadingDialog)
                .subscribe({ data ->
                        VipDialog(
                            parentAct, data[0] as TradingFee,
                            data[1] as VIPLevelResult
                        ).show()
                    }, { ErrorHandler.showError(it, getActivity()) })
            )
        }
    }

    /**
     * Unless the pending tab is XN or MARGIN, clicking the spot title runs onXnClick, which means
     * switchTab(Tab.XN), so a child is shown after a pending FLASH, OTC, LIQUIDITY or GRID too.
     */
    private fun restorePendingTab() {
        // The value is copied to a local so it can still be checked after pendingTab is cleared.
        val pending = pendingTab
        if (pending != null) {
            // Example: with a pending MARGIN, this shows the margin page and the spot click below
            // is skipped. With a pending GRID, this opens the strategy screen and the spot click
            // then shows the spot page.
            switchTab(pending)
            pendingTab = null
        }
        if (pending != Tab.XN && pending != Tab.MARGIN) {
            getView()?.findViewById<DittoTextView>(ViewIds.exchangeTitleTv)?.callOnClick()
        }
    }

    /**
     * Only XN and MARGIN are pages in the container. Every other value launches a screen.
     */
    enum class Tab {
        FLASH, XN, MARGIN, LIQUIDITY, OTC, GRID
    }
}

/**
 * The spot trade page: the ticker header, the order form and the order book of [assetPair2].
 * Tickers run only while both this page and its parent are shown.
 */
class XNTradeFragment : AbsFragment() {

    /**
     * Cache for assetPair2. It is filled by its getter or by setAssetPair.
     */
    private var pair: MyAssetPair? = null
    /**
     * Lets onResume, onVisible and the parent call startTicker repeatedly with only the first call
     * doing work, and likewise for stopTicker.
     */
    private var tickerActive = false
    /**
     * A side requested by setAssetPair while no view existed. onViewCreated applies it once.
     */
    private var pendingBuy: Boolean? = null
    private var tickerBinder: AssetTickerBinder? = null
    /**
     * Net-value load for an ETF pair. stopTicker disposes it.
     */
    private var etfSub: Disposable? = null

    /**
     * The pair traded here: the one last set, else the one stored by the last visit, else
     * BTC-USDT (or the first known pair) from the markets list.
     */
    val assetPair2: MyAssetPair
        get() = pair ?: (PreferenceStore.get<MyAssetPair?>(LAST_ASSET_PAIR_KEY, null)
            ?: FavouriteMarkets.getInstance().getPairByName(DEFAULT_PAIR_NAME)
            ?: FavouriteMarkets.getInstance().assetPairs.first()).also { pair = it }

    override fun getLayoutId(): Int = R.layout.fragment_xn_trade

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The form is captured by every listener below, which write into it.
        val createOrderView = view.findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView)
        // The binder starts with the pair resolved at view creation. Its listener passes each last
        // price into the form and into the order book's price display.
        tickerBinder = AssetTickerBinder(
            parentAct,
            assetPair2,
            view.findViewById<TextView>(ViewIds.assetPairName),
            view.findViewById<DiyFontTextView>(ViewIds.changePercent),
            view.findViewById<TextView>(ViewIds.tickerPlaceHolder)
        ).apply {
            setListener { rise, lastPrice, _ ->
                createOrderView.latestPrice = lastPrice
                view.findViewById<XNTradeOrderBookView>(ViewIds.orderBookView).setPrice(rise, lastPrice)
            }
        }
        createOrderView.apply {
            assetPair = assetPair2
            act = parentAct as AbsActivity
            // A side requested before the view existed is applied now.
            pendingBuy?.let {
                switchToBuy(it)
                pendingBuy = null
            }
        }
        view.findViewById<XNTradeOrderBookView>(ViewIds.orderBookView).apply {
            setAssetPair(assetPair2)
            // A tap fills both limit price and amount from the book row, and a long press below
            // does the same.
            orderBookClickListener = { price, amount ->
                createOrderView.setLimitPriceValue(price)
                createOrderView.setAmountValue(amount)
            }
            orderBookLongClickListener = { price, amount ->
                createOrderView.setLimitPriceValue(price)
                createOrderView.setAmountValue(amount)
            }
            // A ticker tap fills only the limit price.
            tickerClickListener = { price -> createOrderView.setLimitPriceValue(price) }
            // Marks the form once the order book has delivered a snapshot.
            snapshotListener = { createOrderView.orderBookSnapshotReceived = true }
        }
        view.findViewById<LinearLayout>(ViewIds.assetPairSelector).setOnClickListener {
            // The current side is passed on, so picking a new pair keeps buy or sell as it was.
            MarketSelectorDialog(parentAct as AbsActivity, assetPair2) { selected ->
                setAssetPair(selected, createOrderView.isBuy())
            }.show()
        }
        view.findViewById<ImageView>(ViewIds.klineIcon).setOnClickListener {
            ActivityLauncher.openMarketTradeDetail(parentAct, assetPair2)
        }
    }

    /**
     * Makes [assetPair] the traded pair, stored for the next visit, with the form on the buy side
     * when [buy] is set. Before the view exists only the side is kept, and applied once it does.
     */
    fun setAssetPair(assetPair: MyAssetPair, buy: Boolean) {
        // The pair is stored and persisted before the view check, so a pair chosen before the view
        // exists still applies when it does.
        pair = assetPair
        PreferenceStore.put(LAST_ASSET_PAIR_KEY, assetPair)
        val root = view
        if (root == null) {
            pendingBuy = buy
            return
        }
        // The binder, form and order book are all moved to the new pair so the three stay in step.
        tickerBinder?.setAssetPair(assetPair)
        root.findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).run {
            this.assetPair = assetPair
            switchToBuy(buy)
        }
        root.findViewById<XNTradeOrderBookView>(ViewIds.orderBookView).setAssetPair(assetPair)
        // Running subscriptions are rebuilt for the new pair; a stopped page stays stopped.
        if (tickerActive) {
            stopTicker()
            startTicker()
        }
    }

    fun startTicker() {
        // Without a view this returns before tickerActive is set, so a later call can still start.
        val root = view ?: return
        if (tickerActive) return
        tickerActive = true
        tickerBinder?.subscribe()
        root.findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).show()
        // An ETF pair's orders are checked against its net value, loaded again for each pair.
        val etf = assetPair2.takeIf { isEtf(it.assetPair) }?.name
        // A null net value becomes "0". A load error is shown, and the ticker stays running.
        if (etf != null) etfSub = Single.create<ETFNetValue> { it.suc(AppUtils.dataManager.getEtfNetValue(etf)) }.toObservableIo()
            .subscribe({ root.findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).etfNetValue = it.netValue ?: "0" }, { ErrorHandler.showError(it, activity) })
        // The order book reloads on each start, since stopTicker resets it.
        root.findViewById<XNTradeOrderBookView>(ViewIds.orderBookView).reload()
    }

    fun stopTicker() {
        val root = view ?: return
        if (!tickerActive) return
        tickerActive = false
        tickerBinder?.unsubscribe()
        etfSub?.dispose()
        // Stopping clears the form state and the order book, and startTicker rebuilds both.
        root.findViewById<XNTradeCreateOrderView>(ViewIds.createOrderView).resetState()
        root.findViewById<XNTradeOrderBookView>(ViewIds.orderBookView).reset()
    }

    override fun onResume() {
        super.onResume()
        // A resumed page starts only when it and its parent are both shown, so a hidden tab does
        // not stream. requireParentFragment throws if this page is not nested in a fragment.
        if (requireParentFragment().isVisible && isVisible) {
            startTicker()
        }
    }

    override fun onPause() {
        super.onPause()
        stopTicker()
    }

    override fun onVisible() {
        super.onVisible()
        startTicker()
    }

    override fun onInvisible() {
        super.onInvisible()
        stopTicker()
    }

    companion object {
        /**
         * Preference key holding the last pair, read back by assetPair2 on a later visit.
         */
        private const val LAST_ASSET_PAIR_KEY = "xn_trade_last_asset_pair_key"
        private const val DEFAULT_PAIR_NAME = "BTC-USDT"
    }
}
