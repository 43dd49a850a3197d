/*
 * Shows one wallet account's assets (spot, OTC or funding, picked by the "type" argument) as a
 * RecyclerView list under an inflated header that holds totals, action buttons, a search box and a
 * hide-zero checkbox. Pull-to-refresh, refresh() and showContent() all lead to loadAccounts, which
 * fetches and sorts the accounts, keeps them in data, and then calls showSummaryValues for the
 * header and filterAssetList for the rows. Search text, the hide-zero choice and the hide-balance
 * state live in WalletFragment fields, so other wallet tabs share them and onResume writes them
 * back into this tab. initRecyclerView must run first inside initListeners, because it creates
 * mHeaderView and mAdapter for everything that follows. hasLoaded blocks loading and the
 * maintenance view until the first onResume, and the spot or OTC status receiver is registered in
 * onViewCreated and unregistered in onDestroy by the same accType switch.
 */
package com.jaltano.ui.wallet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.AccTypes
import com.jaltano.model.AcctValuatedAccount
import com.jaltano.model.AcctValuatedAccounts
import com.jaltano.ui.DashTextView
import com.jaltano.ui.index.LiquidityRecordActivity
import com.jaltano.ui.trade.OTCOrdersActivity
import com.jaltano.ui.trade.OTCTradeFragment
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EditTextPlushView
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.TradeNavigator
import app.util.endsWithIgnoreCase
import app.util.emitSuccessIfActive
import app.util.formatAmount
import app.util.getSerializableCompat
import app.util.inflateLayout
import app.util.isNonZero
import app.util.roundScale
import app.util.setGone
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.startsWithIgnoreCase
import app.util.toH5Url
import app.util.toObservableIo
import app.asset.filter.Refreshable
import com.jaltano.app.AssetHideEvent
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textResource
import app.api.OtcAccountHelper
import app.util.PreferenceStore
import transfer.AccountType
import transfer.TransferHelper

/**
 * Implements Refreshable through refresh(), which does nothing until hasLoaded is true and an
 * activity is attached.
 */
class AssetListFragment : AbsFragment(), Refreshable {

    /**
     * Set once in onViewCreated from the arguments and read by nearly every method, so any access
     * before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var accType: AccTypes
    private var pendingDisposable: Disposable? = null
    /**
     * Stays null until the first successful load; showSummaryValues and filterAssetList return
     * early while it is null, and a failed reload keeps the previous value.
     */
    private var data: AcctValuatedAccounts? = null // 所有币种钱包信息
    /**
     * Assigned at the end of initRecyclerView, after the header, click listener and placeholder
     * rows are in place.
     */
    private lateinit var mAdapter: ValuatedAccountAdapter
    /**
     * Inflated inside initRecyclerView; every header lookup in initListeners, applyHideZero and
     * onResume depends on that having run.
     */
    private lateinit var mHeaderView: View
    /**
     * Checked at the start of loadAccounts so that only one account request is in flight at a
     * time.
     */
    private var accountsDisposable: Disposable? = null
    private var summaryDisposable: Disposable? = null
    /**
     * Becomes true on the first onResume and false again in onDestroyView, so a recreated view
     * reloads on its next resume.
     */
    private var hasLoaded = false
    /**
     * Blank means no symbol filter; filterAssetList matches every symbol that starts with this
     * text, ignoring case.
     */
    private var inputText = ""
    /**
     * Holds the symbol of the last row the user tapped.
     */
    private var querySymbol = ""

    /**
     * Both receivers are created for every instance, but onViewCreated registers at most one of
     * them, matching accType.
     */
    private val spotModuleReceiver = SpotModuleReceiver()
    private val otcModuleReceiver = OTCModuleReceiver()

    companion object {
        // Stores the type under the "type" key, which onViewCreated reads back.
        fun newInstance(type: AccTypes): AssetListFragment {
            val fragment = AssetListFragment()
            val bundle = Bundle()
            bundle.putSerializable("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_wallet_asset_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or unreadable argument falls back to FUND.
        accType = arguments?.getSerializableCompat("type", AccTypes::class.java) ?: AccTypes.FUND
        // Listeners and the header are set up before any receiver can call showMaintenance or
        // showContent.
        initListeners()
        when (accType) {
            AccTypes.SPOT -> {
                // SPOT listens with the filter from AppUtils.createXnStatusFilter;
                // SpotModuleReceiver reacts to "action_xn_status" and "action_xn_status_off".
                session.registerReceiver(spotModuleReceiver, AppUtils.createXnStatusFilter())
            }

            AccTypes.OTC -> {
                // The filter lists exactly the two actions that OTCModuleReceiver handles.
                val otcStatusFilter = IntentFilter()
                otcStatusFilter.addAction("action_otc_status")
                otcStatusFilter.addAction("action_otc_status_off")
                session.registerReceiver(otcModuleReceiver, otcStatusFilter)
            }

            else -> {}
        }
    }

    /**
     * initRecyclerView is called before any header lookup below, because it inflates mHeaderView
     * and creates mAdapter; moving it later would make the search box, checkbox and applyHideZero
     * calls throw.
     */
    private fun initListeners() {
        // Pull-to-refresh reuses loadAccounts; its doFinally clears the spinner whether the load
        // succeeds or fails.
        requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(SuperSwipeRefreshLayout.OnPullRefreshListener {
            loadAccounts()
        })

        initRecyclerView()

        requireView().findViewById<View>(R.id.walletKycTipLayout).setOnClickListener {
            // Tapping the tip opens identity verification.
            ActivityLauncher.verifyIdentity(parentAct)
        }
        requireView().findViewById<ImageView>(R.id.iv_kyc_clear).setOnClickListener {
            requireView().findViewById<View>(R.id.walletKycTipLayout).setGone()
            // Saving this flag keeps the tip hidden on later resumes, since onResume checks it.
            PreferenceStore.put("wallet_kyc_tip_shown", true)
        }

        // 资产搜索
        mHeaderView.findViewById<EditTextPlushView>(R.id.search_text).apply {
            setClearable(true)
            setChangeListener(object : EditTextPlushView.ChangeListener() {
                override fun onChange(text: Editable) {
                    inputText = text.toString()
                    // Each edit filters the rows already held in data, with no new request.
                    filterAssetList()
                    // The text is mirrored into the floating search box and kept in
                    // WalletFragment.walletTabTag, which onResume writes back into both boxes.
                    setTextKeepCursor(requireView().findViewById<EditTextPlushView>(R.id.f_search_text), inputText)
                    WalletFragment.walletTabTag = inputText
                }
            })
            setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Maps accType to an analytics path; any other type gives a blank module, and
                    // then no event is sent.
                    val module = when (accType) {
                        AccTypes.SPOT -> "spot"
                        AccTypes.OTC -> "trading/otc"
                        AccTypes.FUND -> "funding"
                        else -> ""
                    }
                    if (!module.isBlank()) {
                        AppUtils.trackEvent("Wallet/$module/search")
                    }
                }
            }
        }

        // 点击悬浮搜索栏，滑到头部并聚焦搜索框
        requireView().findViewById<View>(R.id.id_search_view).setOnClickListener {
            // Position 0 is the header, so scrolling there brings the search box on screen before
            // it takes focus.
            requireView().findViewById<RecyclerView>(R.id.rv_wallet_list).scrollToPosition(0)
            mHeaderView.findViewById<EditTextPlushView>(R.id.search_text).requestFocus()
        }

        // 隐藏小额资产
        mHeaderView.findViewById<CheckBox>(R.id.cb_hide_zero_assets).setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().findViewById<CheckBox>(R.id.search_to_settings).isChecked = isChecked
            // The line above mirrors the state into the floating checkbox, whose listener sets
            // this one back; CompoundButton only notifies when the state changes, so the pair
            // settles after one round. This flag makes filterAssetList drop rows whose rounded
            // balance is zero.
            WalletFragment.needMixinRefresh = isChecked
            val module = when (accType) {
                AccTypes.SPOT -> "spot"
                AccTypes.OTC -> "trading/otc"
                AccTypes.FUND -> "funding"
                else -> ""
            }
            // Only turning the filter on is tracked, and only for the three known types.
            if (isChecked && !module.isBlank()) {
                AppUtils.trackEvent("Wallet/$module/hideZeroAssets")
            }
            // Rows are rebuilt at once, using the new flag.
            filterAssetList()
        }

        // 悬浮栏的复选框与头部复选框保持同步
        requireView().findViewById<CheckBox>(R.id.search_to_settings).setOnCheckedChangeListener { buttonView, isChecked ->
            mHeaderView.findViewById<CheckBox>(R.id.cb_hide_zero_assets).setChecked(isChecked)
        }

        // 应用全局隐藏偏好到资产列表
        applyHideZero(WalletFragment.isAssetHidden)
    }

    /** 应用隐藏余额状态到列表界面 */
    private fun applyHideZero(hidden: Boolean) {
        // Returns without touching views when no parent activity is attached.
        if (parentAct == null) return

        // RecyclerView item 层
        mAdapter.setHidden(hidden)

        // 头部栏
        val cb = mHeaderView.findViewById<CheckBox>(R.id.hideCb)
        // The eye checkbox icon follows the hidden state.
        WalletFragment.setEyeIcon(cb, hidden)
        if (hidden) {
            // All eight header amounts are hidden, including the liquidity and grid ones for types
            // that never show those layouts.
            AppUtils.hideTextViews(
                mHeaderView.findViewById<DiyFontTextView>(R.id.totalBTCTv),
                mHeaderView.findViewById<DiyFontTextView>(R.id.totalFiatTv),
                mHeaderView.findViewById<DiyFontTextView>(R.id.totalProfitBTCTv),
                mHeaderView.findViewById<DiyFontTextView>(R.id.totalProfitFiatTv),
                mHeaderView.findViewById<DiyFontTextView>(R.id.liq_balance),
                mHeaderView.findViewById<DiyFontTextView>(R.id.liq_fiat),
                mHeaderView.findViewById<DiyFontTextView>(R.id.grid_balance),
                mHeaderView.findViewById<DiyFontTextView>(R.id.grid_fiat),
            )
        } else {
            // Values are redrawn from data, not restored; showSummaryValues checks
            // WalletFragment.isAssetHidden rather than this argument, so amounts only come back
            // once that flag is false.
            showSummaryValues()
        }
    }

    /**
     * Shows and wires only the header buttons that fit accType; the other buttons keep their
     * layout default.
     */
    private fun initHeaderButtons() {
        val headerButtonsView = mHeaderView.findViewById<LinearLayout>(R.id.layout_buttons)

        // Transparent divider between the header buttons
        headerButtonsView.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        // The transparent drawable's intrinsic width sets that gap; its 1dp height just keeps it
        // from being zero.
        val dividerDrawable = ShapeDrawable(RectShape()).apply {
            paint.color = Color.TRANSPARENT
            intrinsicWidth = AppUtils.dpToPxInt(10)
            intrinsicHeight = AppUtils.dpToPxInt(1)
        }
        headerButtonsView.dividerDrawable = dividerDrawable

        when (accType) {
            AccTypes.SPOT -> {
                mHeaderView.findViewById<DittoTextView>(R.id.btn_trade).apply {
                    setVisible()
                    setOnClickListener(::openSpotTrade)
                }
                mHeaderView.findViewById<DittoTextView>(R.id.btn_transfer).apply {
                    setVisible()
                    setOnClickListener(::openSpotTransfer)
                }
            }

            AccTypes.OTC -> {
                mHeaderView.findViewById<DittoTextView>(R.id.btn_orders).apply {
                    setVisible()
                    setOnClickListener(::openOtcOrders)
                }
                val tradeButton = mHeaderView.findViewById<DittoTextView>(R.id.btn_trade)
                // In withdraw-only mode the OTC trade button is gone, but its click listener is
                // still attached.
                if (!AppUtils.isWithdrawOnly) {
                    tradeButton.setVisible()
                } else {
                    tradeButton.setGone()
                }
                tradeButton.setOnClickListener(::openOtcTrade)
                mHeaderView.findViewById<DittoTextView>(R.id.btn_transfer).apply {
                    setVisible()
                    setOnClickListener(::openOtcTransfer)
                }
            }

            AccTypes.FUND -> {
                mHeaderView.findViewById<DittoTextView>(R.id.btn_deposit).apply {
                    // For the isSubAccount2 case, deposit and withdraw are removed from the
                    // layout.
                    if (AppUtils.isSubAccount2) {
                        setGone()
                    } else {
                        setVisible()
                    }
                    // In withdraw-only mode deposit stays visible but cannot be clicked.
                    isEnabled = !AppUtils.isWithdrawOnly
                    setOnClickListener(::openDeposit)
                }
                mHeaderView.findViewById<DittoTextView>(R.id.btn_withdraw).apply {
                    if (AppUtils.isSubAccount2) {
                        setGone()
                    } else {
                        setVisible()
                    }
                    setOnClickListener(::openWithdraw)
                }
                mHeaderView.findViewById<DittoTextView>(R.id.btn_transfer).apply {
                    setVisible()
                    setOnClickListener(::openFundTransfer)
                }
            }

            else -> {}
        }
    }

    private fun openDeposit(v: View) {
        AppUtils.trackEvent("Wallet/funding/deposit")
        // Sets "is_withdraw_deposit_funding" before deposit opens; openWithdraw writes the same
        // flag.
        PreferenceStore.put("is_withdraw_deposit_funding", true)
        startActivity<AssetListDepositActivity>()
    }

    private fun openWithdraw(v: View) {
        AppUtils.trackEvent("Wallet/funding/withdrawal")
        PreferenceStore.put("is_withdraw_deposit_funding", true)
        // The cast to AbsActivity throws if the parent activity is of another type; the other
        // transfer and OTC handlers use the same cast.
        TradeNavigator.openWithdrawList(parentAct as AbsActivity)
    }

    private fun openFundTransfer(v: View) {
        AppUtils.trackEvent("Wallet/funding/transfer")
        TransferHelper.openTransfer(parentAct as AbsActivity, AccountType.XN, "USDT")
    }

    private fun openSpotTrade(v: View) {
        AppUtils.trackEvent("Wallet/trading/spot/trading")
        ActivityLauncher.openTradePage(parentAct, null, true)
    }

    private fun openSpotTransfer(v: View) {
        AppUtils.trackEvent("Wallet/trading/spot/transfer")
        TransferHelper.openTransfer(parentAct as AbsActivity, AccountType.XN, "USDT")
    }

    private fun openOtcOrders(v: View) {
        AppUtils.trackEvent("Wallet/trading/otc/orders")
        // The subscription from requestWithLoading goes to addSubscription, and OTCOrdersActivity
        // starts only from its callback.
        addSubscription(
                OTCTradeFragment.requestWithLoading(parentAct as AbsActivity) {
                    startActivity<OTCOrdersActivity>()
                }
        )
    }

    private fun openOtcTrade(v: View) {
        AppUtils.trackEvent("Wallet/trading/otc/trading")
        OtcAccountHelper.showOtcMarkets(parentAct as AbsActivity)
    }

    private fun openOtcTransfer(v: View) {
        AppUtils.trackEvent("Wallet/trading/otc/transfer")
        // The OTC transfer opens with AccountType.OTC and "USDT".
        TransferHelper.openTransfer(parentAct as AbsActivity, AccountType.OTC, "USDT")
    }

    private fun initRecyclerView() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_wallet_list)
        rv.layoutManager = LinearLayoutManager(rv.context)
        // Without an item animator, the remove and insert notifications in filterAssetList take
        // effect at once.
        rv.itemAnimator = null
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // A single Rect is reused across scroll callbacks rather than allocated each time.
            private val rect = Rect()
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                mHeaderView.getLocalVisibleRect(rect)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Once any row past the header is first on screen, the floating search bar appears
                // and the keyboard closes.
                if (layoutManager.findFirstVisibleItemPosition() > 0) {
                    requireView().findViewById<FrameLayout>(R.id.floatSearchView).setVisible()
                    AppUtils.hideKeyboard()
                } else {
                    // While the header is still first, rect.top is how much of it has scrolled
                    // away. For example, with a 600px header and a 100px sort bar, the floating
                    // bar appears once more than 500px is hidden, and the header search box loses
                    // focus.
                    if (rect.top > (mHeaderView.height - mHeaderView.findViewById<LinearLayout>(R.id.sort_array_layout).height)) {
                        mHeaderView.findViewById<EditTextPlushView>(R.id.search_text)?.clearFocus()
                        requireView().findViewById<FrameLayout>(R.id.floatSearchView).setVisible()
                        AppUtils.hideKeyboard()
                    } else {
                        // Otherwise the header's own search box is on screen, so the floating copy
                        // is hidden.
                        requireView().findViewById<FrameLayout>(R.id.floatSearchView).setGone()
                    }
                }
            }
        })

        val adapter = ValuatedAccountAdapter()
        adapter.bindToRecyclerView(requireView().findViewById(R.id.rv_wallet_list))
        // The header is inflated here, which is why initListeners must call this method first.
        mHeaderView = inflateLayout(parentAct, R.layout.view_wallet_asset_header)
        mHeaderView.findViewById<CheckBox>(R.id.cb_hide_zero_assets).setVisible()
        when (accType) {
            AccTypes.SPOT -> {
                mHeaderView.findViewById<DiyFontTextView>(R.id.totalBTCTitle).textResource = R.string.account_spot_total_btc
                mHeaderView.findViewById<DittoTextView>(R.id.oneChangeTv).setVisible()
                mHeaderView.findViewById<RelativeLayout>(R.id.liquidity_layout).setVisible()
                mHeaderView.findViewById<RelativeLayout>(R.id.grid_layout).setVisible()
                // Off-market display is enabled for SPOT and FUND, the same types for which
                // loadAccounts computes offMarket.
                adapter.setOffMarketEnabled(true)
                // The liquidity and quantitative links are wired only for SPOT, whose layouts are
                // the only ones made visible.
                mHeaderView.findViewById<DashTextView>(R.id.tv_wallet_mining_bonus).setOnClickListener(::openLiquidity)
                mHeaderView.findViewById<DashTextView>(R.id.tv_wallet_quantitative_bonus).setOnClickListener(::openQuantitative)
            }

            AccTypes.OTC -> {
                mHeaderView.findViewById<DiyFontTextView>(R.id.totalBTCTitle).textResource = R.string.account_otc_total_btc
            }

            AccTypes.FUND -> {
                mHeaderView.findViewById<DiyFontTextView>(R.id.totalBTCTitle).textResource = R.string.total_asset_in_btc
                mHeaderView.findViewById<DittoTextView>(R.id.oneChangeTv).setVisible()
                adapter.setOffMarketEnabled(true)
            }

            else -> {}
        }

        // 头部资产金额旁眼睛按钮：点击切换隐藏/显示
        WalletFragment.bindHideAssetToggle(
            mHeaderView.findViewById<LinearLayout>(R.id.hideLayout),
            mHeaderView.findViewById<CheckBox>(R.id.hideCb)
        )

        // Runs after the header exists, because it looks up buttons inside mHeaderView.
        initHeaderButtons()

        mHeaderView.findViewById<DittoTextView>(R.id.oneChangeTv).setOnClickListener(::onExchangeClick)
        adapter.addHeaderView(mHeaderView)

        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getBalanceMasked()) return@setOnItemClickListener
            val acctValuatedAccount = adapter.data[position]
            // The tapped symbol is kept before the type's detail page opens.
            querySymbol = acctValuatedAccount.asset.symbol
            when (accType) {
                AccTypes.SPOT -> ActivityLauncher.openSpotAssetDetail(parentAct, acctValuatedAccount)
                AccTypes.OTC -> ActivityLauncher.openOtcAssetDetail(parentAct, acctValuatedAccount)
                AccTypes.FUND -> ActivityLauncher.openFundAssetDetail(parentAct, acctValuatedAccount)
                else -> {}
            }
        }

        // Ten empty AcctValuatedAccount rows fill the list until the first load; filterAssetList
        // clears them.
        val tmpData = ArrayList<AcctValuatedAccount>(10)
        for (i in 0..9) {
            tmpData.add(AcctValuatedAccount())
        }
        adapter.setNewData(tmpData)
        mAdapter = adapter
    }

    private fun openLiquidity(v: View) {
        AppUtils.trackEvent("Wallet/trading/spot/liquidityDetail")
        startActivity<LiquidityRecordActivity>()
    }

    private fun openQuantitative(v: View) {
        AppUtils.trackEvent("Wallet/trading/spot/quantitativeDetail")
        // The strategy page opens as an H5 URL built from a relative path by toH5Url.
        ActivityLauncher.openUrl(parentAct, "strategy/running".toH5Url())
    }

    private fun onExchangeClick(v: View) {
        // Only FUND and SPOT send an event; any other type navigates without tracking.
        if (accType == AccTypes.FUND) {
            AppUtils.trackEvent("Wallet/funding/exchange")
        } else if (accType == AccTypes.SPOT) {
            AppUtils.trackEvent("Wallet/trading/spot/exchange")
        }
        // The flag passed is true only for spot.
        TradeNavigator.openExchangeOne(parentAct as AbsActivity, accType == AccTypes.SPOT)
    }

    /**
     * 查询各账户的资产信息
     */
    private fun loadAccounts() {
        // A new load starts only when there is no earlier subscription or its isDisposed() returns true, so
        // repeated pull-to-refresh or showContent calls don't stack requests.
        if (accountsDisposable != null && !accountsDisposable!!.isDisposed()) return

        // The body picks the data source by accType, so only the three known types can produce a
        // result.
        accountsDisposable = Single.create<AcctValuatedAccounts> { emitter ->
            val data = when (accType) {
                AccTypes.SPOT -> AppUtils.dataManager.spotAccounts()
                AccTypes.OTC -> AppUtils.dataManager.otcAccounts()
                AccTypes.FUND -> AppUtils.dataManager.fundAccounts()
                else -> throw RuntimeException()
            }

            // Rows sort by rounded estimatedBtc, highest first, then by rounded balance, highest
            // first. Ties then put non-ETF symbols first, since false sorts before true, and
            // finally sort alphabetically. For example, two rows with the same rounded estimate
            // and balances 20 and 10 list the 20 first.
            data.setAcctValuatedAccounts(data.accounts
                    .sortedWith(compareByDescending<AcctValuatedAccount> { roundScale(it.estimatedBtc) }
                            .thenByDescending { roundScale(it.balance) }
                            .thenBy { AppUtils.isEtfPair(it.asset.symbol) }
                            .thenBy { it.asset.symbol }))

            // For non-OTC types with a known pair list, an asset is offMarket when no pair's base
            // or quote name ends with its symbol, ignoring case. For example, "btc" matches a pair
            // with base "BTC" and is not offMarket; with an empty pair list the flags are left
            // untouched.
            if (accType != AccTypes.OTC && !AppUtils.getUniqueAssetPairs().isEmpty()) {
                data.accounts.forEach { acc ->
                    acc.offMarket = !AppUtils.getUniqueAssetPairs().any { it.baseName.endsWithIgnoreCase(acc.asset.symbol) || it.quoteName.endsWithIgnoreCase(acc.asset.symbol) }
                }
            }

            // The sorted data is emitted through emitSuccessIfActive.
            emitter.emitSuccessIfActive(data)
        }
                .toObservableIo()
                .doFinally {
                    // doFinally stops the refresh spinner after success, error or disposal.
                    requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)
                }
                .subscribe({
                    // data is stored before the header and rows are redrawn, because both read it.
                    data = it
                    showSummaryValues()
                    filterAssetList() // 列表数据
                }, {
                    // On error the message is shown and the previous data and rows stay.
                    ErrorHandler.showError(it, parentAct)
                })
    }

    private fun showSummaryValues() {
        // Returns when nothing is loaded or balances are hidden, so masked header amounts are not
        // overwritten.
        if (this.data == null || WalletFragment.isAssetHidden) return
        val summary = data!!.summary
        if (summary == null) return
        when (accType) {
            // All three known types fill the total and the grid amounts; only SPOT fills the
            // liquidity amounts.
            AccTypes.SPOT, AccTypes.OTC, AccTypes.FUND -> {
                val estimateTextView = mHeaderView.findViewById<DiyFontTextView>(R.id.totalBTCTv)
                val estimateValueTextView = mHeaderView.findViewById<DiyFontTextView>(R.id.totalFiatTv)
                bindSummaryValue(estimateTextView, estimateValueTextView, summary.totalBalance)

                // 流动性资产赋值
                if(accType == AccTypes.SPOT){
                    val miningTextView = mHeaderView.findViewById<DiyFontTextView>(R.id.liq_balance)
                    val miningValueTextView = mHeaderView.findViewById<DiyFontTextView>(R.id.liq_fiat)
                    bindSummaryValue(miningTextView, miningValueTextView, summary.totalLiquidity)
                }

                // 量化策略资产赋值
                val quantitativeTextView = mHeaderView.findViewById<DiyFontTextView>(R.id.grid_balance)
                val quantitativeValueTextView = mHeaderView.findViewById<DiyFontTextView>(R.id.grid_fiat)
                bindSummaryValue(quantitativeTextView, quantitativeValueTextView, summary.totalStrategy)
            }
            else -> {}
        }
    }

    /** 复用 BTC 数量 + 法币估值的渲染逻辑 */
    private fun bindSummaryValue(btcView: TextView, cnyView: TextView, btcAmount: String) {
        // The amount is formatted to 8 decimals, and the fiat value is computed from that
        // formatted string; when FiatPrice gives null, the hold_long text is shown.
        val formattedAmount = btcAmount.formatAmount(8)
        btcView.text = formattedAmount
        val cny = FiatPrice.getInBtc(formattedAmount)
        if (cny != null) {
            cnyView.render(cny)
        } else {
            cnyView.setText(R.string.hold_long)
        }
    }

    /**
     * Keeps the loadAccounts order and filters it again. For example, inputText "bt" keeps "BTC"
     * and "BTT" but not "WBTC"; with hide-zero on, a row whose rounded balance is zero is dropped
     * as well.
     */
    private fun filterAssetList() {
        if (data == null) return
        val sorted =
                data!!.accounts.filter { (inputText.isBlank() || it.asset.symbol.startsWithIgnoreCase(inputText)) && (!WalletFragment.needMixinRefresh || roundScale(it.balance).isNonZero()) }

        // 重新绑定数据
        val size = mAdapter.data.size
        // Ranges start at adapter position 1 because the header takes position 0; the old rows,
        // placeholders included, are cleared before the new ones go in.
        if (size > 0) {
            mAdapter.data.clear()
            mAdapter.notifyItemRangeRemoved(1, size)
        }
        // 结束占位状态，填入过滤结果
        mAdapter.setBalanceMasked(false)
        mAdapter.data.addAll(sorted)
        mAdapter.notifyItemRangeInserted(1, sorted.size)
    }

    override fun onDestroyView() {
        // Pending requests are disposed so their callbacks do not run on a destroyed view.
        accountsDisposable?.dispose()
        summaryDisposable?.dispose()
        pendingDisposable?.dispose()
        super.onDestroyView()
        // Reset after super so that the next onResume on a new view loads again.
        hasLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume of a view triggers refresh; later resumes just copy the shared
        // state back in.
        if (!hasLoaded) {
            hasLoaded = true
            refresh()
        }
        val text = WalletFragment.walletTabTag
        // The shared search text goes back into both boxes; the header box's change listener then
        // filters the rows again.
        setTextKeepCursor(mHeaderView.findViewById<EditTextPlushView>(R.id.search_text), text)
        setTextKeepCursor(requireView().findViewById<EditTextPlushView>(R.id.f_search_text), text)
        // The floating checkbox's listener passes this value on to the header checkbox.
        requireView().findViewById<CheckBox>(R.id.search_to_settings).isChecked = WalletFragment.needMixinRefresh

        // KYC 引导：仅在资金账户、未完成 KYC、且提示未被关闭过时显示
        if (accType == AccTypes.FUND && !AppUtils.isKycVerified
            && !PreferenceStore.get("wallet_kyc_tip_shown", false)
        ) {
            // The tip shows only for FUND without KYC and when it was not closed before.
            requireView().findViewById<View>(R.id.walletKycTipLayout).setVisible()
        } else {
            requireView().findViewById<View>(R.id.walletKycTipLayout).setGone()
        }
    }

    /**
     * Before the first resume it does nothing. Otherwise it hides the maintenance view and posts
     * loadAccounts; when refresh calls this and then loadAccounts directly, the posted call
     * returns at the in-flight check if that load is still running.
     */
    fun showContent() {
        if (hasLoaded) {
            requireView().findViewById<View>(R.id.maintainContainer).setGone()
            requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh).post { loadAccounts() }
        }
    }

    override fun refresh() {
        // Does nothing before the first resume or without a parent activity.
        if (!hasLoaded || parentAct == null) return
        when (accType) {
            AccTypes.SPOT -> {
                if (!AppUtils.isXnModuleEnabled) {
                    // A disabled module shows the maintenance view and skips loading.
                    showMaintenance()
                } else {
                    showContent()
                    loadAccounts()
                }
            }
            AccTypes.OTC -> {
                if (!AppUtils.isOtcModuleEnabled) {
                    showMaintenance()
                } else {
                    showContent()
                    loadAccounts()
                }
            }
            else -> {
                // FUND and any other type load with no module check.
                loadAccounts()
            }
        }
    }

    /**
     * An EventBus subscriber that applies the hidden flag from each AssetHideEvent.
     */
    @Subscribe
    fun onAssetHideEvent(event: AssetHideEvent) {
        applyHideZero(event.hidden)
    }

    inner class SpotModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // "action_xn_status" shows the maintenance view, and "action_xn_status_off" restores
            // the list and reloads.
            when (intent?.action) {
                "action_xn_status" -> showMaintenance()
                "action_xn_status_off" -> showContent()
            }
        }
    }

    inner class OTCModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // "action_otc_status" shows the maintenance view, and "action_otc_status_off" restores
            // the list and reloads.
            when (intent?.action) {
                "action_otc_status" -> showMaintenance()
                "action_otc_status_off" -> showContent()
            }
        }
    }

    /** 模块维护时显示维护信息页 */
    fun showMaintenance() {
        // Does nothing before the first resume, as showContent does.
        if (!hasLoaded) return
        requireView().findViewById<View>(R.id.maintainContainer).setVisible()
        // The listener is attached again each time the maintenance view is shown.
        requireView().findViewById<DittoTextView>(R.id.maintainActionTv).setOnClickListener(::openMaintenanceDetail)
    }

    private fun openMaintenanceDetail(v: View) {
        TradeNavigator.openUpgrade(parentAct)
    }

    override fun onDestroy() {
        // Uses the same accType switch as onViewCreated, so only the receiver registered there is
        // unregistered.
        when (accType) {
            AccTypes.SPOT -> {
                session.unregisterReceiver(spotModuleReceiver)
            }

            AccTypes.OTC -> {
                session.unregisterReceiver(otcModuleReceiver)
            }

            else -> {}
        }
        super.onDestroy()
    }
}
