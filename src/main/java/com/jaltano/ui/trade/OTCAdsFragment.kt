/*
 * Shows a paged list of OTC ads for one asset, ad type, payment and currency taken from the
 * fragment arguments, and opens a trade dialog when an item's child view is tapped. The refresh
 * layout, load-more listener and empty-view button all call loadAds. loadAds fetches a page off
 * the main thread and either replaces the list and resets page to 1, or appends the page and
 * advances page. A child tap runs login, price and trade-limit checks before the dialog, and for
 * non-"sell" ads it first builds an account through withOtcAccount. The arguments must come from
 * newInstance, because onViewCreated asserts that all four are non-null.
 */
package com.jaltano.ui.trade

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.otc.dialog.TradeLimitDialogs
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ActivityLauncher
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.endsWithIgnoreCase
import app.util.subtractStrings
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.OTCBlacklistEvent
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.otc.IOTCAccount
import com.jaltano.otc.IOTCAd
import com.jaltano.otc.OTCAccount
import com.jaltano.ui.OTCTradeDialog
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Single
import com.jaltano.view.LoadMoreView2 as LoadMoreView

class OTCAdsFragment : AbsFragment() {
    private lateinit var assetName: String
    private lateinit var adsType: String
    private lateinit var adapter: AdsAdapter

    /**
     * Used both as the request size and as the end-of-data test: any page with fewer than 10 items
     * stops load-more.
     */
    private val pageSize = 10
    /**
     * The last page that loaded successfully. A load-more asks for page + 1 and only advances this
     * on success, so a failed load-more asks for the same page again.
     */
    private var page = 1
    private var payment: String = ""
    private var currency: String = ""

    private val activity by lazy {
        parentAct as AbsActivity
    }
    private val loadingDialog by lazy { LoadingDialog(activity) }

    override fun getLayoutId() = R.layout.fragment_otc_ads

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireArguments().let {
            // The !! throws if the fragment was built without newInstance or if a key is missing.
            assetName = it.getString("asset_name")!!
            adsType = it.getString("ads_type")!!
            payment = it.getString("payment")!!
            currency = it.getString("currency")!!
        }

        val refreshLayout = requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
        refreshLayout.setOnRefreshListener { loadAds(false) }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = LinearLayoutManager(activity)

            this@OTCAdsFragment.adapter = AdsAdapter(activity, adsType).also {
                it.bindToRecyclerView(view.findViewById(ViewIds.recyclerView))
                it.disableLoadMoreIfNotFullPage()
                it.setLoadMoreView(LoadMoreView())
                it.setOnLoadMoreListener({ loadAds(true) }, view.findViewById(ViewIds.recyclerView))

                val emptyView = EmptyView.Builder(activity)
                emptyView.withMessage(getString(R.string.str_have_no_data))
                emptyView.withButtonClickListener { loadAds(false) }
                it.emptyView = emptyView.build()
            }
        }

        adapter.setOnItemChildClickListener { _, _, position ->
            val clickedItem = adapter.data[position] as IOTCAd
            addSubscription(
                OTCTradeFragment.requestWithLoading(activity) {
                    if (!OTCTradeFragment.ensureLoggedIn(activity)) return@requestWithLoading

                    val isSell = adsType == "sell"
                    OTCTradeFragment.validateOtcPrice(activity, isSell, assetName, clickedItem.price, currency) {
                        TradeLimitDialogs.checkTradeLimit(activity, adsType == "sell") { quota ->
                            val item = clickedItem
                            // The item is the one taken at click time, before the async checks.
                            val loginStatus = LoginUser.getInstance().otcLoginStatus
                            // Checks run in order, so the self-trade message wins when both of the
                            // first two conditions hold.
                            if (item.cid == loginStatus.cid) {
                                showToastById(R.string.otc_trade_can_not_trade_yourself, 1)
                            } else if (item.tradeWithBM == "0" && loginStatus.role == 2) {
                                showToastById(R.string.otc_trade_can_not_trade_bm, 1)
                            } else {
                                // Sell ads open the dialog with no account. Other types first look
                                // up the account for the ad's tokenType, and the dialog opens only
                                // if that lookup succeeds.
                                if (adsType == "sell") {
                                    OTCTradeDialog(activity, item, adsType, null, quota).show()
                                } else {
                                    withOtcAccount(item.tokenType) { account ->
                                        OTCTradeDialog(activity, item, adsType, account, quota)
                                                .show()
                                    }
                                }
                            }
                        }
                    }
                }
            )
        }

        adapter.setOnItemClickListener { _, _, position ->
            ActivityLauncher.openOtcMerchantChecked(activity, (adapter.data[position] as IOTCAd).cid, adsType, currency)
        }

        // Posting runs the first fresh load after onViewCreated has finished wiring the adapter
        // and listeners.
        refreshLayout.post { loadAds(false) }
    }

    @Subscribe
    fun onEvent(event: OTCBlacklistEvent) {
        loadAds(false)
    }

    private fun withOtcAccount(asset: String, onAccount: ((IOTCAccount) -> Unit)?) {
        // Takes the first account whose symbol ends with the asset, ignoring case, and sets its
        // available amount to balance minus lockedBalance. If none matches, an error is shown and
        // onAccount is not called.
        val observable = Single.create<IOTCAccount> { emitter ->
            val account = AppUtils.dataManager.otcAccounts().accounts.find {
                it.asset.symbol.endsWithIgnoreCase(asset)
            }?.let {
                OTCAccount(
                    it.asset.uuid, it.asset.symbol, "", it.asset.scale.toInt(), it.balance.subtractStrings(it.lockedBalance), it.lockedBalance, "", ""
                )
            }

            if (account != null) {
                emitSuccessIfActive(emitter, account)
            } else {
                emitErrorIfActive(emitter, RuntimeException("Cant find asset $asset"))
            }
        }.toObservableIo().attachLoading(loadingDialog)

        addSubscription(
            observable
                .subscribe({ onAccount?.invoke(it) }, { ErrorHandler.showError(it, activity) })
        )
    }

    private fun loadAds(loadMore: Boolean) {
        val observable = Single.create<List<IOTCAd>> { emitter ->
            emitSuccessIfActive(emitter, AppConfig2.getOtcApi().getAds(if (loadMore) page + 1 else 1, pageSize, assetName, adsType, payment, "", currency).list)
        }.toObservableIo()
                // Only a fresh load shows the pull-to-refresh spinner
                .doOnSubscribe { if (!loadMore) requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = true }
                .doFinally { requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false }
        addSubscription(
            observable
                .subscribe({ list ->
                    if (loadMore) {
                        page += 1
                        adapter.addData(list)
                    } else {
                        page = 1
                        adapter.setNewData(list)
                    }

                    // For example, 7 items ends load-more, but exactly 10 keeps it open, so a last
                    // full page leads to one more request that returns fewer items.
                    if (list.size < pageSize) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreComplete()
                    }
                }, {
                    // Only the load-more footer is put into its failed state; a failed fresh load
                    // just shows the error.
                    if (loadMore) adapter.loadMoreFail()
                    ErrorHandler.showError(it, activity)
                })
        )
    }

    companion object {
        /**
         * The keys written here must match the ones read in onViewCreated, which fails on any that
         * are missing.
         */
        fun newInstance(asset: String, type: String, payment: String, currency: String): OTCAdsFragment {
            val fragment = OTCAdsFragment()
            val args = Bundle()
            args.putString("asset_name", asset)
            args.putString("ads_type", type)
            args.putString("payment", payment)
            args.putString("currency", currency)
            fragment.arguments = args
            return fragment
        }
    }
}
