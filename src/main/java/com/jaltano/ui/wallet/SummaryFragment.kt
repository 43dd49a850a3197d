/*
 * Shows the wallet overview: a total balance with per-account sub-totals, a set of action buttons,
 * a rotating pager of earn products and a list of held assets whose rows can expand into
 * per-account rows. Data flows from onResume or a swipe into refreshData, which loads the asset
 * group and account summary through ApiClient inside an Rx Single and stores them in fields. When
 * that load succeeds, refreshData redraws the balances, action buttons and list. The mixin total
 * comes from a separate Single that runs only after a MixinStateEvent moves the state off
 * UNAUTHORIZED. The hidden-balance flag from WalletFragment is applied to the header views and,
 * through AssetSummaryAdapter, to every row. setupViews installs the adapter, listeners and
 * placeholders that later steps write into, and onDestroyView cancels the timer and subscriptions
 * before the view goes away.
 */
package com.jaltano.ui.wallet

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoFrameLayout
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoRelativeLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.FiatPrice
import com.jaltano.app.MixinStateEvent
import com.jaltano.app.render
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.AccTypes
import com.jaltano.model.AcctAccountSummary
import com.jaltano.model.AssetAccounts
import com.jaltano.model.EarnProduct
import com.jaltano.model.HotEarnType
import com.jaltano.model.MixinOAuthState
import com.jaltano.ui.TabTextView
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EmptyView
import app.asset.filter.EarnProductManager
import app.asset.filter.Refreshable
import event.HideBalanceEvent
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import app.api.OtcAccountHelper
import app.util.PreferenceStore
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import transfer.AccountType
import transfer.TransferHelper
import app.util.ActivityLauncher
import app.util.DialogUtils
import app.util.TradeNavigator
import app.util.addStrings
import util.applyIo
import app.util.AppUtils.createLightDivider
import app.res.ApiClient
import app.util.emitSuccessIfActive
import app.util.formatDotHalf
import app.util.AppUtils.getAppDrawable
import app.util.getDefaultLogoUrl
import app.util.AppUtils.hideTextViews
import app.util.inflateLayout
import app.util.LanguageUtils.isChinese
import app.util.CommonUtils.isFlagDisabled
import app.util.AppUtils.isKycVerified
import util.isLightMode
import util.isMainAsset
import app.util.isPositive
import app.util.AppUtils.isSubAccount2
import app.util.AppUtils.isWithdrawOnly
import app.util.loadImage
import app.util.select
import app.util.setGone
import app.util.setRightDrawable
import app.util.setVisible
import app.util.ErrorHandler
import app.util.toDecimal
import app.util.toH5Url
import app.util.AppUtils.trackEvent
import app.util.unselect
import util.xdp
import util.zeroDecimal
import java.math.BigDecimal

/**
 * Asset summary page inside WalletFragment: total asset summary, account sub-totals,
 * earn product slider and grouped asset list.
 */
@SuppressLint("SetTextI18n")
class SummaryFragment : AbsFragment(), Refreshable {
    override fun getLayoutId(): Int = R.layout.fragment_wallet_summary

    /**
     * Held while an asset load runs; refreshData starts a new load only when this is null or
     * disposed, so swipes and refresh() calls made during a load are dropped rather than stacked.
     */
    private var refreshDisposable: Disposable? = null
    /**
     * Tracks the mixin total request; it is disposed on UNAUTHORIZED and in onDestroyView, and
     * loadMixinTotal checks it so a second concurrent request is not started.
     */
    private var mixinDisposable: Disposable? = null
    /**
     * Sorted assets with a positive total, written by loadAssetsAsync and pushed into the adapter
     * by applyCachedAssets after the load succeeds; stays null until the first load finishes.
     */
    private var assetAccounts: List<AssetAccounts>? = null
    /**
     * Latest account summary; while it is null, updateBalances binds no account totals and
     * updateActionButtons shows the regular deposit/withdraw layout.
     */
    private var accountSummary: AcctAccountSummary? = null
    /**
     * Sum in BTC for the mixin section; while it is null updateBalances skips that section, which
     * is why the UNAUTHORIZED case resets it.
     */
    private var mixinTotalBtc: BigDecimal? = null
    /**
     * Set on the first onResume after a view is created and cleared in onDestroyView, so each new
     * view loads once on resume and refresh() is ignored until then.
     */
    private var loaded = false
    /**
     * Bound to the looper of the thread that constructs the fragment; when that thread has no
     * looper this is null, and the earn pager then never auto-scrolls.
     */
    private val handler = Looper.myLooper()?.let { Handler(it) }
    /**
     * Created on first use so the EmptyView can be built with parentAct; the empty view is what
     * the list shows when the adapter holds no rows.
     */
    private val assetAdapter by lazy {
        AssetSummaryAdapter().apply {
            val emptyView = EmptyView(parentAct).apply {
                setMessage(getString(R.string.str_not_has_assets))
            }
            setEmptyView(emptyView)
        }
    }
    /**
     * Starts as UNAUTHORIZED, so refreshData skips the mixin request until a MixinStateEvent
     * reports another state.
     */
    private var mixinState = MixinOAuthState.State.UNAUTHORIZED
    /**
     * Read by AssetSummaryAdapter.convert; while true every row renders placeholder text, and
     * applyCachedAssets clears it before setting real data.
     */
    private var showPlaceholder = true

    /**
     * Receives every posted event type but reacts only to a MixinStateEvent whose state differs
     * from the current one and to HideBalanceEvent; anything else falls through the when.
     */
    @Subscribe
    fun onEvent(event: Any) {
        when {
            // Comparing against the stored state filters out repeated events, so a second event
            // with the same state neither disposes nor restarts the request.
            event is MixinStateEvent && mixinState != event.state -> {
                mixinState = event.state
                when (mixinState) {
                    MixinOAuthState.State.UNAUTHORIZED -> {
                        // Disposing first stops a request still in flight from writing
                        // mixinTotalBtc, because loadMixinTotal checks the emitter before
                        // assigning.
                        mixinDisposable?.dispose()
                        requireView().findViewById<FrameLayout>(ViewIds.mixinLayout).setGone()
                        mixinTotalBtc = null
                    }
                    else -> {
                        // Any state other than UNAUTHORIZED loads the total; loadMixinTotal
                        // returns early if a request is already running.
                        loadMixinTotal()
                    }
                }
            }
            event is HideBalanceEvent -> {
                setHideBalance(event.hidden)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and the placeholder list are installed here, before onResume triggers the
        // first load that writes into them.
        setupViews()
    }

    /**
     * Entry point from the Refreshable interface; it does nothing before the first onResume load,
     * or once the fragment has no parent activity.
     */
    override fun refresh() {
        if (loaded && parentAct != null) {
            refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume of a view triggers a load; later resumes keep the existing data
        // and rely on a swipe or refresh().
        if (!loaded) {
            loaded = true
            refreshData()
        }
        // Show KYC tip only if not verified and not dismissed
        if (isKycVerified || PreferenceStore.get("wallet_kyc_tip_shown", false)) {
            requireView().findViewById<View>(ViewIds.walletSumTipLayout).setGone()
        } else {
            requireView().findViewById<View>(ViewIds.walletSumTipLayout).setVisible()
        }
    }

    override fun onDestroyView() {
        // The timer is stopped first because autoScrollTask calls requireView, which throws once
        // the view is destroyed; the disposables are cut before their callbacks can reach the
        // views.
        stopAutoScroll()
        refreshDisposable?.dispose()
        mixinDisposable?.dispose()
        super.onDestroyView()
        // Reset so that the next view's first onResume performs a fresh load.
        loaded = false
    }

    //region summary

    private fun setHideBalance(hidden: Boolean) {
        // The adapter rebinds all rows with the new flag before the header is masked or redrawn.
        assetAdapter.setBalanceHidden(hidden)
        WalletFragment.setEyeIcon(requireView().findViewById<CheckBox>(ViewIds.hideCb), hidden)
        // updateBalances returns early while WalletFragment.isAssetHidden is set, so the unhide
        // path depends on that flag already being false when hidden is false.
        if (hidden) hideBalances() else updateBalances()
    }

    private fun hideBalances() {
        // The question-mark hint is removed while values are masked; updateBalances puts it back
        // when they are shown again.
        requireView().findViewById<DiyFontTextView>(ViewIds.totalFiatTv)
            .setRightDrawable(null)
        val views = arrayOf<TextView>(
            requireView().findViewById<DiyFontTextView>(ViewIds.totalBTCTv),
            requireView().findViewById<DiyFontTextView>(ViewIds.totalFiatTv),
            requireView().findViewById<TextView>(ViewIds.fundBtcTv),
            requireView().findViewById<TextView>(ViewIds.fundFiatTv),
            requireView().findViewById<TextView>(ViewIds.tradeBtcTv),
            requireView().findViewById<TextView>(ViewIds.tradeFiatTv),
            requireView().findViewById<TextView>(ViewIds.cofferBtcTv),
            requireView().findViewById<TextView>(ViewIds.cofferFiatTv),
            requireView().findViewById<TextView>(ViewIds.mixinBtcTv),
            requireView().findViewById<TextView>(ViewIds.mixinFiatTv)
        )
        // Header, account and mixin fields are masked together, whether or not the mixin section
        // is visible.
        hideTextViews(*views)
    }

    private fun updateActionButtons() {
        // The regular layout is used for the second sub-account type, before any summary has
        // arrived, or when the total balance is positive; only a loaded summary with a zero or
        // negative total switches to the zero-asset layout.
        if (isSubAccount2 || accountSummary == null ||
            accountSummary?.total?.balance?.toDecimal()?.isPositive() == true
        ) {
            requireView().findViewById<DittoTextView>(ViewIds.zeroAssetTip).setGone()
            val depositButton = requireView().findViewById<DittoTextView>(ViewIds.primaryActionTv)
            // Both layouts use the same button views, so each branch resets visibility, text and
            // listener; otherwise a label or handler from the other layout would remain.
            if (LoginUser.getInstance().isSubAccount()) depositButton.setGone() else depositButton.setVisible()
            // Deposit is disabled for withdraw-only accounts in this layout.
            depositButton.isEnabled = !isWithdrawOnly
            depositButton.textResource = R.string.str_deposit
            depositButton.setOnClickListener { onDepositClicked() }
            val withdrawButton = requireView().findViewById<DittoTextView>(ViewIds.secondaryActionTv)
            if (LoginUser.getInstance().isSubAccount()) withdrawButton.setGone() else withdrawButton.setVisible()
            withdrawButton.textResource = R.string.str_withdraw
            withdrawButton.setOnClickListener {
                trackEvent("Wallet/overview/withdrawal")
                TradeNavigator.openWithdrawList(parentAct as AbsActivity)
            }
            val transferButton = requireView().findViewById<DittoTextView>(ViewIds.transferTv)
            transferButton.setVisible()
            transferButton.setOnClickListener {
                trackEvent("Wallet/overview/transfer")
                // Opens the transfer screen preset to AccountType.XN and USDT.
                TransferHelper.openTransfer(
                    parentAct as AbsActivity,
                    AccountType.XN,
                    "USDT"
                )
            }
        } else {
            requireView().findViewById<DittoTextView>(ViewIds.zeroAssetTip).setVisible()

            val buyBtc = requireView().findViewById<DittoTextView>(ViewIds.primaryActionTv)
            buyBtc.setVisible()
            // Restores the enabled state that the regular branch may have cleared for
            // withdraw-only accounts, since this is the same view.
            buyBtc.isEnabled = true
            buyBtc.textResource = R.string.wallet_quick_buy
            buyBtc.setOnClickListener {
                // Channel is 2 only when isFlagDisabled is true and the language is not Chinese;
                // every other combination passes 0.
                val channel = if (isFlagDisabled() && isChinese().not()) 2 else 0
                OtcAccountHelper.showOtcMarkets(parentAct as AbsActivity, channel)
            }

            val depositButton = requireView().findViewById<DittoTextView>(ViewIds.secondaryActionTv)
            if (LoginUser.getInstance().isSubAccount()) depositButton.setGone() else depositButton.setVisible()
            depositButton.textResource = R.string.str_deposit
            depositButton.setOnClickListener {
                // In this layout the deposit button starts AssetListDepositActivity directly,
                // without the tracking event that onDepositClicked sends.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity(), AssetListDepositActivity::class.java, emptyArray<Pair<String, Any?>>())
            }

            val transferButton = requireView().findViewById<DittoTextView>(ViewIds.transferTv)
            // Transfer stays hidden while the zero-asset layout is shown.
            transferButton.setGone()
        }
    }

    /**
     * Used only by the regular layout's deposit button; it records the click event and then starts
     * AssetListDepositActivity.
     */
    private fun onDepositClicked() {
        trackEvent("Wallet/overview/deposit")
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(requireActivity(), AssetListDepositActivity::class.java, emptyArray<Pair<String, Any?>>())
    }

    private fun updateBalances() {
        // Balances stay masked while hidden
        if (WalletFragment.isAssetHidden) return
        // Writes one BTC amount and its fiat value. For example, with showUnit true an amount of
        // 0.5 becomes the formatDotHalf output followed by " BTC", while the total row passes
        // false and gets no suffix. When FiatPrice returns no value, the fiat view shows the
        // hold_long string.
        fun bindBalance(amount: String, text: TextView, fiat: TextView, showUnit: Boolean) {
            // Render plaintext; currency unit appended in text for non-total areas
            val label = amount.formatDotHalf(8, false).toString() +
                if (showUnit) " BTC" else ""
            text.text = label
            val fiatAmount = FiatPrice.getInBtc(amount)
            if (fiatAmount != null) fiat.render(fiatAmount, false)
            else fiat.setText(R.string.hold_long)
        }

        // Nothing in this block runs until loadAssetsAsync has stored a summary.
        accountSummary?.also { summary ->
            requireView().findViewById<DiyFontTextView>(ViewIds.totalBTCTv).also {
                bindBalance(summary.total.balance, it, view?.findViewById<DiyFontTextView>(
                    ViewIds.totalFiatTv
                )!!, false)
            }
            requireView().findViewById<DiyFontTextView>(ViewIds.totalFiatTv).run {
                // Restores the hint icon that hideBalances removed; tapping the view opens the
                // hint dialog set up in setupViews.
                setRightDrawable(getAppDrawable(R.drawable.ic_grey_question_mark))
            }
            // The trading figure is the string sum of the spot, margin, otc and contract totals,
            // so 0.1, 0.2, 0 and 0.05 show as 0.35 BTC; funding and coffer get their own rows.
            val tradingHeld = summary.spot.totalBalance
                .addStrings(summary.margin.totalBalance)
                .addStrings(summary.otc.totalBalance)
                .addStrings(summary.contract.totalBalance)
            val cofferHeld = summary.coffer.totalBalance
            requireView().findViewById<TextView>(ViewIds.fundBtcTv).also {
                bindBalance(summary.funding.totalBalance, it, view?.findViewById<TextView>(ViewIds.fundFiatTv)!!, true)
            }
            requireView().findViewById<TextView>(ViewIds.tradeBtcTv).also {
                bindBalance(tradingHeld, it, view?.findViewById<TextView>(ViewIds.tradeFiatTv)!!, true)
            }
            requireView().findViewById<TextView>(ViewIds.cofferBtcTv).also {
                bindBalance(cofferHeld, it, view?.findViewById<TextView>(ViewIds.cofferFiatTv)!!, true)
            }
        }
        // Runs only once loadMixinTotal has stored a non-null total; it reveals the section and
        // raises the list's minimum height from the 193 dp set in setupViews to 257 dp.
        mixinTotalBtc?.toPlainString()?.also { mixinTotal ->
            requireView().findViewById<FrameLayout>(ViewIds.mixinLayout).setVisible()
            requireView().findViewById<RecyclerView>(ViewIds.assetList).minimumHeight =
                257.xdp
            bindBalance(mixinTotal, view?.findViewById<TextView>(ViewIds.mixinBtcTv)!!, view?.findViewById<TextView>(ViewIds.mixinFiatTv)!!, true)
        }
    }

    private fun loadMixinTotal() {
        // A request that is not yet disposed is left alone; a null or disposed one lets a new
        // request start.
        if (mixinDisposable?.isDisposed == false) return
        // The ApiClient calls are made synchronously inside the Single, and applyIo decides where
        // they run.
        val d = Single.create<String> { em ->
            var total = ApiClient.getInstance().getMixinAccountSummary()?.totalBTC
                ?.toDecimal()
            // When merged, the balance total is added to the summary total, with a missing balance
            // counted as zero; if the summary total is null it stays null.
            if (WalletFragment.isMixinMerged()) {
                total = total?.add(
                    ApiClient.getInstance().getMixinAccountBalance()?.totalBTC?.toDecimal() ?: zeroDecimal()
                )
            }
            // Skipping the write after disposal keeps a late result from overwriting an
            // UNAUTHORIZED reset or reaching a destroyed view.
            if (!em.isDisposed) mixinTotalBtc = total
            em.emitSuccessIfActive("")
        }.applyIo().subscribe({
            // The emitted string is ignored; success only triggers a redraw that reads
            // mixinTotalBtc.
            updateBalances()
        }, {
            // Errors go to SessionExpiryHandler.handleAuthError rather than to the generic error
            // display used by refreshData.
            SessionExpiryHandler.handleAuthError(it)
        })
        mixinDisposable = d
    }

    //endregion

    //region assets

    private fun setupViews() {
        // Pull-to-refresh reuses refreshData; the spinner is turned off in that method's
        // doFinally, or in the doFinally of the load already running if a new one is skipped.
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
            refreshData()
        }
        requireView().findViewById<LinearLayout>(ViewIds.toolsContainer).setGone()
        requireView().findViewById<View>(ViewIds.contractDivider).setVisible()

        requireView().findViewById<DiyFontTextView>(ViewIds.totalBTCTitle).textResource = R.string.total_asset_in_btc

        requireView().findViewById<DiyFontTextView>(ViewIds.totalFiatTv).setOnClickListener {
            DialogUtils.showHint(
                parentAct as AbsActivity, getString(R.string.str_summary_hint_dialog_tip), getString(R.string.str_summary_hint_dialog_content), null
            )
        }
        WalletFragment.bindHideAssetToggle(requireView().findViewById<LinearLayout>(ViewIds.hideLayout), requireView().findViewById<CheckBox>(ViewIds.hideCb))

        requireView().findViewById<LinearLayout>(ViewIds.summaryLayout).also { summaryLl ->
            summaryLl.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // A transparent 10 by 1 dp drawable shown only between children acts as spacing rather
            // than a visible line.
            summaryLl.dividerDrawable = ShapeDrawable(RectShape()).also {
                it.paint.color = Color.TRANSPARENT
                it.intrinsicWidth = 10.xdp
                it.intrinsicHeight = 1.xdp
            }
        }
        // KYC tip
        requireView().findViewById<View>(ViewIds.walletSumTipLayout).setOnClickListener {
            ActivityLauncher.verifyIdentity(parentAct)
        }
        requireView().findViewById<ImageView>(ViewIds.walletSumTipClose).setOnClickListener {
            requireView().findViewById<View>(ViewIds.walletSumTipLayout).setGone()
            // Storing the flag keeps the tip hidden on later onResume checks.
            PreferenceStore.put("wallet_kyc_tip_shown", true)
        }

        // Called before any data exists, so accountSummary is null and the regular button layout
        // shows until the first load completes.
        updateActionButtons()

        requireView().findViewById<TabTextView>(ViewIds.tabAccount).also {
            it.setOnClickListener {
                setAccountTab(true)
            }
        }
        requireView().findViewById<TabTextView>(ViewIds.tabAsset).also {
            it.setOnClickListener {
                setAccountTab(false)
            }
        }

        // Initialize assets list with placeholders (view shows placeholder mode until real data arrives)
        requireView().findViewById<RecyclerView>(ViewIds.assetList).also {
            it.adapter = assetAdapter
            // Three empty AssetAccounts rows act as placeholders; convert renders them as
            // hold_long text because showPlaceholder is still true.
            assetAdapter.setNewData(List(3) { AssetAccounts() })
            it.addItemDecoration(createLightDivider(parentAct, false))
            // This is the minimum height while the mixin section is absent; updateBalances raises
            // it when that section appears.
            it.minimumHeight = 193.xdp
        }

        // Quick entries: switch to corresponding sub-tab
        requireView().findViewById<FrameLayout>(ViewIds.fundLayout).setOnClickListener {
            trackEvent("Wallet/overview/funding")
            (parentFragment as WalletFragment).requireView().findViewById<ViewPager>(ViewIds.mViewPager).also {
                // Index 1 of the parent WalletFragment's pager; the trade, coffer and mixin
                // entries use 2, 3 and 4, so these numbers follow that pager's page order.
                it.currentItem = 1
            }
        }
        requireView().findViewById<FrameLayout>(ViewIds.tradeLayout).setOnClickListener {
            trackEvent("Wallet/overview/trading")
            (parentFragment as WalletFragment).requireView().findViewById<ViewPager>(ViewIds.mViewPager).also {
                it.currentItem = 2
            }
        }
        requireView().findViewById<FrameLayout>(ViewIds.cofferLayout).setOnClickListener {
            trackEvent("Wallet/overview/earn")
            (parentFragment as WalletFragment).requireView().findViewById<ViewPager>(ViewIds.mViewPager).also {
                it.currentItem = 3
            }
        }
        // The coffer entry is hidden for sub-accounts, in the same way as the deposit and withdraw
        // buttons in updateActionButtons.
        requireView().findViewById<FrameLayout>(ViewIds.cofferLayout).visibility =
            if (LoginUser.getInstance().isSubAccount()) View.GONE else View.VISIBLE
        requireView().findViewById<FrameLayout>(ViewIds.mixinLayout).setOnClickListener {
            trackEvent("Wallet/overview/mixin")
            (parentFragment as WalletFragment).requireView().findViewById<ViewPager>(ViewIds.mViewPager).also {
                it.currentItem = 4
            }
        }

        // Applies the stored hidden state before the first load, so values are masked from the
        // start when it is set.
        setHideBalance(WalletFragment.isAssetHidden)
        loadEarnProducts()
        // The last chosen tab is restored by clicking it, which runs setAccountTab and writes the
        // same preference back; the account tab is the default.
        if (PreferenceStore.get("last_show_account", true)) {
            requireView().findViewById<TabTextView>(ViewIds.tabAccount).callOnClick()
        } else {
            requireView().findViewById<TabTextView>(ViewIds.tabAsset).callOnClick()
        }
    }

    /**
     * After each call exactly one tab is selected and one content layout is visible; the choice is
     * saved so setupViews can restore it next time.
     */
    private fun setAccountTab(showAccount: Boolean) {
        if (showAccount) {
            requireView().findViewById<TabTextView>(ViewIds.tabAccount).also { accountTab ->
                accountTab.select()
            }
            requireView().findViewById<TabTextView>(ViewIds.tabAsset).unselect()
            requireView().findViewById<DittoLinearLayout>(ViewIds.accountLayout).setVisible()
            requireView().findViewById<DittoRelativeLayout>(ViewIds.groupLayout).setGone()
        } else {
            requireView().findViewById<TabTextView>(ViewIds.tabAccount).unselect()
            requireView().findViewById<TabTextView>(ViewIds.tabAsset).also { assetTab ->
                assetTab.select()
            }
            requireView().findViewById<DittoLinearLayout>(ViewIds.accountLayout).setGone()
            requireView().findViewById<DittoRelativeLayout>(ViewIds.groupLayout).setVisible()
        }
        PreferenceStore.put("last_show_account", showAccount)
    }

    private fun refreshData() {
        // True when no load has started or the previous one has ended; RxJava marks a finished
        // subscription as disposed, so a later call can start again.
        if (refreshDisposable?.isDisposed != false) {
            refreshDisposable = Single.create<String> { em ->
                loadAssetsAsync(em)
            }.applyIo().doFinally {
                stopRefreshing()
            }.subscribe({
                // All three steps read fields that loadAssetsAsync wrote during this run.
                updateBalances()
                updateActionButtons()
                applyCachedAssets()
            }, { e ->
                ErrorHandler.showError(e, parentAct)
            })
        }
        // The mixin total is refreshed separately from the asset load, even when that load was
        // skipped because another one is running.
        if (mixinState != MixinOAuthState.State.UNAUTHORIZED) {
            loadMixinTotal()
        }
    }

    /**
     * Runs inside the Single; it stores the sorted assets and the summary in fields instead of
     * emitting them, and the emitted empty string only signals completion.
     */
    private fun loadAssetsAsync(em: SingleEmitter<String>) {
        // Orders rows by BTC value, largest first.
        val btcDesc: Comparator<AssetAccounts> = Comparator { o1, o2 ->
            compareValues(o2.btc.toDecimal(), o1.btc.toDecimal())
        }
        // Rows with equal BTC value fall back to the total amount, largest first.
        val totalDesc: Comparator<AssetAccounts> = Comparator { o1, o2 ->
            btcDesc.compare(
                o1, o2
            ).let {
                if (0 == it) compareValues(o2.total.toDecimal(), o1.total.toDecimal()) else it
            }
        }
        // The next tie-break applies compareValues to isMainAsset, which orders false before true,
        // so on a tie a row for which isMainAsset returns false comes first.
        val mainAssetOrder: Comparator<AssetAccounts> = Comparator { o1, o2 ->
            totalDesc.compare(o1, o2).let {
                if (0 == it) compareValues(
                    isMainAsset(o1.asset.symbol),
                    isMainAsset(o2.asset.symbol)
                ) else it
            }
        }

        // Assets with a zero or negative total are dropped. Example: A (btc 0.5, total 10), B (btc
        // 0.5, total 20) and C (btc 1, total 1) sort as C, B, A. Rows equal on every earlier key
        // are ordered alphabetically by symbol.
        assetAccounts = ApiClient.getInstance().getAssetGroup().assets
            .filter { it.total.toDecimal().isPositive() }
            .sortedWith(Comparator { o1, o2 ->
                mainAssetOrder.compare(o1, o2).let {
                    if (0 == it) compareValues(
                        o1.asset.symbol,
                        o2.asset.symbol
                    ) else it
                }
            })

        // An exception from either ApiClient call reaches the error callback in refreshData;
        // assetAccounts may already hold the new list, but it is not applied to the adapter.
        accountSummary = ApiClient.getInstance().getAcctAccountSummary()
        em.emitSuccessIfActive("")
    }

    private fun stopRefreshing() {
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false
    }

    private fun applyCachedAssets() {
        // Without loaded assets the placeholder rows stay; once data arrives, showPlaceholder is
        // never set back to true.
        assetAccounts?.also {
            showPlaceholder = false
            assetAdapter.setNewData(it)
        }
    }

    private fun loadEarnProducts() {
        // The callback picks at most five products: up to three DUAL and then up to two DNT, each
        // limited to the three listed symbols. For example, if four DUAL and one DNT match, the
        // pages are DUAL, DUAL, DUAL, DNT.
        EarnProductManager.loadProducts { data ->
            val selectedList = arrayListOf<EarnProduct>()
            val selectedIds = listOf("BTC", "ETH", "EOS")
            selectedList.addAll(data.filter { it.type == HotEarnType.DUAL && selectedIds.contains(it.symbol) }.take(3))
            selectedList.addAll(data.filter { it.type == HotEarnType.DNT && selectedIds.contains(it.symbol) }.take(2))
            // When nothing matches, the earn section keeps its layout visibility and no timer
            // starts.
            if (selectedList.isEmpty()) return@loadProducts
            val stripViews = arrayListOf<View>()
            // Indicator children past the product count are hidden. For example, with three
            // products and five children, children 3 and 4 are hidden and children 0 to 2 form the
            // strip.
            requireView().findViewById<LinearLayout>(ViewIds.earnIndicator).also {
                for (i in 0 until it.childCount) {
                    it.getChildAt(i).also {
                        if (i >= 0 && i < selectedList.size) {
                            stripViews.add(it)
                        } else {
                            it.setGone()
                        }
                    }
                }
            }
            // Both values are applied as layout widths: 6 dp for an unselected dot and 12 dp for
            // the selected one.
            val unselectedMargin = 6.xdp
            val selectedMargin = 12.xdp
            requireView().findViewById<ViewPager>(ViewIds.earnPager).also {
                it.adapter = EarnPagerAdapter(selectedList)
                it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(
                        position: Int, positionOffset: Float, positionOffsetPixels: Int
                    ) {
                    }

                    // Only the previously selected dot is shrunk and only the dot at position is
                    // widened; a position beyond the strip's size selects no dot.
                    override fun onPageSelected(position: Int) {
                        stripViews.size.minus(1).also { last ->
                            for (i in 0..last) {
                                stripViews[i].also { selectableView ->
                                    if (selectableView.isSelected) {
                                        selectableView.unselect()
                                        selectableView.layoutParams = selectableView.layoutParams.also {
                                            it.width = unselectedMargin
                                        }
                                    }
                                    if (i == position) {
                                        selectableView.select()
                                        selectableView.layoutParams = selectableView.layoutParams.also {
                                            it.width = selectedMargin
                                        }
                                    }
                                }
                            }
                        }
                        // Restarting the timer here keeps the rotation going: each automatic or
                        // manual page change reposts the task, so a swipe also resets the 3 second
                        // delay.
                        stopAutoScroll()
                        startAutoScroll()
                    }
                })
            }
            // The first dot is marked by hand because attaching the adapter does not call
            // onPageSelected for the initial page.
            stripViews[0].select()
            view?.findViewById<DittoFrameLayout>(ViewIds.earnRecLayout)?.setVisible()
            // Posts the first tick; later ticks are posted from onPageSelected.
            startAutoScroll()
        }
    }

    private fun startAutoScroll() {
        // Fires once after 3000 ms; it repeats only because the resulting page change calls
        // startAutoScroll again.
        handler?.postDelayed(autoScrollTask, 3000)
    }

    private fun stopAutoScroll() {
        // Removes a pending tick, so a swipe or a destroyed view does not leave two ticks queued.
        handler?.removeCallbacks(autoScrollTask)
    }

    /**
     * Advances the earn pager by one page, wrapping to the first. With 5 pages and page 4 showing,
     * next is 5, which is not below the count, so page 0 is shown. With one page the target equals
     * the current page, ViewPager reports no selection change, and no further tick is posted.
     */
    private val autoScrollTask = Runnable {
        val pager = requireView().findViewById<ViewPager>(ViewIds.earnPager)
        val next = requireView().findViewById<ViewPager>(ViewIds.earnPager).currentItem.plus(1)
        pager.setCurrentItem(
            if (next >= requireView().findViewById<ViewPager>(ViewIds.earnPager).adapter?.count
                    ?: 0
            ) 0 else next
        )
    }

    //endregion

    private inner class EarnPagerAdapter(private val data: List<EarnProduct>) : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * Each page's own view serves as its key, so an identity comparison is enough.
         */
        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun getCount(): Int {
            return data.size
        }

        /**
         * Each page is inflated fresh, added to the container and returned as its key; destroyItem
         * later removes that same view.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = inflateLayout(parentAct, R.layout.view_rec_earn)
            val p = data[position]
            // The title names the product type with its symbol; any type other than DUAL or DNT
            // gets the generic finance label without a symbol.
            item.findViewById<TextView>(ViewIds.earnTitle).text = when (p.type) {
                HotEarnType.DUAL -> getString(R.string.coffer_dual_inv) + " ${p.symbol}"
                HotEarnType.DNT -> getString(R.string.coffer_earn_dnt) + " ${p.symbol}"
                else -> getString(R.string.coffer_finance)
            }
            item.findViewById<TextView>(ViewIds.earnRate).text = p.rate
            val rateItem = item.findViewById<ImageView>(ViewIds.earnImg)
            // DNT picks a light or dark logo by theme; every other type uses the dual logo.
            rateItem.imageResource = when (p.type) {
                    HotEarnType.DNT -> {
                        if (isLightMode()) {
                            R.drawable.ic_dnt_logo_l
                        } else {
                            R.drawable.ic_dnt_logo
                        }
                    }
                    else -> R.drawable.ic_dual_logo
                }
            item.setOnClickListener {
                ActivityLauncher.openUrl(
                    parentAct, when (p.type) {
                        // DUAL opens the dual path and every other type the structure path; both
                        // pass the product id as board and the symbol as asset before toH5Url is
                        // applied.
                        HotEarnType.DUAL -> "dual?board=" + p.id + "&asset=${p.symbol}"
                        else -> "structure?board=" + p.id + "&asset=${p.symbol}"
                    }.toH5Url()
                )
            }
            container.addView(item)
            return item
        }
    }

    private inner class AssetSummaryAdapter :
        BaseAdapter<AssetAccounts, BaseViewHolder>(R.layout.item_summary_group) {
        /**
         * Expanded rows are remembered by symbol rather than by position, so the state survives
         * rebinding and reordering; rows with the same symbol share it.
         */
        private val expandedSymbols = mutableSetOf<String>()
        private var balanceHidden = false

        /**
         * notifyDataSetChanged rebinds every row, so the new mask reaches both the asset totals
         * and the per-account rows.
         */
        fun setBalanceHidden(hidden: Boolean) {
            balanceHidden = hidden
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: AssetAccounts) {
            val assetIcon = helper.getView<ImageView>(R.id.assetIcon)
            val assetName = helper.getView<TextView>(R.id.assetName)
            val assetFullName = helper.getView<TextView>(R.id.assetFullName)
            val totalTv = helper.getView<TextView>(R.id.assetTotal)
            val fiatTv = helper.getView<TextView>(R.id.assetFiat)
            // Placeholder rows stop here, so they get no listeners and no account rows.
            if (showPlaceholder) {
                assetIcon.imageResource = R.drawable.coin_placeholder
                assetName.textResource = R.string.hold_long
                assetFullName.textResource = R.string.hold_long
                totalTv.textResource = R.string.hold_long
                fiatTv.textResource = R.string.hold_long
                return
            }
            assetIcon.loadImage(item.asset.logo?.getDefaultLogoUrl())
            assetName.text = item.asset.symbol
            assetFullName.text = item.asset.name
            if (balanceHidden) {
                hideTextViews(totalTv, fiatTv)
            } else {
                totalTv.text = item.total
                // The row's fiat value is derived from the asset's btc field, not from the total
                // shown beside it.
                FiatPrice.getInBtc(item.btc)?.also {
                    fiatTv.render(it, false)
                } ?: fiatTv.setText(R.string.hold_long)
            }
            val productList = helper.getView<LinearLayout>(R.id.productList)
            val isExpanded = expandedSymbols.contains(item.asset.symbol)
            if (isExpanded) productList.setVisible() else productList.setGone()
            val arrowImg = helper.getView<ImageView>(R.id.assetFold)
            // Rotation also records the fold state: -90 means expanded and 90 means collapsed, and
            // the click handler reads it back to decide which way to toggle.
            arrowImg.rotation = if (isExpanded) -90f else 90f
            arrowImg.setOnClickListener {
                when (arrowImg.rotation) {
                    -90f -> {
                        arrowImg.rotation = 90f
                        productList.setGone()
                        expandedSymbols.remove(item.asset.symbol)
                    }

                    90f -> {
                        arrowImg.rotation = -90f
                        productList.setVisible()
                        expandedSymbols.add(item.asset.symbol)
                    }
                }
            }
            // The whole fold area forwards its click to the arrow, so both go through one toggle
            // path.
            helper.getView<View>(R.id.assetFoldLayout).setOnClickListener {
                arrowImg.callOnClick()
            }
            // Account rows are rebuilt on each bind because a recycled holder may still contain
            // rows from another asset.
            productList.removeAllViews()
            // Each account pair with a positive balance gets one row labelled by its AccTypes
            // value; a null or non-positive balance produces no row.
            item.getAccounts().forEach { p ->
                p.second?.balance
                    ?.takeIf { it.toDecimal().isPositive() }?.also { balanceStr ->
                        val productView =
                            inflateLayout(parentAct, R.layout.item_summary_group_acct)
                        productView.findViewById<DiyFontTextView>(ViewIds.assetAccount).textResource = when (p.first) {
                                AccTypes.FUND -> R.string.str_fund_account
                                AccTypes.SPOT -> R.string.exchange_account_str
                                AccTypes.OTC -> R.string.otc_account_str
                                AccTypes.MARGIN -> R.string.str_margin_account
                                AccTypes.CONTRACT -> R.string.str_contract_account
                                AccTypes.COFFER -> R.string.coffer_account_str
                                AccTypes.MIXIN -> R.string.str_mixin_account
                            }
                        productView.findViewById<DiyFontTextView>(ViewIds.assetBalance).also {
                            it.text = balanceStr
                            if (balanceHidden) {
                                hideTextViews(it, productView.findViewById<DiyFontTextView>(
                                    ViewIds.assetFiat))
                            } else {
                                it.text = balanceStr
                                val btcStr =
                                    p.second?.btc ?: "0"
                                // When no fiat value is available the lambda returns early, and
                                // the fiat view keeps its inflated content.
                                val fiat = FiatPrice.getInBtc(btcStr) ?: return@also
                                productView.findViewById<DiyFontTextView>(ViewIds.assetFiat)
                                    .render(fiat, false)
                            }
                        }
                        productList.addView(productView)
                    }
            }
        }
    }
}
