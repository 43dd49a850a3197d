/*
 * Shows an OTC merchant screen with a summary header above a list of the user's OTC asset
 * accounts, plus buttons that open ads, orders, withdrawal, transfer and account-detail screens.
 * Each onResume fetches the summary and fills the header, then reloads the accounts 100 ms later,
 * which sorts the rows and rebuilds logoList. Publishing ads and opening my ads fetch market data
 * behind the loading dialog and forward logoList and the current rows, so they carry whatever the
 * last successful account load left. Every fetch goes through toObservableIo and reports failures
 * with showError.
 */
package com.jaltano.ui.merchants

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import app.res.AppConfig2
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AcctValuatedAccount
import com.jaltano.model.OTCMarkets
import com.jaltano.model.OTCMerchantsLogo
import com.jaltano.otc.IOTCSummerData
import com.jaltano.otc.IPublishAdsAssetPrice
import com.jaltano.ui.gather.GatheringActivity
import com.jaltano.ui.trade.OTCOrdersActivity
import com.jaltano.view.EmptyView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.android.synthetic.main.activity_otc_merchants.*
import org.jetbrains.anko.startActivity
import transfer.AccountType
import transfer.TransferHelper
import util.*
import java.io.Serializable
import app.util.AppUtils.dataManager
import app.util.AppUtils.otcCid
import app.util.ErrorHandler.showError
import app.util.ActivityLauncher.openUrl
import app.util.ActivityLauncher.openOtcAssetDetail
import app.util.toBigDecimalOrZero
import app.util.formatScaleDownString
import app.util.getDefaultLogoUrl
import app.util.loadCoinIcon
import app.util.subtractStrings
import app.util.suc
import app.util.toH5Url
import app.util.toObservableIo
import app.util.attachLoading

class OTCMerchantsActivity : BaseActivity() {

    /**
     * Holds one entry per loaded account in the server's order, not the sorted row order. It is
     * empty until the first account load succeeds and is rebuilt on each later success.
     */
    private val logoList = mutableListOf<OTCMerchantsLogo>()
    private val loadingDialogLazy = lazy { LoadingDialog(this) }
    private val loadingDialog get() = loadingDialogLazy.value
    /**
     * Yields the activity inside apply blocks, where this means the adapter or the empty-view
     * builder instead.
     */
    private val selfLazy = lazy { this }
    private val self get() = selfLazy.value

    /**
     * Stays null until the first summary arrives. It decides whether loadSummary shows the loading
     * dialog, and it is passed to OTCNotifyActivity even while still null.
     */
    private var summaryData: IOTCSummerData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_otc_merchants)
        back_iv.setOnClickListener { finish() }
        swipeRefreshLayout.setOnRefresh { loadAccounts() }
        // Must be assigned here, before onResume can trigger loadAccounts, because the lateinit
        // field would otherwise throw on first access.
        adapter = AccountsAdapter().apply {
            bindToRecyclerView(rv_list)
            emptyView = EmptyView.Builder(self).apply {
                withMessage(getString(R.string.str_have_no_data))
                withButtonClickListener { loadAccounts() }
            }.build()
            // The position indexes the sorted adapter data, so it does not line up with logoList.
            setOnItemClickListener { _, _, position ->
                openOtcAssetDetail(self, data[position])
            }
        }
        merchantInfoView.setOnClickListener {
            startActivity<OTCNotifyActivity>("merchant_info" to summaryData)
        }

        orderManageTv.setOnClickListener {
            openMyAds()
        }

        merchantManageTv.setOnClickListener {
            startActivity<OTCOrdersActivity>()
        }

        withdrawBtn.setOnClickListener {
            startActivity<GatheringActivity>()
        }

        publishAdsTv.setOnClickListener {
            openPublishAds()
        }

        transferAssetTv.setOnClickListener {
            // The transfer always opens preset to USDT, whichever row is selected.
            TransferHelper.startTransfer(this, AccountType.OTC, "USDT", "")
        }

        more_tv.setOnClickListener {
            openUrl(this, "accounts/detail?type=otc".toH5Url())
        }
    }

    /**
     * Called after each successful summary load, on pull-to-refresh and from the empty view's
     * button.
     */
    private fun loadAccounts() {

        addDisposable(Single.create<List<AcctValuatedAccount>> { fetchAccounts(it) }.toObservableIo()
            .doOnSubscribe {
                // The spinner is forced on only while the list is empty. A reload over existing
                // rows stays silent unless the user pulled to refresh.
                if (adapter.data.isEmpty()) {
                    if (!swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.setRefreshing(true)
                    }
                }
            }
            .doFinally { swipeRefreshLayout.setRefreshing(false) }
            .subscribe({
                // Runs only on success, so after an error both the rows and logoList keep their
                // previous contents.
                logoList.clear()
                // Highest estimated BTC value first
                adapter.setNewData(it.sortedByDescending { account -> account.estimatedBtc.toBigDecimalOrZero() })
                // Sorting example: estimated values "0.5" and "2" display as 2 then 0.5, while
                // this loop still walks the unsorted list.
                for (item in it) {
                    val symbol = item.asset.symbol
                    val logo = item.asset.logo
                    // A null logo gives a null URL, and that same value fills both image fields of
                    // the entry.
                    val imgUrl = logo?.getDefaultLogoUrl()
                    val name = item.asset.name
                    logoList.add(OTCMerchantsLogo(symbol, imgUrl, imgUrl, name))
                }

            }, { showError(it, this) }))


    }

    private fun openPublishAds() {
        // Both lookups run one after the other in a single emitter, and an exception from either
        // ends the Single with an error instead of opening the screen.
        addDisposable(Single.create<Pair<IPublishAdsAssetPrice, List<OTCMarkets>>> { emitter ->
            emitter.suc(AppConfig2.getOtcApi().getPublishAdsAssetPrice() to dataManager().getOtcMarkets(true))
        }.toObservableIo()
            .attachLoading(loadingDialog)
            .subscribe({
                Intent(this@OTCMerchantsActivity, PublishAndEditAdsActivity::class.java).run {
                    // The cast works because mutableListOf builds an ArrayList.
                    putExtra("logo", logoList as Serializable)
                    putExtra("adsWay", 0)
                    putExtra("assetPrice", it.first)
                    putExtra("otcMarkets", it.second as Serializable)
                    putExtra("account", adapter.data as Serializable)
                    this@OTCMerchantsActivity.startActivity(this)
                }
            }, { showError(it, this) }))
    }

    private fun openMyAds() {
        addDisposable(Single.create<List<OTCMarkets>> { emitter ->
            val markets = dataManager().getOtcMarkets()
            // A null market list becomes an error, so MyAdsActivity is not opened.
            if (markets != null) emitter.suc(markets) else emitter.err(IllegalStateException("OTC markets unavailable"))
        }.toObservableIo()
            .attachLoading(loadingDialog)
            .subscribe({
                startActivity<MyAdsActivity>("logo" to logoList, "otcMarkets" to it)
            }, { showError(it, this) }))
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the header and then the accounts after returning
        // from any screen opened here.
        loadSummary()
    }

    private fun loadSummary() {
        addDisposable(Single.create<IOTCSummerData> { fetchSummary(it) }.toObservableIo()
            // Only block the screen while no summary has been loaded yet
            .doOnSubscribe { if (summaryData == null) loadingDialog.showWithTask(it) }
            .doFinally { loadingDialog.dismiss() }.subscribe({
                summaryData = it
                updateSummaryView()
                // Accounts load only after a summary succeeds. If the summary fails, the list
                // changes only through pull-to-refresh or the empty-view button.
                swipeRefreshLayout.postDelayed({
                    loadAccounts()
                }, 100)
            }, { showError(it, this) }))
    }

    private fun updateSummaryView() {
        // Does nothing while no summary has been loaded.
        summaryData?.run {
            nameTv.text = userName
            buyTv.text = buyTimes
            sellTv.text = sellTimes
            dealRateTv.text = finishRate
            dealCountTv.text = tradeTimes
            merchantPhoneTv.text = phone
        }
    }

    private fun fetchSummary(emitter: SingleEmitter<IOTCSummerData>) {
        emitter.suc(AppConfig2.getOtcApi().getOTCSummaryData(otcCid))
    }

    private fun fetchAccounts(emitter: SingleEmitter<List<AcctValuatedAccount>>) {
        // A null result emits an error, so no rows are set.
        val result = dataManager().otcAccounts()
        if (result != null) emitter.suc(result.accounts) else emitter.err(IllegalStateException("OTC accounts unavailable"))
    }

    private class AccountsAdapter : BaseAdapter<AcctValuatedAccount, BaseViewHolder>(R.layout.row_currency_list) {
        override fun convert(helper: BaseViewHolder, item: AcctValuatedAccount) {
            val iconIv = helper.getView<ImageView>(R.id.assetIcon)
            iconIv.loadCoinIcon(item.asset.logo?.getDefaultLogoUrl())
            helper.setText(R.id.assetName, item.asset.symbol)
            val balance = item.balance
            val lockedBalance = item.lockedBalance
            // Available equals balance minus locked, for example "10.5" minus "2.5" gives 8, shown
            // with the asset's scale.
            helper.setText(R.id.availableCount, formatScaleDownString(subtractStrings(balance, lockedBalance), item.asset.scale))
            helper.setText(R.id.frozenCount, formatScaleDownString(lockedBalance, item.asset.scale))
            helper.setText(R.id.fiatTitle, R.string.str_order_form_all_amount)
            // Shows the full balance, locked part included, under the all-amount label.
            helper.setText(R.id.fiatCount, formatScaleDownString(balance, item.asset.scale))

        }

    }


    /**
     * Assigned in onCreate, and any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AccountsAdapter

}
