/*
 * Shows the wallet's contract accounts: a header with total, available, position and unrealized
 * PnL amounts in BTC with fiat equivalents, and a list of per-asset accounts below it. The first
 * onResume of a view, a swipe, refresh() or a status broadcast leads to loadSummary. That method
 * fetches the summary off the main thread, caches it in summaryAccounts and redraws the header and
 * list from that cache. The loaded flag gates the first load and the maintenance banner, and
 * onDestroyView clears it and disposes the subscriptions. Hiding assets masks the header texts and
 * informs the adapter, and showing them again redraws the header from the cached summary.
 */
package com.jaltano.ui.wallet

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.asset.filter.Refreshable
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.TradeNavigator
import app.util.emitSuccessIfActive
import app.util.formatAmount
import app.util.formatBalance
import app.util.inflateFromView
import app.util.setGone
import app.util.setVisible
import app.util.subtractStrings
import util.toBig
import app.util.toObservableIo

import bigone.api.R

import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.AcctContractAccount
import com.jaltano.model.AcctContractSummaryAccounts
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView

import app.util.setTextRes

import org.greenrobot.eventbus.Subscribe

import io.reactivex.Single

import io.reactivex.disposables.Disposable

import com.jaltano.app.AssetHideEvent

import transfer.AccountType
import transfer.TransferHelper

/**
 * Implements Refreshable so its owner can call refresh(); views, cache and subscriptions belong to
 * one view instance.
 */
class ContractAccountsFragment : AbsFragment(), Refreshable {

    private lateinit var adapter: ContractAccountAdapter
    /**
     * Subscription of the running summary load; loadSummary checks it so that at most one load
     * runs at a time.
     */
    private var loadDisposable: Disposable? = null
    private var pendingDisposable: Disposable? = null
    private lateinit var headerView: View
    /**
     * Last summary received; updateSummaryViews and updateAccountList both redraw from it, so
     * unmasking assets needs no new request.
     */
    private var summaryAccounts: AcctContractSummaryAccounts? = null
    /**
     * True once onResume has run for the current view; until then the banner methods do nothing
     * and refresh() does not load.
     */
    private var loaded = false
    private lateinit var contractModuleReceiver: ContractModuleReceiver

    private fun loadSummary() {
        val disposable = loadDisposable
        // A new request starts only when loadDisposable is null or isDisposed() holds for it. Otherwise the
        // existing one is kept, so repeated swipe or refresh calls do not stack loads.
        if (disposable == null || disposable.isDisposed()) {
            loadDisposable = Single.create<AcctContractSummaryAccounts> { emitter ->
                val accounts = AppUtils.dataManager.getContractSummary()
                // When the summary is null an error is emitted, so the header and list keep
                // whatever they showed before.
                if (accounts != null) {
                    emitter.emitSuccessIfActive(accounts)
                } else {
                    emitter.tryOnError(IllegalStateException("Contract summary unavailable"))
                }
            }
                .toObservableIo()
                .doFinally {
                    // doFinally runs on success and on error, so the pull-to-refresh spinner stops
                    // whenever the request ends.
                    requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
                }
                .subscribe({ accounts ->
                    this.summaryAccounts = accounts
                    updateSummaryViews()
                    updateAccountList()
                }, { error ->
                    ErrorHandler.showError(error, activity)
                })
        }
    }

    /**
     * Shows the fiat equivalent of a BTC amount string; when FiatPrice.getInBtc gives null, a
     * fixed string resource is shown instead of a price.
     */
    private fun renderFiatValue(view: TextView, value: String) {
        val price = FiatPrice.getInBtc(value)
        if (price != null) {
            view.render(price)
        } else {
            view.setTextRes(R.string.hold_long)
        }
    }

    private fun updateSummaryViews() {
        val accounts = summaryAccounts ?: return
        // While assets are hidden nothing is written, so a load finishing then does not reveal
        // masked values; applyHideState calls this again once they are shown.
        if (WalletFragment.isAssetHidden) return
        val summary = accounts.summary ?: return

        // Each fiat value is computed from the formatted string rather than the raw field, so both
        // texts reflect the same rounded amount.
        val totalStr = formatBalance(summary.totalBalance, 8)
        headerView.findViewById<DiyFontTextView>(ViewIds.totalBTCTv).text = totalStr
        val usdView = headerView.findViewById<DiyFontTextView>(ViewIds.totalFiatTv)
        renderFiatValue(usdView, totalStr)

        // Available is total minus locked, both decimal strings; for example a total of 1.5 with
        // 0.2 locked shows 1.3.
        val available = summary.totalBalance.subtractStrings(summary.totalLockedBalance)
        val availStr = formatBalance(available, 8)
        headerView.findViewById<DiyFontTextView>(ViewIds.contractAvailableTv).text = availStr
        val usdAvailView = headerView.findViewById<DiyFontTextView>(ViewIds.contractAvailableFiatTv)
        renderFiatValue(usdAvailView, availStr)

        val positionStr = formatBalance(summary.totalPositionValue, 8)
        headerView.findViewById<DiyFontTextView>(ViewIds.contractPositionValueTv).text = positionStr
        val usdPositionView = headerView.findViewById<DiyFontTextView>(ViewIds.contractPositionValueFiatTv)
        renderFiatValue(usdPositionView, positionStr)

        val pnlStr = formatBalance(summary.totalUnrealizedPnl, 8)
        headerView.findViewById<DiyFontTextView>(ViewIds.contractUnPNLTv).text = pnlStr
        val usdPnlView = headerView.findViewById<DiyFontTextView>(ViewIds.contractUnPNLFiatTv)
        // The fiat value uses the magnitude of the PnL, so -0.5 renders the fiat amount of 0.5
        // while the BTC field keeps its sign.
        renderFiatValue(usdPnlView, pnlStr.toBig().abs().toPlainString())
    }

    private fun updateAccountList() {
        val accounts = summaryAccounts ?: return
        var data = accounts.accounts
        data = data.sortedWith(EstimatedBtcComparator())
        val oldSize = adapter.data.size
        if (oldSize > 0) {
            adapter.data.clear()
            // Offsets start at 1 because the header holds adapter position 0; old rows,
            // placeholders included, are removed before new ones are inserted.
            adapter.notifyItemRangeRemoved(1, oldSize)
        }
        // Placeholder mode is switched off before the real rows are added.
        adapter.setPlaceholder(false)
        adapter.data.addAll(data)
        adapter.notifyItemRangeInserted(1, data.size)
    }

    override fun onDestroyView() {
        // Disposing here keeps load callbacks from touching this view after it is gone; clearing
        // loaded makes the next view load on its first onResume.
        loadDisposable?.dispose()
        pendingDisposable?.dispose()
        super.onDestroyView()
        loaded = false
    }

    /**
     * Called from the receiver and from refresh(); the banner appears only after the first
     * onResume, and its button opens the upgrade screen.
     */
    fun showMaintenanceView() {
        if (loaded) {
            requireView().findViewById<View>(ViewIds.maintainContainer).setVisible()
            requireView().findViewById<DittoTextView>(ViewIds.maintainActionTv).setOnClickListener {
                TradeNavigator.openUpgrade(parentAct)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            if (!AppUtils.isContractModuleEnabled) {
                showMaintenanceView()
            } else {
                // post queues the load to run later on the main thread instead of inside onResume.
                requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
                    .post {
                        loadSummary()
                    }
            }
        }
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_wallet_asset_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The receiver field outlives a destroyed view, so a previous registration is removed
        // before a new receiver is registered for the two status actions.
        if (::contractModuleReceiver.isInitialized) LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(contractModuleReceiver)
        contractModuleReceiver = ContractModuleReceiver()
        val intentFilter = IntentFilter().apply {
            addAction("action_contract_status")
            addAction("action_contract_status_off")
        }
        LocalBroadcastManager.getInstance(parentAct).registerReceiver(contractModuleReceiver, intentFilter)
        requireView().findViewById<FrameLayout>(ViewIds.floatSearchView).setGone()

        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            .setOnRefreshListener {
                loadSummary()
            }

        initRecyclerView()
        // Applies the current global hide flag so a recreated view starts in the same masked or
        // unmasked state.
        applyHideState(WalletFragment.isAssetHidden)
    }

    /**
     * With the module disabled only the banner is shown; otherwise a load starts only after the
     * first onResume and while attached to an activity.
     */
    override fun refresh() {
        if (!AppUtils.isContractModuleEnabled) {
            showMaintenanceView()
        } else if (loaded && activity != null) {
            // hideMaintenanceView also posts a load; that posted call starts nothing if this
            // request is still running.
            hideMaintenanceView()
            loadSummary()
        }
    }

    /**
     * Receives the global hide toggle event and applies it to this fragment.
     */
    @Subscribe
    fun onAssetHideEvent(event: AssetHideEvent) {
        applyHideState(event.hideAsset)
    }

    fun hideMaintenanceView() {
        if (loaded) {
            requireView().findViewById<View>(ViewIds.maintainContainer).setGone()
            requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
                .post {
                    loadSummary()
                }
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(contractModuleReceiver)
        super.onDestroy()
    }

    private fun applyHideState(hidden: Boolean) {
        // Returns without touching the views when the fragment is not attached to an activity.
        if (activity == null) {
            return
        }
        adapter.setHidden(hidden)
        val header = headerView
        WalletFragment.setEyeIcon(header.findViewById<CheckBox>(ViewIds.hideCb), hidden)
        if (hidden) {
            AppUtils.hideTextViews(
                header.findViewById<DiyFontTextView>(ViewIds.totalBTCTv),
                header.findViewById<DiyFontTextView>(ViewIds.totalFiatTv),
                header.findViewById<DiyFontTextView>(ViewIds.contractAvailableTv),
                header.findViewById<DiyFontTextView>(ViewIds.contractAvailableFiatTv),
                header.findViewById<DiyFontTextView>(ViewIds.contractPositionValueTv),
                header.findViewById<DiyFontTextView>(ViewIds.contractPositionValueFiatTv),
                header.findViewById<DiyFontTextView>(ViewIds.contractUnPNLTv),
                header.findViewById<DiyFontTextView>(ViewIds.contractUnPNLFiatTv)
            )
        } else {
            // Unmasking redraws the header from the cached summary; the list rows follow
            // adapter.setHidden.
            updateSummaryViews()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.itemAnimator = null
        adapter = ContractAccountAdapter()
        adapter.bindToRecyclerView(requireView().findViewById(ViewIds.recyclerView))

        // The header comes from the shared wallet asset header layout; contract-specific parts are
        // shown and the tools row hidden.
        headerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView).inflateFromView(R.layout.view_wallet_asset_header)
        headerView.findViewById<DiyFontTextView>(ViewIds.totalBTCTitle).setTextRes(R.string.account_contract_total_btc)
        headerView.findViewById<LinearLayout>(ViewIds.toolsContainer).setGone()
        headerView.findViewById<View>(ViewIds.contractDivider).setVisible()
        headerView.findViewById<View>(ViewIds.dividerView).setVisible()
        headerView.findViewById<LinearLayout>(ViewIds.contractLayout).setVisible()
        headerView.findViewById<TextView>(ViewIds.contractAvailableTitleTv).text = "${getString(R.string.contract_available_balance)} (BTC)"
        headerView.findViewById<TextView>(ViewIds.contractUnPNLTitleTv).text = "${getString(R.string.contract_unrealized_pnl)} (BTC)"

        val toggleLay = headerView.findViewById<LinearLayout>(ViewIds.hideLayout)
        val toggleCb = headerView.findViewById<CheckBox>(ViewIds.hideCb)
        WalletFragment.bindHideAssetToggle(toggleLay, toggleCb)

        val linLay = headerView.findViewById<LinearLayout>(ViewIds.actionButtonsLayout)
        // A transparent 10dp by 1dp shape serves as a spacer between the action buttons.
        linLay.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        linLay.dividerDrawable = ShapeDrawable(RectShape()).apply {
            paint.color = Color.TRANSPARENT
            intrinsicWidth = AppUtils.dpToPxInt(10)
            intrinsicHeight = AppUtils.dpToPxInt(1)
        }
        headerView.findViewById<DittoTextView>(ViewIds.contractTradeTv).apply {
            setVisible()
            setOnClickListener {
                AppUtils.trackEvent("Wallet/trading/contract/trading")
                ActivityLauncher.openContractPage(activity, null, true)
            }
        }
        headerView.findViewById<DittoTextView>(ViewIds.contractTransferTv).apply {
            setVisible()
            setOnClickListener {
                AppUtils.trackEvent("Wallet/trading/contract/transfer")
                // Opens the transfer screen for the contract account with USDT preset.
                TransferHelper.openTransfer(activity as AbsActivity, AccountType.CONTRACT, "USDT")
            }
        }

        // The header becomes adapter position 0, which is why updateAccountList notifies from
        // offset 1.
        adapter.addHeaderView(headerView)

        // USDT 账户合约体验金提示
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val account = this@ContractAccountsFragment.adapter.getItem(position)
            // Only USDT rows react to child clicks, showing a dialog with the bonus balance
            // formatted to the asset's scale.
            if (account != null && account.asset.symbol == "USDT") {
                val bonusStr = account.bonusBalance.formatAmount(account.asset.scale)
                DialogUtils.showInfoDialog(requireActivity(),
                    getString(R.string.contract_bonus_tip_title, bonusStr, account.asset.symbol),
                    getString(R.string.contract_bonus_tip_message), null)
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            val account = this@ContractAccountsFragment.adapter.getItem(position)
            if (account != null) {
                // Opens the detail page of the tapped account.
                ActivityLauncher.openContractAssetDetail(activity as AbsActivity, account)
            }
        }

        // 加载完成前先显示 10 条占位项
        val list = mutableListOf<AcctContractAccount>()
        for (i in 0 until 10) {
            list.add(AcctContractAccount())
        }
        // setNewData replaces the list with ten empty accounts, which updateAccountList removes
        // when real data arrives.
        adapter.setNewData(list)
    }

    inner class ContractModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // "action_contract_status" shows the maintenance banner and
            // "action_contract_status_off" hides it and reloads; any other action is ignored.
            when (intent?.action) {
                "action_contract_status" -> {
                    showMaintenanceView()
                }
                "action_contract_status_off" -> {
                    hideMaintenanceView()
                }
            }
        }
    }
}
