/*
 * Shows one account's coffer balance and a paged list of its record entries that can be filtered
 * by period and type. onCreate parses the account from a JSON intent extra, then initViews fills
 * the header, builds the two option pickers and the list adapter, and bindClickListeners wires the
 * buttons. Choosing a filter or pulling to refresh reloads from the first page, while scrolling to
 * the end requests the next page with the pageToken kept from the last response.
 * fetchCofferAssetDetails wraps the callback API in a Single, and updateList either replaces or
 * appends rows and decides whether paging continues.
 */
package com.jaltano.ui.asset.coffer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.model.Account
import com.jaltano.model.CofferAssetDetail
import com.jaltano.model.CofferType
import com.jaltano.model.Pagination
import com.jaltano.ui.asset.spot.NestGridView
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DrawableTextView
import com.jaltano.view.EmptyView
import app.asset.filter.EarnProductManager
import app.asset.filter.AssetDetailText as KindHelper
import app.asset.filter.TimeRange as PeriodHelper
import app.dialog2.OptionPicker
import app.res.ApiException
import app.res.Callback
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatScaleDownString
import app.util.getDefaultLogoUrl
import app.util.getStringExtraOrEmpty
import app.util.loadCoinIcon
import app.util.setVisible
import app.util.subtractStrings
import app.util.toH5Url
import app.util.toObservableIo
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.jetbrains.anko.textResource
import transfer.AccountType
import com.jaltano.view.LoadMoreView2 as CustomLoadMoreView
import transfer.TransferHelper

class CofferAssetDetailActivity : BaseActivity() {

    private lateinit var account: Account
    private lateinit var adapter: CofferAssetDetailAdapter
    private lateinit var symbol: String
    /**
     * startTime and endTime stay null until a period is picked, and a null cofferType sends no
     * type filter.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    private var cofferType: String? = null
    /**
     * A null token asks for the first page; updateList stores the token from each response.
     */
    private var pageToken: String? = null

    private lateinit var timeDialog: OptionPicker<PeriodHelper.RangeOption>
    private lateinit var cofferDialog: OptionPicker<CofferType>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coffer_asset_detail)
        // Any exception while parsing the extra or reading the symbol shows a toast and closes the
        // screen before any view is set up, so the rest of the class can rely on account and
        // symbol being set.
        try {
            account = Gson().fromJson(getStringExtraOrEmpty(intent, "asset_pair_json"),
                Account::class.java)
            symbol = account.asset.symbol
        } catch (e: Exception) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        initViews()
        bindClickListeners()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { v -> onBackClicked(v) }
        findViewById<DrawableTextView>(R.id.tvTime).setOnClickListener { v -> onTimeFilterClicked(v) }
        findViewById<DrawableTextView>(R.id.tv_filter1).setOnClickListener { v -> onTypeFilterClicked(v) }
        findViewById<DrawableTextView>(R.id.tv_wallet).setOnClickListener { v -> onWalletClicked(v) }
        findViewById<DrawableTextView>(R.id.tvLoan).setOnClickListener { v -> onB2cClicked(v) }
        findViewById<DrawableTextView>(R.id.tv_coffer).setOnClickListener { v -> onCofferClicked(v) }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        val srl = findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh)
        srl.setRefreshListener({ onRefreshRequested() })
        // The loan entry and its divider are shown only when the caller passes canBorrow as true.
        if (intent.getBooleanExtra("canBorrow", false)) {
            setVisible(findViewById<DrawableTextView>(R.id.tvLoan))
            setVisible(findViewById<View>(R.id._loanSplit))
        }
        (findViewById<TextView>(R.id.text_available)).text =
            "${getString(R.string.equivalent_str)} (${FiatPrice.quote})"
        val ivIcon = findViewById<ImageView>(R.id.ivAsset)
        ivIcon.loadCoinIcon(account.asset.logo.getDefaultLogoUrl())
        val acSymbol = findViewById<TextView>(R.id.tv_symbol)
        acSymbol.text = "$symbol ${getString(R.string.asset_detail)}"
        val acBalance = findViewById<TextView>(R.id.tv_amount)
        // The available amount is the balance less the locked part, at the asset's scale. For
        // example, a balance of 10.5 with 0.5 locked gives 10 before formatting.
        acBalance.text =
            subtractStrings(
                account.balance,
                account.lockedBalance
            ).formatScaleDownString(account.asset.scale.toInt())
        val division = findViewById<TextView>(R.id.tv_freeze_amount)
        division.text =
            account.lockedBalance.formatScaleDownString(account.asset.scale.toInt())
        val acCny = findViewById<TextView>(R.id.tvConvert)

        // Falls back to the hold_long text both when the account has no BTC price and when
        // FiatPrice cannot convert it.
        if (account.btcPrice != null) {
            val btcPrice = FiatPrice.getInBtc(account.btcPrice)
            if (btcPrice != null) {
                acCny.render(btcPrice, false)
            } else {
                acCny.setText(R.string.hold_long)
            }
        } else {
            acCny.setText(R.string.hold_long)
        }

        val layout = findViewById<LinearLayout>(R.id.goEarnLayout)
        val gridView = findViewById<NestGridView>(R.id.goEarnGrid)
        EarnProductManager.showEarnGrid(layout, gridView, symbol)

        // Each picker is built once and reused on every click. Its onSelect handler sets the
        // filter state and reloads the list.
        val timeOptions = PeriodHelper.RangeOption.values()
        timeDialog = OptionPicker(
            context = this,
            options = timeOptions,
            label = { getString(PeriodHelper.toLabelRes(it.name)) },
            onSelect = { applyPeriodFilter(it) }
        )
        val typeOptions = CofferType.values()
        cofferDialog = OptionPicker(
            context = this,
            options = typeOptions,
            label = { getString(KindHelper.cofferTypeRes(it)) },
            onSelect = { applyTypeFilter(it) }
        )

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is given the same scale that the header amounts use.
        adapter = CofferAssetDetailAdapter(account.asset.scale.toInt()).apply {
            bindToRecyclerView(recyclerView)
            disableLoadMoreIfNotFullPage()
            setLoadMoreView(CustomLoadMoreView())
            setOnLoadMoreListener({ onLoadMoreRequested() }, recyclerView)
            setEmptyView(EmptyView(this@CofferAssetDetailActivity))
        }

        // Posting defers the first load until the refresh layout has been laid out, so the
        // refreshing state set in doOnSubscribe can show.
        srl.post {
            loadFirstPage()
        }
        adapter.setOnItemClickListener { _, _, i ->
            run {
                // The click position indexes the adapter's current data, which holds every page
                // loaded so far.
                val cofferAssetDetail = adapter.data[i]
                ActivityLauncher.openCofferAssetInformation(this, cofferAssetDetail, account.asset.scale.toInt())
            }
        }
    }

    //进入财务所
    private fun onCofferClicked(view: View) {
        ActivityLauncher.openUrl(this, "coffer".toH5Url())
    }

    //进入币种借币
    private fun onB2cClicked(view: View) {
        // The symbol is placed unescaped in the query of the loan page.
        ActivityLauncher.openUrl(this, "coffer/b2c?coin=${symbol}".toH5Url())
    }

    private fun onTimeFilterClicked(view: View) {
        timeDialog.show()
    }

    private fun onTypeFilterClicked(view: View) {
        cofferDialog.show()
    }

    private fun applyTypeFilter(option: CofferType) {
        findViewById<DrawableTextView>(R.id.tv_filter1).text = getString(KindHelper.cofferTypeRes(option))
        // ALL is mapped to null so that no type filter is sent. Every other option is sent by its
        // enum name.
        cofferType = if (option == CofferType.ALL) null else option.name
        loadRecords(false)
    }

    private fun applyPeriodFilter(option: PeriodHelper.RangeOption) {
        // The option's len yields a start and end pair, which becomes the time bounds of the next
        // request.
        val pair = PeriodHelper.dateRangeFor(option.len)
        startTime = pair.first
        endTime = pair.second
        val viewById = findViewById<DrawableTextView>(R.id.tvTime)
        viewById.textResource = PeriodHelper.toLabelRes(option.name)
        // Passing false restarts from the first page, because the old pageToken belongs to the
        // previous filter.
        loadRecords(false)
    }

    private fun onWalletClicked(view: View) {
        TransferHelper.openTransfer(
            this, AccountType.COFFER, symbol,
            "", source = "wallet"
        )
    }

    private fun onRefreshRequested() {
        loadRecords(false)
    }

    private fun onLoadMoreRequested() {
        loadRecords(true)
    }

    private fun loadFirstPage() {
        loadRecords(false)
    }

    /**
     * Only first-page loads show the pull-to-refresh spinner. doFinally hides it after success,
     * error or disposal alike. A failed next-page load also marks the load-more footer as failed,
     * and each error is reported through ErrorHandler.
     */
    private fun loadRecords(nextPage: Boolean) {
        addDisposable(fetchCofferAssetDetails(nextPage)
            .toObservableIo()
            .doOnSubscribe {
                if (!nextPage) {
                    findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(true)
                }
            }
            .doFinally {
                hideRefreshing()
            }
            .subscribe({ newOrders -> updateList(nextPage, newOrders) },
                { e ->
                    if (nextPage) adapter.loadMoreFail()
                    ErrorHandler.showError(e, this)
                })
        )
    }

    /**
     * The token is reset inside create, at subscription time, so the reset and the request that
     * follows use the same value. addDisposable registers the subscription with the base activity.
     */
    private fun fetchCofferAssetDetails(nextPage: Boolean): Single<Pagination<List<CofferAssetDetail>>> =
        Single.create { emitter: SingleEmitter<Pagination<List<CofferAssetDetail>>> ->
            if (!nextPage) {
                pageToken = null
            }
            AppUtils.dataManager
                .fetchCofferAssetDetails(
                    account.asset.uuid, startTime, endTime, null, cofferType, pageToken,
                    object : Callback<Pagination<List<CofferAssetDetail>>> {
                        override fun onFailure(e: ApiException) {
                            // The IfActive helpers drop the result when the subscriber has already
                            // been disposed.
                            emitter.emitErrorIfActive(e)
                        }

                        override fun onSuccess(data: Pagination<List<CofferAssetDetail>>) {
                            emitter.emitSuccessIfActive(data)
                        }
                    })
        }

    //加载完成，隐藏下拉刷新
    private fun hideRefreshing() {
        findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)
    }

    private fun updateList(
        nextPage: Boolean,
        newOrders: Pagination<List<CofferAssetDetail>>
    ) {
        // Next-page results are appended; otherwise the list is replaced. An empty first page
        // leaves the empty view showing.
        if (nextPage) {
            adapter.addData(newOrders.data)
        } else {
            adapter.setNewData(newOrders.data)
        }
        pageToken = newOrders.pageToken
        // A null or blank token means no further pages, so paging ends. Otherwise the footer is
        // reset for the next load-more.
        if (pageToken.isNullOrBlank()) {
            adapter.loadMoreEnd(true)
        } else {
            adapter.loadMoreComplete()
        }
    }
}
