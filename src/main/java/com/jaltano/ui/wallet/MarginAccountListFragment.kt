/*
 * Shows margin accounts in a swipe-to-refresh list below a header that holds totals, search fields
 * and action buttons. On the first onResume the fragment either shows a maintenance view or calls
 * loadSummary. loadSummary stores the result in data, then updateSummaryViews fills the header
 * totals and filterAccountList rebuilds the rows. The search keyword, the hide-zero flag and the
 * hide-amounts flag are read from static fields of WalletFragment, and each change is copied
 * between the header controls and their floating copies before the list is filtered again. Local
 * broadcasts and refresh() switch between the maintenance view and a reload.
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
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.AcctMarginAccount
import com.jaltano.model.AcctMarginSummaryAccounts
import com.jaltano.ui.loan.LoanAccountDetailActivity
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EditTextPlushView

import app.asset.filter.Refreshable
import com.jaltano.app.AssetHideEvent
import transfer.AccountType
import transfer.TransferHelper
import app.util.TradeNavigator
import app.util.AppUtils.dpToPxInt
import app.util.formatAmount
import app.util.getDataManager
import app.util.AppUtils.hideTextViews
import app.util.inflateLayout
import app.util.AppUtils.isMgModuleEnabled
import utils.isZeroValue
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.setGone
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.ErrorHandler
import app.util.startsWithIgnoreCase
import app.util.subtractStrings
import app.util.suc
import app.util.toObservableIo
import app.util.AppUtils.trackEvent
import utils.valueOrDefault

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * Fragment for the margin tab. initRecyclerView must run before anything else uses mHeaderView,
 * because that is where the header is inflated.
 */
@SuppressLint("SetTextI18n")
class MarginAccountListFragment : AbsFragment(), Refreshable {

    private lateinit var mAdapter: MarginAccountListAdapter
    /**
     * Guards the one-time work in onResume. onDestroyView resets it, and onMarginStatusOn and
     * onMarginStatusOff do nothing while it is false.
     */
    private var hasLoaded = false
    /**
     * Prefix matched case-insensitively against each account's base asset symbol. When it is
     * blank, no account is filtered out by symbol.
     */
    private var searchKeyword = ""
    /**
     * Handle of the request in flight. loadSummary uses it to drop overlapping calls.
     */
    private var loadDisposable: Disposable? = null
    /**
     * Latest margin summary. It stays null until the first successful load, and both
     * updateSummaryViews and filterAccountList do nothing until it is set.
     */
    private var data: AcctMarginSummaryAccounts? = null
    private var pendingDisposable: Disposable? = null
    private lateinit var mHeaderView: View
    private lateinit var marginModuleReceiver: MarginModuleReceiver

    override fun getLayoutId() = R.layout.fragment_wallet_asset_list

    /**
     * Clearing hasLoaded makes the next onResume load again for the new view.
     */
    override fun onDestroyView() {
        loadDisposable?.dispose()
        pendingDisposable?.dispose()
        super.onDestroyView()
        hasLoaded = false
    }

    override fun onResume() {
        super.onResume()
        if (!hasLoaded) {
            hasLoaded = true
            if (!isMgModuleEnabled) {
                onMarginStatusOn()
            } else {
                // Posted to the refresh layout, so the load starts after onResume has returned
                // instead of inside it.
                requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefresh).post { loadSummary() }
            }
        }
        // Copies the keyword shared through WalletFragment into both search fields, so a keyword
        // typed on another wallet tab also applies here.
        WalletFragment.walletTabTag.let { tag ->
            mHeaderView.findViewById<EditTextPlushView>(R.id.search_text).setTextKeepCursor(tag)
            requireView().findViewById<EditTextPlushView>(R.id.f_search_text)
                    .setTextKeepCursor(tag)
        }
        // Setting this checkbox fires its listener in onViewCreated, which copies the value to the
        // header checkbox, and that checkbox filters the list again.
        requireView().findViewById<CheckBox>(R.id.cbMixinWallet)
                .apply { isChecked = WalletFragment.needMixinRefresh }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unregistered again in onDestroy from the same activity's LocalBroadcastManager.
        if (::marginModuleReceiver.isInitialized) LocalBroadcastManager.getInstance(parentAct).unregisterReceiver(marginModuleReceiver)
        marginModuleReceiver = MarginModuleReceiver()
        activity!!.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            val filter = IntentFilter().apply {
                // Only these two actions reach MarginModuleReceiver.
                addAction("action_margin_status")
                addAction("action_margin_status_off")
            }
            localBroadcastManager.registerReceiver(marginModuleReceiver, filter)
        }

        requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefresh).apply {
            setOnRefreshListener { loadSummary() }
        }
        // Must come before the header listeners below, because it assigns mHeaderView.
        initRecyclerView()
        mHeaderView.apply {
            findViewById<EditTextPlushView>(R.id.search_text).apply {
                setClearable(true)
            }.setChangeListener(object : EditTextPlushView.ChangeListener() {
                override fun onChange(s: Editable) {
                    searchKeyword = s.toString()
                    requireView().findViewById<EditTextPlushView>(R.id.f_search_text).setText(searchKeyword)
                    filterAccountList()
                    WalletFragment.walletTabTag = searchKeyword
                }
            })
            findViewById<EditTextPlushView>(R.id.search_text).apply {
                setOnFocusChangeListener { _, isFocus ->
                    if (isFocus) {
                        trackEvent("Wallet/trading/margin/search")
                    }
                }
            }
        }
        // Scrolls back to the header and focuses its search field
        requireView().findViewById<View>(R.id.lexpand_float).setOnClickListener {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).let { recyclerView ->
                recyclerView.scrollToPosition(0)
                val editPlushView = recyclerView.findViewById<EditTextPlushView>(R.id.search_text)
                editPlushView?.requestFocus()
            }
        }
        // Each checkbox sets the other one. CompoundButton calls its listener only when the
        // checked state actually changes, so the second set ends the loop instead of repeating it.
        mHeaderView.findViewById<CheckBox>(R.id.ckb_header_hide).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<CheckBox>(R.id.cbMixinWallet).isChecked = isChecked
            WalletFragment.needMixinRefresh = isChecked
            if (isChecked)
                trackEvent("Wallet/trading/margin/hideZeroAssets")
            filterAccountList()
        }
        // The floating checkbox only mirrors its state to the header checkbox
        requireView().findViewById<CheckBox>(R.id.cbMixinWallet)
                .apply {
                    setOnCheckedChangeListener { _, isChecked ->
                        mHeaderView.findViewById<CheckBox>(R.id.ckb_header_hide).isChecked = isChecked
                    }
                }
        // Applies the current hide-amounts state to the new header straight away, before any event
        // arrives.
        updateAssetVisibility(WalletFragment.isAssetHidden)
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // With no item animator, the remove and insert notifications in filterAccountList take
            // effect at once.
            itemAnimator = null
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                    private val visibleRect = Rect()

                    // Shows the floating search bar once the header's search row is scrolled out of sight
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        mHeaderView.apply {
                            findViewById<EditTextPlushView>(R.id.search_text)?.clearFocus()
                            getLocalVisibleRect(visibleRect)
                        }
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // Any position above 0 means the header row, at position 0, is completely
                        // off screen.
                        if (layoutManager.findFirstVisibleItemPosition() > 0) {
                            requireView().findViewById<FrameLayout>(R.id.floatSearchView).setVisible()
                            AppUtils.hideKeyboard()
                        } else {
                            // If the header's visible part starts lower than its height minus the
                            // expand_search height, less than that row's height is left on screen.
                            // For example, with a 400 px header and a 60 px row the threshold is
                            // 340, so a visible top of 350 shows the floating bar.
                            if (visibleRect.top > mHeaderView.height - mHeaderView.findViewById<LinearLayout>(R.id.expand_search).height) {
                                requireView().findViewById<FrameLayout>(R.id.floatSearchView).setVisible()
                                AppUtils.hideKeyboard()
                                return
                            }
                            requireView().findViewById<FrameLayout>(R.id.floatSearchView).setGone()
                        }
                    }
                })
        mAdapter = MarginAccountListAdapter().apply {
            this.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
            // The header is inflated here, inside the adapter setup, and is added as the adapter's
            // header view further down.
            mHeaderView = parentAct.inflateLayout(R.layout.view_wallet_asset_header)
            mHeaderView.findViewById<DiyFontTextView>(R.id.totalBTCTitle).setText(R.string.str_margin_total_btc)
            mHeaderView.findViewById<View>(R.id.dividerView).setVisible()
            mHeaderView.findViewById<LinearLayout>(R.id.marginLayout).setVisible()
            mHeaderView.findViewById<CheckBox>(R.id.ckb_header_hide).setVisible()
            WalletFragment.bindHideAssetToggle(mHeaderView.findViewById(R.id.hideLayout), mHeaderView.findViewById(R.id.hideCb))
            mHeaderView.findViewById<LinearLayout>(R.id.llExtraButtons).run {
                // A transparent 10 dp by 1 dp divider, shown only between children, leaves a 10 dp
                // gap between the extra buttons.
                dividerDrawable = ShapeDrawable(RectShape()).apply {
                    paint.color = Color.TRANSPARENT
                    intrinsicWidth = dpToPxInt(10)
                    intrinsicHeight = dpToPxInt(1)
                }
                setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
            }

            mHeaderView.findViewById<DittoTextView>(R.id.tvAccountMarginTrading).apply {
                setVisible()
                setOnClickListener {
                    trackEvent("Wallet/trading/margin/trading")
                    ActivityLauncher.openMarginPage(activity, null, true)
                }
            }
            mHeaderView.findViewById<DittoTextView>(R.id.tvAccountMarginTransfer).apply {
                setVisible()
                setOnClickListener {
                    trackEvent("Wallet/trading/margin/transfer")
                    // Opens a transfer for the MARGIN account type, passing an empty string as the
                    // last argument.
                    TransferHelper.openTransfer(activity as AbsActivity, AccountType.MARGIN, "")
                }
            }
            addHeaderView(mHeaderView)
            setOnItemClickListener { _, _, position ->
                if (this.placeholderEnabled) return@setOnItemClickListener
                // Inside apply, data refers to the adapter's own row list, not to the fragment's
                // summary field.
                requireActivity().startActivity<LoanAccountDetailActivity>("margin_account" to data[position])
            }
            // Placeholder rows shown until the first load completes
            setNewData(List(10) { AcctMarginAccount() })
        }
    }

    private fun updateAssetVisibility(isAssetHidden: Boolean) {
        // Returns early while the fragment is detached, because EventBus can deliver an event at
        // that time.
        if (this.activity == null) return
        mAdapter.hideAmounts = isAssetHidden
        mHeaderView.apply {
            val headerVisibleIV: CheckBox = findViewById(R.id.hideCb)
            WalletFragment.setEyeIcon(headerVisibleIV, isAssetHidden)
            if (isAssetHidden) {
                val ignoreAssets = arrayOf<TextView>(
                        findViewById<DiyFontTextView>(R.id.totalBTCTv),
                        findViewById<DiyFontTextView>(R.id.totalFiatTv),
                        findViewById<DiyFontTextView>(R.id.marginNetWorthBTCTv),
                        findViewById<DiyFontTextView>(R.id.marginNetWorthFiatTv),
                        findViewById<DiyFontTextView>(R.id.loanTotalBTCTv),
                        findViewById<DiyFontTextView>(R.id.loanTotalFiatTv))

                // Only these six header amounts are hidden here. The list rows follow
                // mAdapter.hideAmounts, which is set above.
                hideTextViews(*ignoreAssets)
            } else {
                // Showing the amounts again rewrites the real values from data, which clears
                // whatever hideTextViews displayed.
                updateSummaryViews()
            }
        }
    }

    override fun onDestroy() {
        parentAct.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            localBroadcastManager.unregisterReceiver(marginModuleReceiver)
        }
        super.onDestroy()
    }

    /**
     * Fetches the margin summary and then updates the header and the list. Whether the load
     * succeeds or fails, doFinally stops the refresh spinner.
     */
    private fun loadSummary() {

        // While a previous handle exists and reports isDisposed() false, the call is dropped; otherwise the
        // handle is replaced by a new request.
        if (loadDisposable != null && !loadDisposable!!.isDisposed()) {

            return
        }

        // getMarginSummary runs inside the Single, so it is called only on subscription and on the
        // scheduler set by toObservableIo.
        loadDisposable = Single.create<AcctMarginSummaryAccounts> { emitter ->
            val accounts = getDataManager().getMarginSummary()
            // A null summary emits an error, so data and the list keep their previous contents.
            if (accounts != null) {
                emitter.suc(accounts)
            } else {
                emitter.tryOnError(IllegalStateException("Margin summary unavailable"))
            }
        }
                .toObservableIo()
                .doFinally {
                    requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefresh).setRefreshing(false)
                }
                .subscribe({
                    // data is replaced before the header and list updates, because both methods
                    // read it.
                    data = it
                    updateSummaryViews()
                    filterAccountList()
                }) { ErrorHandler.showError(it, parentAct) }
    }

    private fun updateSummaryViews() {
        if (data == null) return
        // While amounts are hidden, the header keeps the values set by hideTextViews.
        // updateAssetVisibility calls this method again when amounts are shown.
        if (WalletFragment.isAssetHidden) return
        val summary = data?.summary ?: return
        // Each amount is formatted to 8 decimals first, and the fiat line is converted from that
        // formatted string.
        summary.totalBalance.formatAmount(8).let { amount ->
            mHeaderView.run {
                findViewById<DiyFontTextView>(R.id.totalBTCTv).text = amount
                findViewById<DiyFontTextView>(R.id.totalFiatTv).renderFiatValue(amount)
            }
        }
        // Net worth is the total balance minus the total loan, computed on strings. For example, a
        // balance of "1.5" and a loan of "0.4" give "1.1" before formatting.
        val netBorrow = summary.totalBalance.subtractStrings(summary.totalLoan)
        netBorrow.formatAmount(8).let { amount ->
            mHeaderView.run {
                findViewById<DiyFontTextView>(R.id.marginNetWorthBTCTv).text = amount
                findViewById<DiyFontTextView>(R.id.marginNetWorthFiatTv).renderFiatValue(amount)
            }
        }
        summary.totalLoan.formatAmount(8).let { amount ->
            mHeaderView.run {
                findViewById<DiyFontTextView>(R.id.loanTotalBTCTv).text = amount
                findViewById<DiyFontTextView>(R.id.loanTotalFiatTv).renderFiatValue(amount)
            }
        }
    }

    private fun TextView.renderFiatValue(text: String) {
        // getInBtc can return null, for example when it has no price to convert with. In that case
        // the line shows the hold_long string resource instead of a number.
        val cny = FiatPrice.getInBtc(text)
        if (cny != null) {
            render(cny)
        } else {
            setText(R.string.hold_long)
        }
    }

    /**
     * Rebuilds the rows from data: it sorts with EstimatedBtcComparator, then keeps accounts that
     * match the keyword and, while the hide-zero flag is set, drops accounts whose estimated BTC
     * is zero. For example, the keyword "bt" keeps BTC but not WBTC.
     */
    private fun filterAccountList() {
        data ?: return
        data!!.accounts
                .sortedWith(EstimatedBtcComparator())
                .filter {
                    (searchKeyword.isBlank() || it.base.asset.symbol.startsWithIgnoreCase(searchKeyword)) && !(WalletFragment.needMixinRefresh && it.estimatedBtc.valueOrDefault().isZeroValue())
                }.let {
                    // Position 0 is taken by the header view
                    val fromIndex = 1
                    // On the first call this count still includes the ten placeholder rows, so
                    // they are removed here too.
                    val itemCountBefore = mAdapter.data.size
                    if (itemCountBefore > 0) {
                        mAdapter.data.clear()
                        mAdapter.notifyItemRangeRemoved(fromIndex, itemCountBefore)
                    }
                    // From now on, taps on rows open the account detail screen.
                    mAdapter.placeholderEnabled = false
                    mAdapter.data.addAll(it)
                    // Positions are offset by one for the header. For example, three accounts are
                    // reported as inserted at positions 1 to 3.
                    mAdapter.notifyItemRangeInserted(fromIndex, it.size)
                }
    }

    /**
     * Called through Refreshable. When the module is enabled and the fragment has loaded, it hides
     * the maintenance view and loads again.
     */
    override fun refresh() {
        if (!isMgModuleEnabled) {
            onMarginStatusOn()
        } else if (this.hasLoaded && this.activity != null) {
            onMarginStatusOff()
            // onMarginStatusOff also posts a load. The posted call is dropped if this load is
            // still in flight at that point.
            loadSummary()
        }
    }

    /**
     * Shows the maintenance view with an upgrade link; ignored before the first onResume.
     */
    fun onMarginStatusOn() {
        if (hasLoaded) {
            requireView().findViewById<View>(R.id.maintainContainer).setVisible()
            // The maintenance view's action button opens the upgrade page in the parent activity.
            requireView().findViewById<DittoTextView>(R.id.maintainActionTv).setOnClickListener {
                TradeNavigator.openUpgrade(parentAct)
            }
        }
    }

    /**
     * Hides the maintenance view and reloads; ignored before the first onResume.
     */
    fun onMarginStatusOff() {
        if (hasLoaded) {
            requireView().findViewById<View>(R.id.maintainContainer).setGone()
            // The reload is posted rather than called directly, as in onResume.
            requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipeRefresh).post {
                loadSummary()
            }
        }
    }

    /**
     * Receives AssetHideEvent through EventBus and applies its hide flag to the header and the
     * rows.
     */
    @Subscribe
    fun onAssetHideEvent(assetHideEvent: AssetHideEvent) {
        updateAssetVisibility(assetHideEvent.hide)
    }

    /**
     * Maps the two registered actions to the maintenance handlers. Other actions and a null intent
     * leave the view unchanged.
     */
    inner class MarginModuleReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            when (action) {
                "action_margin_status" -> {
                    // The action named margin_status shows the maintenance view.
                    onMarginStatusOn()
                }
                "action_margin_status_off" -> {
                    // The _off action hides the maintenance view and reloads.
                    onMarginStatusOff()
                }
            }
        }
    }

}
