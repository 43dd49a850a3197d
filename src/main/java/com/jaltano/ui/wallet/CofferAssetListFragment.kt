/*
 * Shows the user's earn-account balances and open positions as a two-tab list, with a header
 * holding totals, search, a hide-zero switch and action buttons. loadAccounts fetches accounts,
 * positions and loan assets. In its success callback it refills the raw lists, builds one group of
 * CofferPosition rows per product type and attaches each group's matching rows to the accounts by
 * symbol. filterAccounts and filterPositions then feed the current search text and hide-zero flag
 * into CofferAssetAdapter (asset tab) and CofferPositionAdapter (position tab). The single header
 * view is moved into whichever adapter switchTab installs. Loading only starts after the first
 * onResume sets loaded, and a local broadcast receiver switches between the maintenance banner and
 * a reload.
 */
package com.jaltano.ui.wallet

import android.annotation.SuppressLint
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
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.AcctValuatedAccount
import com.jaltano.model.AcctValuatedAccounts
import com.jaltano.model.CofferDebit
import com.jaltano.model.CofferDnt
import com.jaltano.model.CofferPosition
import com.jaltano.model.CofferProduct
import com.jaltano.model.DualOrder
import com.jaltano.model.DualStrategy
import com.jaltano.model.MixinInvest
import com.jaltano.ui.TabTextView
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.BubbleLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EditTextPlushView
import com.jaltano.view.EmptyView
import com.jaltano.view.RTextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ActivityLauncher
import app.util.TradeNavigator
import app.util.ErrorHandler
import app.util.ColorSizeSpan
import ext.formatScale
import ext.toPercentValue
import app.util.toPercentText
import app.util.formatAmount
import ext.containsIgnoreCase
import app.util.isPositive
import ext.trendOf
import ext.formatMoney
import app.util.toScaleString
import app.util.toDecimal
import app.util.formatBalance
import app.util.toH5Url
import app.util.loadImage
import app.util.getDefaultLogoUrl
import app.util.addStrings
import ext.inflateView
import ext.inflateFrom
import app.util.gone
import app.util.visible
import app.util.markUnselected
import app.util.markSelected
import ext.setCompoundIcon
import app.util.setTextKeepCursor
import app.util.suc
import app.util.emitErrorIfActive
import app.util.applySchedulers
import app.util.formatDate
import ext.addDecimal
import app.dialog2.OptionPicker
import app.asset.filter.Refreshable
import transfer.AccountType
import transfer.TransferHelper
import com.jaltano.app.AssetHideEvent
import bigone.api.R
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.textResource
import org.jetbrains.anko.internals.AnkoInternals
import java.math.BigDecimal

/**
 * Implements Refreshable through refresh(). The header view and both adapters are created once per
 * view in onViewCreated, and both adapters read the fragment's shared sets and lists from inside
 * convert.
 */
class CofferAssetListFragment : AbsFragment(), Refreshable {
    private lateinit var headerView: View
    /**
     * Bound for tab 0. It starts in its loading state, so it shows placeholder rows until
     * filterAccounts first delivers real data.
     */
    private lateinit var assetAdapter: CofferAssetAdapter
    /**
     * Bound for tab 1. Each of its items is a whole group of positions of one type, not a single
     * position.
     */
    private lateinit var positionAdapter: CofferPositionAdapter
    /**
     * Subscription of the current or last load. onDestroyView disposes it, and loadAccounts checks
     * it to keep loads from running side by side.
     */
    private var loadSubscription: Disposable? = null
    /**
     * Summary from the last successful load. It stays null until then, and updateSummary does
     * nothing while it is null.
     */
    private var summary: AcctValuatedAccounts.Summary? = null

    /**
     * Raw lists from the last successful load. They are cleared and refilled together in the
     * success callback, buildPositionGroups reads them, and the adapters look up type 4 and 6 rows
     * here by id.
     */
    private val dntList = mutableListOf<CofferDnt>()
    private val dualOrders = mutableListOf<DualOrder>()
    private val dualStrategies = mutableListOf<DualStrategy>()
    private val products = mutableListOf<CofferProduct>()
    private val mixinInvests = mutableListOf<MixinInvest>()
    private val debts = mutableListOf<CofferDebit>()
    /**
     * One list per position type, holding only nonempty groups, built in the order dnt (6), dual
     * strategies (5), dual orders (4), products (1), mixin (2), debts (3).
     */
    private val positionGroups = mutableListOf<List<CofferPosition>>()
    /**
     * Every account from the last load, sorted but not filtered. filterAccounts derives the
     * adapter's data from it each time.
     */
    private val accounts = mutableListOf<AcctValuatedAccount>()
    /**
     * Asset symbols whose rows the user expanded. The set lives in the fragment, so the expanded
     * state survives rebinds and setNewData calls.
     */
    private val expandedSymbols = mutableSetOf<String>()
    /**
     * Position types whose group the user collapsed. Groups are expanded by default, so a type is
     * only added here when folded.
     */
    private val foldedTypes = mutableSetOf<Int>()
    /**
     * UUIDs of assets from getLoanAssets. openAssetDetail passes whether the tapped asset's UUID
     * is in this list. The list is null before the first load, which counts as false.
     */
    private var assetUuids: List<String>? = null
    private var searchText = ""
    /**
     * Starts at -1 so the first switchTab(0) call is not skipped by its same-tab check.
     */
    private var currentTab = -1
    /**
     * Set by the first onResume after the view is created and reset in onDestroyView. refresh,
     * showMaintainBanner and refreshWhenVisible do nothing while it is false.
     */
    private var loaded = false

    private val moduleReceiver = CofferModuleReceiver()

    /**
     * Registered in onViewCreated for two local broadcast actions. "action_cf_status_off" hides
     * the banner and reloads, and "action_cf_status" shows the maintenance banner. Any other
     * action is ignored.
     */
    inner class CofferModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_cf_status_off" -> refreshWhenVisible()
                "action_cf_status" -> showMaintainBanner()
            }
        }
    }

    // ===== 工具方法 =====

    private fun renderBalance(tvBalance: TextView, tvBalanceBtc: TextView, amount: String) {
        // The amount is first formatted to 8 decimals, and that formatted string, not the raw one,
        // is what gets converted.
        val formattedAmount = amount.formatScale(8)
        tvBalance.text = formattedAmount
        val fiatValue = FiatPrice.getInBtc(formattedAmount)
        // When FiatPrice.getInBtc returns null, the fiat line shows the hold_long placeholder text
        // instead of a value.
        if (fiatValue != null) tvBalanceBtc.render(fiatValue) else tvBalanceBtc.setText(R.string.hold_long)
    }

    /**
     * Called from setupListeners and from AssetHideEvent. It returns early once parentAct is null,
     * for example when the fragment is detached.
     */
    private fun applyHideZero(isHide: Boolean) {
        if (parentAct == null) return
        // Each adapter's hideZero setter calls notifyDataSetChanged, so these two assignments
        // rebind every visible row with hidden or real values.
        assetAdapter.hideZero = isHide
        positionAdapter.hideZero = isHide

        // 应用隐藏图标到header中的checkbox
        val cbHide = headerView.findViewById<CheckBox>(ViewIds.hideCb)
        WalletFragment.setEyeIcon(cbHide, isHide)

        // When showing values again, updateSummary also returns while WalletFragment.isAssetHidden
        // is true. The totals only come back if that flag is already cleared by the time this
        // runs.
        if (isHide) {
            AppUtils.hideTextViews(
                headerView.findViewById(ViewIds.totalBTCTv),
                headerView.findViewById(ViewIds.totalFiatTv),
                headerView.findViewById(ViewIds.totalProfitBTCTv),
                headerView.findViewById(ViewIds.totalProfitFiatTv)
            )
        } else updateSummary()
    }

    /**
     * Dual orders (type 4) open a native screen with the full DualOrder found by id. If no order
     * in dualOrders has that id, the tap does nothing.
     */
    private fun openPositionDetail(position: CofferPosition) {
        if (position.type == 4) {
            val order = dualOrders.firstOrNull { it.id == position.id }
            if (order != null) {
                AnkoInternals.internalStartActivity(
                    requireActivity(), CofferDualDetailActivity::class.java,
                    arrayOf("dual_order" to order)
                )
            }
            return
        }

        val c = parentAct
        // Maps the position type to an H5 path. For example, a type 3 row with id "77" opens
        // "coffer/b2c/loan/77", and type 1 with id "2000120" opens "activity/eth". Type 2 ignores
        // the id, and unknown types fall back to "financial".
        val type = when (position.type) {
            1 -> if (position.id == "2000120") "activity/eth" else "financial/holding/" + position.id
            2 -> "mixin"
            3 -> "coffer/b2c/loan/" + position.id
            5 -> "dual/strategy/" + position.id
            6 -> "structure/hold/" + position.id
            else -> "financial"
        }
        // The relative path is turned into a full page address by toH5Url before it is opened.
        ActivityLauncher.openUrl(c, type.toH5Url())
    }

    // ===== 初始化方法 =====

    private fun setupHeaderButtons() {
        // 设置分隔符
        val flDividers = headerView.findViewById<LinearLayout>(ViewIds.actionLayout)
        // The divider is fully transparent, so it only adds 10dp of space between buttons.
        flDividers.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        // The divider's 1dp intrinsic height does not matter for a horizontal layout. Only its
        // 10dp width takes up space.
        val divider = ShapeDrawable(RectShape())
        divider.paint.color = Color.TRANSPARENT
        divider.intrinsicWidth = AppUtils.dpToPxInt(10)
        divider.intrinsicHeight = AppUtils.dpToPxInt(1)
        flDividers.dividerDrawable = divider

        // The three action buttons are made visible here because the shared header layout is also
        // used elsewhere, and each tap is tracked before its action runs.
        val subscribeBtn = headerView.findViewById<DittoTextView>(ViewIds.subscribeBtn)
        subscribeBtn.visible()
        subscribeBtn.setOnClickListener {
            AppUtils.trackEvent("Wallet/earn/subscribe")
            showSubscribeDialog()
        }

        val historyBtn = headerView.findViewById<DittoTextView>(ViewIds.historyBtn)
        historyBtn.visible()
        historyBtn.setOnClickListener {
            AppUtils.trackEvent("Wallet/earn/history")
            showHistoryDialog()
        }

        val transferBtn = headerView.findViewById<DittoTextView>(ViewIds.transferBtn)
        transferBtn.visible()
        transferBtn.setOnClickListener {
            AppUtils.trackEvent("Wallet/earn/transfer")
            // Transfer opens with the COFFER account type and USDT preselected. parentAct is cast
            // to the app's BaseActivity, so the host has to be one.
            TransferHelper.openTransfer(
                parentAct as AbsActivity, AccountType.COFFER, "USDT"
            )
        }
    }

    private fun setupHeader() {
        // The header is inflated once per view. Later it is added to and removed from the two
        // adapters instead of being inflated again.
        headerView = inflateView(parentAct, R.layout.view_wallet_asset_header)

        // Turns on the earn-only parts of the shared header: the profit panel, the tab switch and
        // the hide-zero checkbox.
        val panelAssets = headerView.findViewById<RelativeLayout>(ViewIds.cofferProfitLayout)
        panelAssets.visible()
        val panelXin = headerView.findViewById<DittoLinearLayout>(ViewIds.cofferSwitchLayout)
        panelXin.visible()
        headerView.findViewById<CheckBox>(ViewIds.hideZeroCb).visible()

        val tvM5Name = headerView.findViewById<DiyFontTextView>(ViewIds.totalBTCTitle)
        tvM5Name.textResource = R.string.account_coffer_total_btc

        headerView.findViewById<RTextView>(ViewIds.cofferProfitTip)
            .setOnClickListener {
                showProfitTip(it)
            }

        headerView.findViewById<TabTextView>(ViewIds.cofferAssetTab)
            .setOnClickListener { switchTab(0) }
        headerView.findViewById<TabTextView>(ViewIds.cofferPositionTab)
            .setOnClickListener { switchTab(1) }

        // 设置隐藏/显示金额的点击事件
        val cbHide = headerView.findViewById<CheckBox>(ViewIds.hideCb)
        val tvHide = headerView.findViewById<LinearLayout>(ViewIds.hideLayout)
        // Binding the hide-amount toggle is left to WalletFragment. Changes reach this fragment
        // back through AssetHideEvent and applyHideZero.
        WalletFragment.bindHideAssetToggle(tvHide, cbHide)

        // The buttons are looked up inside headerView, so this has to run after the inflate above.
        setupHeaderButtons()
    }

    private fun setupRecyclerView() {
        val list = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        list.layoutManager = LinearLayoutManager(parentAct)
        list.addItemDecoration(
            AppUtils.createDivider(
                parentAct, false
            )
        )
        // With no item animator, setNewData and notifyDataSetChanged redraw rows without change
        // animations.
        list.bottomPadding = AppUtils.dpToPxInt(8)
        list.itemAnimator = null

        // One Rect is reused by every scroll callback and refilled by getLocalVisibleRect each
        // time.
        val rect = Rect()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                headerView.getLocalVisibleRect(rect)
                val lm = recyclerView.layoutManager as LinearLayoutManager
                // Once the header row has scrolled off entirely, the floating search bar is shown
                // and the keyboard is hidden.
                if (lm.findFirstVisibleItemPosition() > 0) {
                    requireView().findViewById<FrameLayout>(ViewIds.floatSearchView)
                        .visible()
                    AppUtils.hideKeyboard()
                } else {
                    // The float bar appears when the header's hidden top part is larger than
                    // everything above the search and switch rows. Example: header 600px, search
                    // 48px, switch 44px gives a threshold of 508, so a visible top of 520 shows
                    // the bar and 400 hides it.
                    if (rect.top > headerView.height
                        - headerView.findViewById<LinearLayout>(ViewIds.searchLayout).height
                        - headerView.findViewById<DittoLinearLayout>(ViewIds.cofferSwitchLayout).height
                    ) {
                        headerView.findViewById<EditTextPlushView>(ViewIds.search_text)
                            ?.clearFocus()
                        requireView().findViewById<FrameLayout>(ViewIds.floatSearchView)
                            .visible()
                        AppUtils.hideKeyboard()
                    } else {
                        requireView().findViewById<FrameLayout>(ViewIds.floatSearchView).gone()
                    }
                }
            }
        })

        // setupHeader runs after the scroll listener is added, which works because the listener
        // only reads headerView when a scroll happens.
        setupHeader()

        // 初始化适配器
        assetAdapter = CofferAssetAdapter()
        // The empty view is only set on the position adapter. setHeaderAndEmpty(true) keeps the
        // header visible above it when there are no groups.
        positionAdapter = CofferPositionAdapter().apply {
            setHeaderAndEmpty(true)
            val emptyView = EmptyView(parentAct)
            emptyView.backgroundColor = AppUtils.getThemeAttr(R.attr.b1_background)
            setEmptyView(emptyView)
        }

        // Installs the asset adapter and the header, and seeds placeholder rows while loading.
        switchTab(0)
    }

    private fun setupListeners() {
        // Pull-to-refresh goes straight to loadAccounts, so it skips the loaded and module checks
        // done in refresh().
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
            .setOnPullRefreshListener { loadAccounts() }

        // Inflates headerView and creates both adapters. Every headerView lookup below depends on
        // this having run first.
        setupRecyclerView()

        headerView.findViewById<EditTextPlushView>(ViewIds.search_text)
            .setClearable(true)
        headerView.findViewById<EditTextPlushView>(ViewIds.search_text)
            .setChangeListener(object : EditTextPlushView.ChangeListener() {
                override fun onChange(editable: Editable) {
                    // Each edit refilters both tabs, whichever one is showing, so switching tabs
                    // later shows already filtered data.
                    searchText = editable.toString()
                    filterAccounts()
                    filterPositions()

                    // 同步到悬浮栏的搜索框
                    val iconSearch =
                        requireView().findViewById<EditTextPlushView>(ViewIds.f_search_text)
                    // Mirrors the header's text into the floating search field, keeping that
                    // field's cursor position.
                    setTextKeepCursor(iconSearch, searchText)
                    // The search text is stored in WalletFragment.walletTabTag, and onResume puts it back
                    // into the header field.
                    WalletFragment.walletTabTag = searchText
                }
            })
        headerView.findViewById<EditTextPlushView>(ViewIds.search_text)
            .setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    AppUtils.trackEvent("Wallet/earn/search")
                }
            }

        // Tapping the floating bar scrolls back to the top and focuses the header's real search
        // field.
        requireView().findViewById<View>(ViewIds.floatSearchClick)
            .setOnClickListener {
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
                    .scrollToPosition(0)
                headerView.findViewById<EditTextPlushView>(ViewIds.search_text)
                    .requestFocus()
            }

        // 设置隐藏无金额/显示开关（Header 里的 CheckBox）
        headerView.findViewById<CheckBox>(ViewIds.hideZeroCb)
            .setOnCheckedChangeListener { _, isChecked ->
                // 同步悬浮搜索栏中 CheckBox 的状态
                requireView().findViewById<CheckBox>(ViewIds.floatHideZeroCb).isChecked = isChecked
                // The hide-zero choice is stored in WalletFragment.needMixinRefresh, and
                // filterAccounts reads it from there. Setting the float checkbox just above calls
                // its listener, which sets this one back. Android only notifies on an actual
                // change, so the echo stops after one round.
                WalletFragment.needMixinRefresh = isChecked
                // Filtering runs on every toggle, from either checkbox. onResume restores the checkbox
                // state, which triggers filtering again.
                filterAccounts()
                // Clearing focus keeps the search field from keeping the keyboard open after the
                // checkbox is toggled.
                headerView.findViewById<EditTextPlushView>(ViewIds.search_text)
                    .clearFocus()
                // Only switching hide-zero on is tracked. Switching it off is not.
                if (isChecked) AppUtils.trackEvent("Wallet/earn/hideZeroAssets")
            }

        // 悬浮搜索栏中的 CheckBox 同步
        requireView().findViewById<CheckBox>(ViewIds.floatHideZeroCb)
            .setOnCheckedChangeListener { _, isChecked ->
                // 同步 Header 中的 CheckBox 状态
                headerView.findViewById<CheckBox>(ViewIds.hideZeroCb)
                    .isChecked = isChecked
            }

        // Applies the current hide-amount state as soon as the adapters exist, before any data has
        // loaded.
        applyHideZero(WalletFragment.isAssetHidden)
    }

    // ===== 数据相关方法 =====

    private fun updateAccounts(assets: List<AcctValuatedAccount>) {
        // An empty result leaves the previous accounts in place, because the list is only cleared
        // when new accounts arrived.
        if (assets.isNotEmpty()) accounts.clear()

        // Sorts by estimated BTC value, largest first, then by balance. Example: A(0.5 BTC,
        // balance 10), B(0.5 BTC, 20) and C(1 BTC, 1) come out as C, B, A.
        val sb = compareByDescending<AcctValuatedAccount> {
            it.estimatedBtc.toDecimal()
        }.thenByDescending {
            it.balance.toDecimal()
        }

        assets.sortedWith(sb).forEach {
            // Cleared first so that reusing the same account object never doubles its attached
            // positions.
            it.positions.clear()
            // Attaches every position from every group whose leftSymbol equals this asset's
            // symbol, keeping the group order. A debt is therefore listed under its collateral
            // asset, not its borrowed asset.
            positionGroups.forEach { group ->
                val filtered = group.filter { item ->
                    item.leftSymbol == it.asset.symbol
                }
                it.positions.addAll(filtered)
            }
            accounts.add(it)
        }
    }

    /**
     * Must run after the raw lists are refilled and before updateAccounts, which reads
     * positionGroups. The last step pushes the new groups through the current search filter.
     */
    private fun buildPositionGroups() {
        positionGroups.clear()

        // Dnt entries come sorted by settle time, earliest first. The middle value is the "min -
        // max" APR range, and the profit is minProfit when knocked out, otherwise maxProfit. A
        // null profit falls back to the hold string.
        mutableListOf<CofferPosition>().also {
            dntList.sortedBy { it.settleTime }
                .forEach { d ->
                    it.add(
                        CofferPosition(
                            6,
                            d.id,
                            d.depAsset.logo,
                            d.name,
                            false,
                            d.depAsset.symbol,
                            d.amount,
                            "${d.minAPR.toPercentValue().toPercentText()} - ${
                                d.maxAPR.toPercentValue().toPercentText()
                            }",
                            d.depAsset.symbol,
                            (if (d.knockOut) d.minProfit else d.maxProfit)?.formatAmount(8)
                                ?: getString(R.string.hold)
                        )
                    )
                }
        }.let { if (it.isNotEmpty()) positionGroups.add(it) }

        // A strategy is kept only when its state name appears in the comma-separated list,
        // ignoring case. A null state is treated as "INVALID", which is not in the list, so that
        // strategy is dropped.
        mutableListOf<CofferPosition>().also {
            dualStrategies
                .filter {
                    "PENDING,HOLDING,SETTLE_STOPPING,REINVESTING".containsIgnoreCase(
                        it.state?.name ?: "INVALID"
                    )
                }
                .forEach { s ->
                    it.add(
                        CofferPosition(
                            5,
                            s.id,
                            s.invAsset.logo,
                            s.name,
                            false,
                            s.invAsset.symbol,
                            s.amount,
                            s.latestOrder.apr.toPercentValue().toPercentText(),
                            s.latestOrder.profitAsset.symbol,
                            s.latestOrder.profits?.formatAmount(8)
                                ?: getString(R.string.hold)
                        )
                    )
                }
        }.let { if (it.isNotEmpty()) positionGroups.add(it) }

        // Orders are sorted by settle time first and filtered after, so the kept orders stay in
        // settle-time order.
        mutableListOf<CofferPosition>().also {
            dualOrders
                .sortedBy { it.settleTime }
                .filter {
                    "PENDING,HOLDING,SETTLING".containsIgnoreCase(
                        it.status
                    )
                }
                .forEach { o ->
                    it.add(
                        CofferPosition(
                            4,
                            o.id,
                            o.invAsset.logo,
                            o.name,
                            false,
                            o.invAsset.symbol,
                            o.amount,
                            o.apr.toPercentValue().toPercentText(),
                            o.invAsset.symbol,
                            o.profits?.formatAmount(8) ?: getString(R.string.hold)
                        )
                    )
                }
        }.let { if (it.isNotEmpty()) positionGroups.add(it) }

        // Only products with a positive staked value become rows. isLadder is passed through here,
        // and the adapters show a ladder icon for it.
        mutableListOf<CofferPosition>().also {
            products
                .forEach { productExt ->
                    val o = productExt.product
                    // A zero, negative or unparseable stake value (if toDecimal yields a
                    // non-positive value for it) leaves the product out.
                    if (productExt.stakeValue.toDecimal().isPositive()) {
                        it.add(
                            CofferPosition(
                                1, o.id,
                                o.asset.logo,
                                o.name,
                                o.isLadder,
                                o.asset.symbol,
                                productExt.stakeValue,
                                o.rate,
                                o.asset.symbol,
                                productExt.profits.formatAmount(8)
                            )
                        )
                    }
                }
        }.let { if (it.isNotEmpty()) positionGroups.add(it) }

        // Only the two known mixin symbols are shown, each with its localized name. return@forEach
        // skips any other symbol without ending the loop.
        mutableListOf<CofferPosition>().also {
            mixinInvests
                .forEach { m ->
                    if (m.amount.toDecimal().isPositive()) {
                        val n = when (m.symbol) {
                            "mixin_kol_main" -> getString(R.string.coffer_mixin_main)
                            "mixin_fund" -> getString(R.string.coffer_mixin_b1)
                            else -> return@forEach
                        }

                        // Adds up the profit of every summary entry whose asset is XIN, starting
                        // from an empty string. With no such entries, the row shows p formatted as
                        // it stands.
                        var p = ""
                        m.summary?.forEach { item ->
                            if (item.asset.symbol == "XIN") {
                                p = p.addStrings(item.profit)
                            }
                        }
                        it.add(
                            CofferPosition(
                                2, m.id,
                                m.product.asset.logo,
                                n,
                                false,
                                m.product.asset.symbol,
                                m.amount,
                                m.product.mixinRate.toPercentValue().toPercentText(),
                                "XIN", p.formatAmount(8)
                            )
                        )
                    }
                }
        }.let { if (it.isNotEmpty()) positionGroups.add(it) }

        // Every debt is listed. Its row uses the borrowed symbol as the name, the collateral
        // symbol and amount as the left pair, and the burst price formatted at the collateral
        // asset's scale as the middle value.
        mutableListOf<CofferPosition>().also {
            debts
                .forEach { d ->
                    it.add(
                        CofferPosition(
                            3,
                            d.id,
                            d.borrowAsset.logo,
                            d.borrowAsset.symbol,
                            false,
                            d.collateralAsset.symbol,
                            d.collateralAmount,
                            d.burstPrice.formatAmount(d.collateralAsset.scale),
                            d.borrowAsset.symbol,
                            d.amount.formatAmount(8)
                        )
                    )
                }
        }.let { if (it.isNotEmpty()) positionGroups.add(it) }

        // Refreshes the position tab with the new groups, applying any search text already
        // entered.
        filterPositions()
    }

    /**
     * Once a load completes, RxJava marks its subscription disposed, so the next call runs.
     */
    private fun loadAccounts() {
        // Loads do not overlap. While a previous subscription exists and its isDisposed() is false, the
        // call is dropped rather than queued.
        if (loadSubscription != null && !loadSubscription!!.isDisposed()) return
        // The fetched positions are only captured here. They are copied into the fragment's lists
        // later, in the success callback, so those lists change only when a load succeeds and
        // never while the fetch is running.
        var applyPositions: (() -> Unit)? = null
        loadSubscription = Single.create<AcctValuatedAccounts> { emitter ->
            if (!AppUtils.isSubAccount2) {
                // Sub-accounts skip the positions fetch. applyPositions then stays null, and the
                // raw lists keep whatever they held before.
                val positions = AppUtils.dataManager.getCofferAllPositions()
                applyPositions = {
                    dntList.clear()
                    dualOrders.clear()
                    dualStrategies.clear()
                    products.clear()
                    mixinInvests.clear()
                    debts.clear()
                    positions.let {
                        dntList.addAll(it.dnt)
                        dualOrders.addAll(it.dualOrders)
                        dualStrategies.addAll(it.dualStrategies)
                        products.addAll(it.products)
                        mixinInvests.addAll(it.mixinInvests)
                        debts.addAll(it.debts)
                    }
                }
            }

            // assetUuids is written directly inside the fetch block, unlike the position lists, so
            // it changes even when the accounts fetch fails.
            assetUuids = AppUtils.dataManager.getLoanAssets().assets.map {
                it.asset.uuid
            }

            val accounts = AppUtils.dataManager.getCofferAccounts()
            // A null accounts result ends the load with an error, so the success callback is
            // skipped and summary, groups and accounts stay as they were.
            if (accounts != null) emitter.suc(accounts)
            else emitter.emitErrorIfActive(IllegalStateException("accounts unavailable"))
        }.applySchedulers().doFinally {
            // Runs on both success and error, so the pull-to-refresh spinner always stops.
            requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
                .setRefreshing(
                    false
                )
        }.subscribe({ result: AcctValuatedAccounts ->
            summary = result.summary
            // The order of these steps matters. The lists must be refilled before the groups are
            // built, and the groups before accounts collect their positions. Otherwise accounts
            // would pick up stale positions.
            applyPositions?.invoke()
            updateSummary()
            buildPositionGroups()
            updateAccounts(result.accounts)
            filterAccounts()
        }, { error: Throwable ->
            ErrorHandler.showError(error, parentAct)
        })
    }

    /**
     * Fills the header's BTC total, its fiat line and the profit figures from the last summary.
     */
    private fun updateSummary() {
        val summary = summary ?: return
        if (WalletFragment.isAssetHidden) return  // 隐藏状态不更新
        headerView.findViewById<DiyFontTextView>(ViewIds.totalBTCTv).let {
            renderBalance(
                it, headerView
                    .findViewById(ViewIds.totalFiatTv),
                summary.totalBalance
            )
        }
        headerView.findViewById<DiyFontTextView>(ViewIds.totalProfitBTCTv).let {
            it.text = summary.totalProfitBtc.formatScale(8)
        }
        // Converts the USDT profit to a USD string. If FiatPrice.get returns null, the profit fiat
        // text is left as it was.
        val usd = FiatPrice.get(
            "USDT",
            summary.totalProfitUsd,
            quote = "USD"
        )
        if (usd != null) {
            headerView.findViewById<DiyFontTextView>(ViewIds.totalProfitFiatTv)
                .let {
                    it.render(usd)
                    // After rendering, the approximation sign in the text is replaced with the
                    // word "or".
                    it.text = it.text.toString().replace(
                        "≈",
                        "or"
                    )
                }
        }
    }

    /**
     * With no accounts yet, the adapter keeps its placeholder rows, and loading stays true until a
     * load brings at least one account.
     */
    private fun filterAccounts() {
        if (accounts.isEmpty()) return

        val filtered = mutableListOf<AcctValuatedAccount>()
        accounts.forEach {
            // A blank search matches everything. Otherwise the symbol only has to contain the
            // text, ignoring case, so "us" keeps "USDT".
            val matchSearch = searchText.isBlank()
                    || it.asset.symbol.containsIgnoreCase(searchText)
            // With hide-zero on, accounts whose balance is zero or below are dropped, even when
            // they have positions. For example, balance "0" with a staked product is hidden.
            val needFilterZero = WalletFragment.needMixinRefresh
                    && !it.balance.toDecimal().isPositive()
            if (matchSearch && !needFilterZero) filtered.add(it)
        }
        // Turning loading off here lets convert draw real rows and lets taps open asset details.
        assetAdapter.loading = false
        assetAdapter.setNewData(filtered)
    }

    /**
     * Filters by leftSymbol, the same symbol used to attach positions to accounts.
     */
    private fun filterPositions() {
        if (searchText.isBlank()) {
            // A blank search hands over all groups, with no filtering.
            positionAdapter.setNewData(positionGroups)
        } else {
            // Each group is filtered on its own, and a group left empty is dropped. This keeps the
            // list[0] read in CofferPositionAdapter.convert valid.
            val result = mutableListOf<List<CofferPosition>>()
            positionGroups.forEach { group ->
                group.filter { position ->
                    position.leftSymbol.containsIgnoreCase(searchText)
                }.let { filtered ->
                    if (filtered.isNotEmpty()) result.add(filtered)
                }
            }
            positionAdapter.setNewData(result)
        }
    }

    /**
     * Shows the profit explanation in a bubble popup anchored to the tip icon. Touching outside
     * the popup closes it.
     */
    private fun showProfitTip(rtvCofferTip: View) {
        val view = inflateFrom(rtvCofferTip, R.layout.view_wallet_tip)
        val bl = view as BubbleLayout
        // The value passed to setLookPosition is the anchor's measured width minus 14dp, counted
        // from the popup's start edge.
        bl.setLookPosition(rtvCofferTip.measuredWidth - AppUtils.dpToPxInt(14))
        val tvTip = bl.findViewById<TextView>(R.id.tv_wallet_min_assets_tip)
        val window = PopupWindow(
            bl, AppUtils.dpToPxInt(235),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.isTouchable = true
        tvTip.setText(R.string.coffer_profit_tip)
        val tipText = tvTip.text.toString()
        val paint = tvTip.paint
        // Measures the tip text at the popup's fixed 235dp width to get its height before the
        // popup is shown.
        val staticLayout = AppUtils.buildStaticLayout(
            tipText, paint,
            window.width
        )
        val textHeight = staticLayout.height
        // Example: text measured at 120px with 50dp at about 150px gives 270px. The popup is then
        // shifted up by that amount from below the anchor.
        val height = AppUtils.dpToPxInt(50) + textHeight
        window.showAsDropDown(
            rtvCofferTip, 0,
            -height, Gravity.START
        )
    }

    /**
     * Four history entries, with type 1 falling to the else branch for both its label and its
     * path. For example, choosing 3 opens "structure/history".
     */
    private fun showHistoryDialog() {
        OptionPicker(parentAct,
            arrayOf(1, 2, 3, 4),
            { type: Int ->
                getString(
                    when (type) {
                        2 -> R.string.wallet_dual_history
                        3 -> R.string.wallet_dnt_history
                        4 -> R.string.wallet_mixin_history
                        else -> R.string.wallet_earns_history
                    }
                )
            },
            { type: Int ->
                ActivityLauncher.openUrl(
                    parentAct,
                    when (type) {
                        2 -> "dual/history/earn"
                        3 -> "structure/history"
                        4 -> "coffer/investments?type=mixin"
                        else -> "orders/earn"
                    }.toH5Url()
                )
            }, -1, false
        ).show()
    }

    /**
     * Four subscribe entries, mapped the same way as the history picker. Choosing 2 opens "dual"
     * and the default opens "financial".
     */
    private fun showSubscribeDialog() {
        OptionPicker(parentAct,
            arrayOf(1, 2, 3, 4),
            { type: Int ->
                getString(
                    when (type) {
                        2 -> R.string.coffer_dual_inv
                        3 -> R.string.str_structure_inv
                        4 -> R.string.coffer_mixin
                        else -> R.string.coffer_finance
                    }
                )
            },
            { type: Int ->
                ActivityLauncher.openUrl(
                    parentAct,
                    when (type) {
                        2 -> "dual"
                        3 -> "structure"
                        4 -> "mixin"
                        else -> "financial"
                    }.toH5Url()
                )
            }, -1, false
        ).show()
    }

    /**
     * Once loaded, shows the maintenance container and routes its action to the upgrade screen.
     * Before the first onResume it does nothing.
     */
    fun showMaintainBanner() {
        if (!loaded) return
        requireView().findViewById<View>(ViewIds.maintainContainer).visible()
        requireView().findViewById<DittoTextView>(ViewIds.maintainActionTv)
            .setOnClickListener {
                TradeNavigator.openUpgrade(parentAct)
            }
    }

    /**
     * Hides the banner and posts a load to the next frame of the refresh layout. refresh() also
     * calls loadAccounts directly, so the posted call is dropped if that load is still running.
     */
    fun refreshWhenVisible() {
        if (!loaded) return
        requireView().findViewById<View>(ViewIds.maintainContainer)
            .gone()
        requireView().findViewById<SuperSwipeRefreshLayout>(
            ViewIds.refreshLayout
        )
            .post { loadAccounts() }
    }

    /**
     * With hideZero true, the text shows the hide string instead of txt. Every amount in both
     * adapters goes through this.
     */
    fun setHideableText(
        textView: TextView, hideZero: Boolean,
        txt: String
    ) {
        textView.text = if (hideZero)
            getString(R.string.hide) else txt
    }

    /**
     * Tab 0 shows assets and tab 1 shows positions. Any other value only records currentTab and
     * scrolls.
     */
    fun switchTab(tab: Int) {
        // Tapping the tab that is already selected does nothing, so the list is not reset.
        if (tab == currentTab) return
        currentTab = tab

        // The header's visible rect is read before the adapter swap, so the new list can be
        // scrolled to the same header offset.
        val rect = Rect()
        headerView.getLocalVisibleRect(rect)

        if (currentTab == 0) {
            AppUtils.trackEvent("Wallet/earn/asset")
            headerView.findViewById<TabTextView>(ViewIds.cofferAssetTab)
                .markSelected()
            headerView.findViewById<TabTextView>(ViewIds.cofferPositionTab)
                .markUnselected()

            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
            val adapter = assetAdapter
            (headerView.parent as? ViewGroup)?.removeView(headerView)
            // The header is removed from its current parent first, because a view can only have
            // one parent at a time.
            adapter.addHeaderView(headerView)
            // While the first load is still pending, ten empty accounts are shown as placeholder
            // rows.
            if (adapter.data.isEmpty() && adapter.loading) {
                adapter.setNewData(MutableList(10) { AcctValuatedAccount() })
            }
            recyclerView.adapter = adapter
        } else if (currentTab == 1) {
            AppUtils.trackEvent("Wallet/earn/positions")
            headerView.findViewById<TabTextView>(ViewIds.cofferAssetTab)
                .markUnselected()
            headerView.findViewById<TabTextView>(ViewIds.cofferPositionTab)
                .markSelected()

            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
            val adapter = positionAdapter
            (headerView.parent as? ViewGroup)?.removeView(headerView)
            adapter.addHeaderView(headerView)
            recyclerView.adapter = adapter
        }
        // Example: if 40px of the header top was scrolled away, the new list scrolls by 40px plus
        // 12dp. If none was, it stays at the top.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
            .scrollBy(
                0, if (rect.top == 0) 0 else
                    rect.top + AppUtils.dpToPxInt(12)
            )
    }

    // ===== 生命周期方法 =====

    override fun getLayoutId(): Int {
        return R.layout.fragment_wallet_asset_list
    }

    /**
     * Disposing first stops a pending load from touching the destroyed view. The receiver is
     * unregistered here because it was registered in onViewCreated.
     */
    override fun onDestroyView() {
        loadSubscription?.dispose()
        LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(moduleReceiver)
        super.onDestroyView()
        // Resetting loaded makes the next onResume trigger a fresh load for the new view.
        loaded = false
    }

    /**
     * EventBus entry point for the global hide-amounts toggle.
     */
    @Subscribe
    fun onAssetHideEvent(event: AssetHideEvent) {
        applyHideZero(event.hide)
    }

    override fun onResume() {
        super.onResume()
        // Only the first onResume after view creation loads. Later calls just restore search text and
        // the hide-zero checkbox from WalletFragment.
        if (!loaded) {
            loaded = true
            // The first onResume marks the view as loaded before calling refresh, which would
            // otherwise return at once.
            refresh()
        }
        // Restores the search text kept in WalletFragment.walletTabTag into the header field.
        val lastTabTag = WalletFragment.walletTabTag
        val stvSearch = headerView.findViewById<EditTextPlushView>(ViewIds.search_text)
        setTextKeepCursor(stvSearch, lastTabTag)

        // 恢复隐藏状态
        headerView.findViewById<CheckBox>(ViewIds.hideZeroCb)
            .isChecked = WalletFragment.needMixinRefresh
    }

    override fun onDestroy() {
        // The receiver is already unregistered in onDestroyView, so this call has no further
        // effect.
        if (!AppUtils.isCfModuleEnabled) {
            LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(moduleReceiver)
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        val filter = IntentFilter().apply {
            addAction("action_cf_status")
            addAction("action_cf_status_off")
        }
        LocalBroadcastManager.getInstance(parentAct).registerReceiver(moduleReceiver, filter)
    }

    override fun refresh() {
        // Skips loading before the first onResume or when the activity is gone. A disabled module shows
        // the maintenance banner instead.
        if (!loaded || parentAct == null) return
        if (!AppUtils.isCfModuleEnabled) {
            showMaintainBanner()
            return
        }
        // Hides the banner and posts a load, then starts one right away. The posted one is skipped
        // while this one is in flight.
        refreshWhenVisible()
        loadAccounts()
    }

    // ===== 内部Adapter类 =====

    @SuppressLint("NotifyDataSetChanged")
    inner class CofferAssetAdapter : BaseQuickAdapter<AcctValuatedAccount, BaseViewHolder>
        (R.layout.item_coffer_asset) {
        /**
         * True until filterAccounts first delivers data. While it is true, every row draws
         * placeholders and taps on asset details do nothing.
         */
        var loading = true
        /**
         * Changing the flag rebinds every row, so amounts switch between real values and the hide
         * string.
         */
        var hideZero = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Opens asset details with whether this asset is a loan asset, which is false when
         * assetUuids is still null.
         */
        private fun openAssetDetail(account: AcctValuatedAccount) {
            if (!loading) {
                ActivityLauncher.openCofferAssetDetail(
                    parentAct, account, assetUuids
                        ?.contains(account.asset.uuid) ?: false
                )
            }
        }

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: AcctValuatedAccount) {
            // Rows with no asset show the placeholders too, so nothing of a recycled row stays.
            if (loading || item.asset == null) {
                // The image, name and total are reset and the product list is hidden, so a
                // recycled row shows no old values.
                helper.setImageResource(R.id.assetIcon, R.drawable.coin_placeholder)
                helper.setText(R.id.assetName, R.string.hold_long)
                helper.setText(R.id.assetTotal, R.string.hold_long)
                helper.getView<View>(R.id.productList).gone()
                return
            }

            helper.getView<ImageView>(R.id.assetIcon).loadImage(
                item.asset.logo?.getDefaultLogoUrl()
            )
            helper.setText(R.id.assetName, item.asset.symbol)
            // The expanded state is read from the fragment's set by symbol, not from the view, so
            // it holds after recycling.
            val isExpanded = expandedSymbols.contains(item.asset.symbol)
            val positions = item.positions
            val hasPositions = positions.isNotEmpty()

            val productList = helper.getView<LinearLayout>(R.id.productList)
            if (isExpanded) productList.visible() else productList.gone()

            val ivFold = helper.getView<ImageView>(R.id.assetFold)
            // The fold icon's rotation also encodes the row's state: -90 is expanded, 90 is
            // collapsed, and 0 means there are no positions. The click handler below reads that
            // rotation back.
            ivFold.rotation = if (hasPositions) {
                if (isExpanded) -90f else 90f
            } else 0f
            // On a row without positions the rotation stays 0, so tapping the icon opens asset
            // details instead of folding.
            ivFold.setOnClickListener {
                val rotation = ivFold.rotation
                if (rotation == -90f) {
                    ivFold.rotation = 90f
                    productList.gone()
                    expandedSymbols.remove(item.asset.symbol)
                } else if (rotation == 90f) {
                    ivFold.rotation = -90f
                    productList.visible()
                    expandedSymbols.add(item.asset.symbol)
                } else {
                    // 无持仓时图标不旋转，点击进入资产详情
                    openAssetDetail(item)
                }
            }

            // Taps on the whole fold area go to the icon's handler, so both use the same rotation
            // logic.
            helper.getView<View>(R.id.assetFoldLayout).setOnClickListener {
                ivFold.callOnClick()
            }

            val tvTotal = helper.getView<TextView>(R.id.assetTotal)
            // Child views are rebuilt on every bind, so old rows from a recycled view are removed
            // first.
            productList.removeAllViews()

            // 可用余额（使用 availableBalance）
            val availableBalance = item.availableBalance
            // The available balance formatted to 8 decimals is used both for display and, parsed
            // back, for the total.
            val availableText = availableBalance.formatBalance(8)

            // 没有持仓时，只显示可用余额
            if (!hasPositions) {
                // Without positions the row total is just the available balance, and no child rows
                // are added.
                setHideableText(tvTotal, hideZero, availableText)
                return
            }

            // 有持仓时显示详细信息
            val ava = inflateView(mContext, R.layout.item_coffer_asset_ava)

            ava.findViewById<DiyFontTextView>(ViewIds.assetBalance)
                .let {
                    setHideableText(
                        it, hideZero,
                        availableText
                    )
                }
            ava.setOnClickListener {
                openAssetDetail(item)
            }
            // The first child row is always the available balance, and tapping it opens asset
            // details.
            productList.addView(ava)

            // 计算持仓总和
            var positionTotal = BigDecimal.ZERO
            // One child row per attached position, each adding its leftValue to the running total.
            positions.forEach {
                val itemProduct = inflateView(mContext, R.layout.item_coffer_asset_pos)
                itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductName)
                    .text = it.positionName
                itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductInvest)
                    .let { tv ->
                        setHideableText(
                            tv, hideZero,
                            it.leftValue
                        )
                    }
                val tvMiddle =
                    itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductApr)
                tvMiddle.setCompoundIcon(if (it.isLadder) AppUtils.getAppDrawable(R.drawable.ic_ladder) else null)
                // Middle values that contain "%" are colored by the trend of their parsed number,
                // and all other values use the plain text color.
                tvMiddle.text = it.midValue
                tvMiddle.setTextColor(
                    if (tvMiddle.text?.contains("%") == true)
                        AppUtils.getThemeColor(
                            tvMiddle.text.toString().toDecimal().trendOf(true)
                        ) else AppUtils.getThemeAttr(R.attr.b1_text_white_or_black)
                )
                itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductAprTv)
                    .textResource = R.string.coffer_apr
                itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductProfit)
                    .let { tv ->
                        setHideableText(
                            tv, hideZero,
                            it.rightValue
                        )
                    }
                // Relabels the child row per type. Types 1 and 2 show the profit in rightSymbol.
                // Type 3 hides the liquidation price along with the other amounts and prefixes the
                // name with the loan label.
                when (it.type) {
                    1, 2 ->
                        itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductProfitTv)
                            .text = "${getString(
                            R.string.coffer_profit
                        )}(${it.rightSymbol})"
                    3 -> {
                        itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductApr)
                            .let { tv ->
                                setHideableText(
                                    tv, hideZero,
                                    it.midValue
                                )
                            }
                        itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductName)
                            .text = "${getString(R.string.coffer_loan)} " +
                                it.positionName
                        itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductProfitTv)
                            .text = "${getString(
                            R.string.coffer_borrow
                        )}(${it.rightSymbol})"
                        itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductAprTv)
                            .textResource = R.string.coffer_liq_price
                    }
                    // Dual orders replace the name with the label and the settle date, and show
                    // "$" plus the strike price as the right value. If no order with that id is in
                    // dualOrders, the default labels stay.
                    4 -> {
                        val d = dualOrders.firstOrNull { order ->
                            order.id == it.id
                        }
                        if (d != null) {
                            val tip = "${getString(R.string.coffer_dual_inv)} " +
                                    AppUtils.shortDateFormat.formatDate(d.settleTime)
                            val tipSpan = SpannableString(tip)
                            // Only the last 8 characters of the tip get the 13sp blue span, which
                            // end with the formatted settle time.
                            tipSpan.setSpan(
                                ColorSizeSpan(
                                    AppUtils.spToPxInt(13),
                                    AppUtils.getThemeAttr(R.attr.b1_blue)
                                ), tipSpan.length - 8, tipSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductName).text = tipSpan
                            itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductProfitTv)
                                .textResource = R.string.dual_hook_price
                            itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductProfit).let { tv ->
                                setHideableText(
                                    tv, hideZero,
                                    "$${d.strikePrice}"
                                )
                            }
                        }
                    }
                    5 -> {
                        itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductProfitTv).text =
                            "${getString(R.string.coffer_dual_profits)}" +
                                    "(${it.rightSymbol})"
                    }
                    // Same pattern as type 4, with the dnt label and the lower and upper barriers
                    // as the right value.
                    6 -> {
                        val d = dntList.firstOrNull { dnt ->
                            dnt.id == it.id
                        }
                        if (d != null) {
                            val tip = "${getString(R.string.coffer_earn_dnt)} " +
                                    AppUtils.shortDateFormat.formatDate(d.settleTime)
                            val tipSpan = SpannableString(tip)
                            tipSpan.setSpan(
                                ColorSizeSpan(
                                    AppUtils.spToPxInt(13),
                                    AppUtils.getThemeAttr(R.attr.b1_blue)
                                ), tipSpan.length - 8, tipSpan.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductName).text = tipSpan
                            itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductProfitTv)
                                .textResource = R.string.grid_going_range
                            itemProduct.findViewById<DiyFontTextView>(ViewIds.assetProductProfit).let { tv ->
                                setHideableText(
                                    tv, hideZero,
                                    "${d.lowerBarrier} - ${d.upperBarrier}"
                                )
                            }
                        }
                    }
                }
                // Taps on a child row go to the same detail routing used by the position tab.
                itemProduct.setOnClickListener { _ -> openPositionDetail(it) }
                productList.addView(itemProduct)
                // leftValue is the collateral amount for debts and the staked or invested amount
                // for the others, and all are added as raw numbers.
                positionTotal = positionTotal.add(it.leftValue.toDecimal())
            }

            // Example: available 100.00000000 plus positions of 50 and 25 gives a total of
            // 175.00000000, shown at 8 decimals.
            val finalTotal = positionTotal.add(availableText.toDecimal())
            setHideableText(
                tvTotal, hideZero,
                finalTotal.toScaleString(8)
            )
        }
    }

    /**
     * Draws one card per position group, with a type title, a fold toggle, one child row per
     * position and a USD sum.
     */
    @SuppressLint("NotifyDataSetChanged")
    private inner class CofferPositionAdapter :
        BaseAdapter<List<CofferPosition>, BaseViewHolder>(R.layout.item_coffer_pos_sum) {

        var hideZero = false
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, list: List<CofferPosition>) {
            // Every group holds a single type and is never empty, so the first element decides the
            // title and the fold key.
            val type = list[0].type
            val title = when (type) {
                2 -> R.string.coffer_mixin
                3 -> R.string.coffer_loan
                4 -> R.string.coffer_dual_inv
                5 -> R.string.coffer_dual_strategy
                6 -> R.string.coffer_earn_dnt
                else -> R.string.coffer_finance
            }
            helper.setText(R.id.productName, title)

            // Collapsed cards rotate the icon to 90 and expanded ones to -90. Tapping flips the
            // rotation and updates foldedTypes to match.
            val isFolded = foldedTypes.contains(type)
            val productList = helper.getView<LinearLayout>(R.id.productList)
            if (isFolded) productList.gone() else productList.visible()

            val ivFold = helper.getView<ImageView>(R.id.productFold)
            ivFold.rotation = if (isFolded) 90f else -90f
            ivFold.setOnClickListener {
                if (ivFold.rotation == -90f) {
                    ivFold.rotation = 90f
                    productList.gone()
                    foldedTypes.add(type)
                } else {
                    ivFold.rotation = -90f
                    productList.visible()
                    foldedTypes.remove(type)
                }
            }
            helper.getView<View>(R.id.productInfo).setOnClickListener { ivFold.callOnClick() }

            var total = BigDecimal.ZERO
            productList.removeAllViews()
            list.forEach { position ->
                val item = inflateView(mContext, R.layout.item_coffer_position)
                item.findViewById<ImageView>(ViewIds.assetIcon)
                    .loadImage(position.logo?.getDefaultLogoUrl())
                item.findViewById<DiyFontTextView>(ViewIds.cofferName)
                    .text = position.positionName
                // Each position is valued in USD from its leftSymbol and leftValue, and those
                // values are summed for the card.
                val usd = FiatPrice.get(
                    position.leftSymbol,
                    position.leftValue, "USD"
                )
                // When a price is missing, that position adds nothing, and the whole adapter
                // rebinds one second later to retry. Each missing price schedules its own rebind.
                if (usd != null) total = total.add(usd) else {
                    item.postDelayed({
                        notifyDataSetChanged()
                    }, 1000)
                }

                item.findViewById<DiyFontTextView>(ViewIds.cofferLeft)
                    .let {
                        setHideableText(
                            it, hideZero,
                            position.leftValue
                        )
                    }
                item.findViewById<DiyFontTextView>(ViewIds.cofferRight)
                    .let {
                        setHideableText(
                            it, hideZero,
                            position.rightValue
                        )
                    }
                item.findViewById<DiyFontTextView>(ViewIds.cofferMiddle)
                    .let {
                        it.setCompoundIcon(if (position.isLadder) AppUtils.getAppDrawable(R.drawable.ic_ladder) else null)
                        it.text = position.midValue
                        it.setTextColor(
                            if (it.text?.contains("%") == true)
                                AppUtils.getThemeColor(
                                    it.text.toString().toDecimal().trendOf(true)
                                ) else AppUtils.getThemeAttr(
                                R.attr.b1_text_white_or_black
                            )
                        )
                    }
                // Sets the labels per type. Types 1, 2, 4 and 6 share asset, profit and APR
                // labels, and 4 and 6 show an estimated profit label instead. Type 3 uses
                // collateral, borrow and liquidation-price labels.
                when (position.type) {
                    1, 2, 4, 6 -> {
                        item.findViewById<DiyFontTextView>(ViewIds.cofferLeftTv)
                            .text = "${getString(
                            R.string.coffer_assets
                        )}(${position.leftSymbol})"
                        item.findViewById<DiyFontTextView>(ViewIds.cofferRightTv)
                            .text = "${getString(
                            if (position.type != 4 && position.type != 6
                            ) R.string.coffer_profit else R.string.coffer_est_profit
                        )}(${position.rightSymbol})"
                        item.findViewById<DiyFontTextView>(ViewIds.cofferMiddleTv)
                            .textResource = R.string.coffer_apr
                    }
                    3 -> {
                        item.findViewById<DiyFontTextView>(ViewIds.cofferMiddle)
                            .let {
                                setHideableText(
                                    it, hideZero,
                                    position.midValue
                                )
                            }
                        item.findViewById<DiyFontTextView>(ViewIds.cofferLeftTv)
                            .text = "${getString(
                            R.string.coffer_collateral
                        )}(${position.leftSymbol})"
                        item.findViewById<DiyFontTextView>(ViewIds.cofferRightTv)
                            .text = "${getString(
                            R.string.coffer_borrow
                        )}(${position.rightSymbol})"
                        item.findViewById<DiyFontTextView>(ViewIds.cofferMiddleTv)
                            .textResource = R.string.coffer_liq_price
                    }
                    5 -> {
                        item.findViewById<DiyFontTextView>(ViewIds.cofferLeftTv)
                            .text = "${getString(
                            R.string.coffer_dual_inv_asset
                        )}(${position.leftSymbol})"
                        item.findViewById<DiyFontTextView>(ViewIds.cofferRightTv)
                            .text = "${getString(
                            R.string.coffer_dual_profits
                        )}(${position.rightSymbol})"
                        item.findViewById<DiyFontTextView>(ViewIds.cofferMiddleTv)
                            .textResource = R.string.coffer_apr
                    }
                }
                item.setOnClickListener { openPositionDetail(position) }
                productList.addView(item)
            }
            // Example: positions worth 120.5 and 30 USD show "$" with 150.5 formatted as money. A
            // sum of zero or below shows the hold_long placeholder.
            total.let {
                setHideableText(
                    helper.getView<TextView>(R.id.productSum),
                    hideZero,
                    if (it.isPositive()) "$${it.formatMoney()}" else getString(R.string.hold_long)
                )
            }
        }
    }
}
