/*
 * Shows Mixin accounts in a list under a header that holds BTC and fiat totals, a search field, a
 * hide-zero toggle and a balance-hide toggle. Account and summary data are fetched off the main
 * thread through ApiClient in loadData. The account result is sorted into listData, and filterList
 * rebuilds the adapter rows from it using the search text and the hide-zero flag. Search text and
 * both toggles live in WalletFragment's companion fields, so they survive tab switches and are
 * restored in onResume. headerView and adapter are lateinit and assigned in initRecyclerView,
 * which initListeners runs before touching either.
 */
package com.jaltano.ui.wallet

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.MixinAccount
import com.jaltano.model.MixinAccountSummary
import com.jaltano.view.EditTextPlushView
import app.res.HttpException
import app.asset.filter.Refreshable
import app.asset.filter.handleAccountError
import app.shell.SessionExpiryHandler
import com.jaltano.app.AssetHideEvent
import app.util.AppUtils.dpToPxInt
import ext.formatBtc
import app.res.ApiClient
import app.util.ErrorHandler
import app.util.AppUtils.hideTextViews
import app.util.inflateLayout
import ext.isZeroOrNull
import app.util.AppUtils
import app.util.setGone
import app.util.setTextKeepCursor
import app.util.setVisible
import app.util.startsWithIgnoreCase
import app.util.suc
import app.util.toBigDecimalOrZero
import app.util.toObservableIo
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_wallet.viewPager
import kotlinx.android.synthetic.main.fragment_wallet_asset_list.*
import kotlinx.android.synthetic.main.view_wallet_asset_header.view.*
import text.setTextByRes
import transfer.TransferHelper

/**
 * Asset listing for the Mixin tab.
 * Uses shared search bar and hide-zero from [WalletFragment].
 */
class MixinAccountListFragment : AbsFragment(), Refreshable {

    companion object {
        /**
         * The flag is stored under "isNew" and read lazily by isNewArg, which picks between the
         * two pairs of ApiClient calls in loadData and is passed on to TransferHelper.
         */
        fun newInstance(isNew: Boolean): MixinAccountListFragment {
            val fragment = MixinAccountListFragment()
            val bundle = Bundle()
            bundle.putBoolean("isNew", isNew)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var adapter: MixinAccountAdapter
    private lateinit var headerView: View
    /**
     * Holds the last successful result, already sorted; while it is null, filterList returns
     * without changing the rows.
     */
    private var listData: List<MixinAccount>? = null
    private var assetsDisposable: Disposable? = null
    private var summaryDisposable: Disposable? = null
    /**
     * Set before the first load in onResume and cleared in onDestroyView, so a recreated view
     * loads again and refresh() does nothing until then.
     */
    private var loaded = false
    private var summary: MixinAccountSummary? = null
    private val isNewArg: Boolean by lazy { arguments?.getBoolean("isNew", false) ?: false }

    private var searchKey: String = ""

    /**
     * Handles the eye toggle, not zero filtering: it masks adapter balances and blanks the totals,
     * or redraws them from the cached summary when unhidden. The activity check skips the work
     * once the fragment is detached.
     */
    private fun applyHideZeroAssets(isHidden: Boolean) {
        if (activity == null) return
        WalletFragment.setEyeIcon(headerView.hideCb, isHidden)
        adapter.setHidden(isHidden)
        if (isHidden) {
            hideTextViews(headerView.totalBTCTv, headerView.totalFiatTv)
        } else {
            renderSummary()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_wallet_asset_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }

    private fun initListeners() {
        swipeRefreshLayout.setOnPullRefreshListener { loadData() }
        initRecyclerView()
        headerView.search_text.setClearable(true)
        // Each edit is copied to the floating search field and stored in walletTabTag, then the
        // rows are filtered again.
        headerView.search_text.setChangeListener(object : EditTextPlushView.ChangeListener() {
            override fun onChange(editable: Editable) {
                searchKey = editable.toString()
                f_search_text.setText(searchKey)
                WalletFragment.walletTabTag = searchKey
                filterList()
            }
        })
        headerView.search_text.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                AppUtils.trackEvent("Wallet/mixin/search")
            }
        }
        // The header search field only exists while the header is laid out, so the list is
        // scrolled to the top before focusing it.
        floatSearchCover.setOnClickListener {
            recyclerView.scrollToPosition(0)
            recyclerView.search_text?.requestFocus()
        }
        // The two checkboxes mirror each other; the loop ends because setting a CompoundButton to
        // its current state does not call its listener again. The shared flag is set before
        // filterList reads it.
        headerView.hideZeroCb.setOnCheckedChangeListener { _, isChecked ->
            floatHideZeroCb.isChecked = isChecked
            WalletFragment.needMixinRefresh = isChecked
            if (isChecked) {
                AppUtils.trackEvent("Wallet/mixin/hideZeroAssets")
            }
            filterList()
        }
        floatHideZeroCb.setOnCheckedChangeListener { _, isChecked ->
            headerView.hideZeroCb.isChecked = isChecked
        }
        applyHideZeroAssets(WalletFragment.isAssetHidden)
    }

    /**
     * When totalBTC is null or empty, both totals show the hold text; when only the fiat
     * conversion returns null, just the fiat total shows it.
     */
    private fun renderSummary() {
        if (summary == null || WalletFragment.isAssetHidden) return
        val btcPrice = summary!!.totalBTC?.takeIf { it.isNotEmpty() }?.formatBtc(8)
        if (btcPrice != null) {
            headerView.totalBTCTv.text = btcPrice
            val fiatPrice = FiatPrice.getInBtc(btcPrice)
            if (fiatPrice != null) {
                headerView.totalFiatTv.render(fiatPrice)
            } else {
                headerView.totalFiatTv.setTextByRes(R.string.hold)
            }
        } else {
            headerView.totalBTCTv.setTextByRes(R.string.hold)
            headerView.totalFiatTv.setTextByRes(R.string.hold)
        }
    }

    /**
     * A row is kept when the search is blank or the symbol starts with it, ignoring case, and,
     * while hide-zero is on, its btc value is nonzero. For example, key "us" keeps "USDT"; with
     * hide-zero on, a btc of "0" or an unparsable one (read as zero) is dropped.
     */
    private fun filterList() {
        val source = listData ?: return
        val filteredList = ArrayList<MixinAccount>()
        for (account in source) {
            val indexIsOk = searchKey.isBlank() ||
                    account.symbol.startsWithIgnoreCase(searchKey)
            val refreshIsOK = !WalletFragment.needMixinRefresh || !account.btc.toBigDecimalOrZero().isZeroOrNull()
            if (indexIsOk && refreshIsOK) {
                filteredList.add(account)
            }
        }
        // Item positions are offset by one for the header view.
        val originSize: Int = adapter.data.size
        // Position 0 is the header, so ranges start at 1: replacing 10 placeholders with 3 matches
        // notifies removal of 1..10, then insertion of 1..3.
        if (originSize > 0) {
            adapter.data.clear()
            adapter.notifyItemRangeRemoved(1, originSize)
        }
        // Clears the mask set by the 40352 error path, so rows from a successful load are
        // clickable again.
        adapter.setBalanceMasked(false)
        adapter.data.addAll(filteredList)
        adapter.notifyItemRangeInserted(1, filteredList.size)
    }

    private fun initRecyclerView() {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            // With no animator, the full clear-and-insert in filterList redraws at once instead of
            // animating every row.
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener() {

                private val rect = Rect()
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    headerView.search_text?.clearFocus()
                    // rect.top grows as the header scrolls up. With a 300px header and a 60px
                    // search row, the floating bar appears once rect.top passes 240, and it stays
                    // visible once the header is off screen entirely.
                    headerView.getLocalVisibleRect(rect)
                    // Show the floating search bar once the header's search row scrolls out of view.
                    if ((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0) {
                        floatSearchView.setVisible()
                        AppUtils.hideKeyboard()
                    } else {
                        if (rect.top > headerView.height - headerView.searchLayout.height) {
                            floatSearchView.setVisible()
                            AppUtils.hideKeyboard()
                        } else {
                            floatSearchView.setGone()
                        }
                    }
                }
            })
        }

        adapter = MixinAccountAdapter()
        adapter.bindToRecyclerView(recyclerView)

        // Inflated after the adapter exists and attached at position 0 further down.
        headerView = parentAct.inflateLayout(R.layout.view_wallet_asset_header)

        headerView.totalBTCTitle.setTextByRes(R.string.total_asset_in_btc)
        headerView.mixinLogoIv.setVisible()
        headerView.hideZeroCb.setVisible()
        WalletFragment.bindHideAssetToggle(headerView.hideLayout, headerView.hideCb)

        // A transparent 10dp-wide divider only spaces the children of assetInfoLayout apart.
        headerView.assetInfoLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        headerView.assetInfoLayout.dividerDrawable = ShapeDrawable(RectShape()).apply {
            paint.color = Color.TRANSPARENT
            intrinsicWidth = dpToPxInt(10)
            intrinsicHeight = dpToPxInt(1)
        }

        headerView.transferTv.setVisible()
        headerView.transferTv.setOnClickListener {
            AppUtils.trackEvent("Wallet/mixin/transfer")
            // The header transfer button always starts with the "USDT" asset.
            TransferHelper.transferMixinAsset(activity as AbsActivity, "USDT", isNewArg)
        }

        adapter.addHeaderView(headerView)
        // Clicks do nothing while balances are masked; accounts without a bindingAsset show a
        // toast instead of opening a transfer.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getBalanceMasked()) return@setOnItemClickListener
            val account = adapter.data[position].takeIf { it.bindingAsset != null }
            if (account != null) {
                TransferHelper.transferFromMixinAccount(activity as AbsActivity, account, isNewArg)
            } else {
                showToastById(R.string.mixin_transfer_not_support, 1)
            }
        }

        // Ten empty accounts fill the list before the first load; the first filterList clears
        // them.
        adapter.setNewData(ArrayList<MixinAccount>(10).apply { repeat(10) { add(MixinAccount()) } })
    }

    /**
     * Disposing both requests stops their callbacks from touching the destroyed views.
     */
    override fun onDestroyView() {
        assetsDisposable?.dispose()
        summaryDisposable?.dispose()
        super.onDestroyView()
        loaded = false
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            // Posting runs the load from the view's message queue, after the current resume pass.
            swipeRefreshLayout.post { loadData() }
        }
        // Setting floatHideZeroCb fires its listener when the state changes, which updates the
        // header checkbox and so refilters the rows.
        val lastTabTag = WalletFragment.walletTabTag
        headerView.search_text.setTextKeepCursor(lastTabTag)
        f_search_text.setTextKeepCursor(lastTabTag)
        floatHideZeroCb.isChecked = WalletFragment.needMixinRefresh
    }

    /**
     * Ignored before the first load and while detached, because loadData touches the views.
     */
    override fun refresh() {
        if (!loaded || activity == null) return
        loadData()
    }

    private fun loadData() {
        // A new request starts only when none is in progress, so repeated pulls do not stack.
        // Results are sorted by btc, then balance, both descending: btc "0.5" comes before "0.1",
        // and equal btc values fall back to balance.
        if (assetsDisposable == null || assetsDisposable!!.isDisposed()) {
            assetsDisposable = Single.create<List<MixinAccount>> { emitter ->
                val data: List<MixinAccount>? = if (isNewArg) {
                    ApiClient.getInstance().listAllMixinAccounts()
                } else {
                    ApiClient.getInstance().listMixinAccounts()
                }
                // A null cache result emits the last loaded list again (empty before the first
                // load), so the request still finishes.
                if (data != null) emitter.suc(data) else emitter.suc(listData.orEmpty())
            }.toObservableIo()
                .doFinally { swipeRefreshLayout.isRefreshing = false }
                .subscribe({ result ->
                    listData = result.sortedWith(
                        compareByDescending<MixinAccount> { it.btc.toBigDecimalOrZero() }
                            .thenByDescending { it.balance.toBigDecimalOrZero() }
                    )
                    filterList()
                }, {
                    // Auth errors are fully handled by SessionExpiryHandler and go no further.
                    if (!SessionExpiryHandler.handleAuthError(it)) {
                        // Error 40352: show placeholder rows with masked balances.
                        if (it is HttpException && it.getErrorCode() == 40352) {
                            adapter.setBalanceMasked(true)
                            adapter.setNewData(ArrayList<MixinAccount>(10).apply { repeat(10) { add(MixinAccount()) } })
                        }
                        // Other errors are shown only while the parent is visible and resumed and
                        // the Mixin tab is current. handleAccountError gets a callback that
                        // switches to the first tab; when it returns false, ErrorHandler shows the
                        // generic message.
                        if (requireParentFragment().isVisible() && requireParentFragment().isResumed()) {
                            val parent = parentFragment as WalletFragment
                            val currentType = parent.tabs[parent.viewPager.currentItem].second
                            if (currentType == WalletFragment.TabType.MIXIN) {
                                if (!handleAccountError(activity as AbsActivity, it) {
                                        parent.viewPager.currentItem = 0
                                    }
                                ) {
                                    ErrorHandler.handleError(it, activity, "")
                                }
                            }
                        }
                    }
                }
                )
        }
        // A null summary becomes an error that only passes through handleAuthError, so the totals
        // on screen stay as they were.
        if (summaryDisposable == null || summaryDisposable!!.isDisposed()) {
            summaryDisposable = Single.create<MixinAccountSummary> { emitter ->
                val data: MixinAccountSummary? = if (isNewArg) {
                    ApiClient.getInstance().getMixinAccountBalance()
                } else {
                    ApiClient.getInstance().getMixinAccountSummary()
                }
                if (data != null) emitter.suc(data) else emitter.tryOnError(NullPointerException("Mixin summary unavailable"))
            }.toObservableIo()
                .subscribe({
                    summary = it
                    renderSummary()
                }, {
                    SessionExpiryHandler.handleAuthError(it)
                })
        }
    }

    /**
     * Reapplies the eye state whenever an AssetHideEvent is delivered.
     */
    @Subscribe
    fun onAssetHideEvent(event: AssetHideEvent) {
        applyHideZeroAssets(event.hidden)
    }
}
