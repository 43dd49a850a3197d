/*
 * Shows one OTC account's balances and a paged, filterable list of its records. onCreate parses an
 * Account from a JSON extra and closes the screen if none results. Then initViews fills the
 * header, builds the period and type pickers and the adapter, and posts the first load. Picking a
 * filter stores startTime/endTime or categoryId and reloads from the first page. loadData pages
 * with pageToken: a fresh load clears it, load-more sends the token from the previous response,
 * and a blank token ends paging.
 */
package com.jaltano.ui.asset.otc

import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.ApiException
import app.res.Callback
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.Account
import com.jaltano.model.OTCAssetDetail
import com.jaltano.model.OTCType
import com.jaltano.model.Pagination
import com.jaltano.view.EmptyView
import app.dialog2.OptionPicker
import io.reactivex.Single
import app.asset.filter.AssetDetailText as KindHelper
import app.asset.filter.TimeRange as PeriodHelper
import kotlinx.android.synthetic.main.activity_otc_asset_detail.*
import app.api.OtcAccountHelper
import transfer.AccountType
import com.jaltano.view.LoadMoreView2 as LoadMoreFooterView
import transfer.TransferHelper
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatAmount
import app.util.formatScaleDownString
import app.util.getDefaultLogoUrl
import app.util.loadImage
import app.util.parseDecimal
import app.util.setImageDrawableRes
import app.util.toObservableIo

class OtcAssetDetailActivity : BaseActivity() {

    private lateinit var adapter: OtcAssetDetailAdapter
    private var account: Account? = null
    private lateinit var timeDialog: OptionPicker<PeriodHelper.RangeOption>
    private lateinit var otcDialog: OptionPicker<OTCType>
    /**
     * startTime and endTime stay null until a period is picked, and they are passed to the API
     * exactly as stored.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * A null token requests the first page, and each successful response replaces it with that
     * response's token.
     */
    private var pageToken: String? = null
    /**
     * This is sent as the category filter on every request, and applyOtcType replaces it with the
     * picked type's categoryId.
     */
    private var categoryId: Int = 0
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_asset_detail)
        loadingDialog = LoadingDialog(this)

        try {
            val json = intent.getStringExtra("asset_pair_json")
            account = Gson().fromJson(json, Account::class.java)
        } catch (e: Exception) {
            // ignore
        }

        // account stays null when the parse throws, and every later use dereferences it with !!,
        // so the screen must close here.
        if (account == null) {
            finish()
            return
        }

        categoryId = 0

        // initViews creates the lateinit pickers that the click listeners in bindClicks show, so
        // the pickers exist before any click can happen.
        initViews()
        bindClicks()

    }

    private fun bindClicks() {
        back.setOnClickListener {
            finish()
        }
        tvTime.setOnClickListener {
            timeDialog.show()
        }
        tvType.setOnClickListener {
            otcDialog.show()
        }

        tv_asset_trade.setOnClickListener {
            val symbol = account!!.asset.symbol
            TransferHelper.openTransfer(
                this, AccountType.OTC, symbol, "",
                source = "wallet"
            )
        }
        tv_b2c.setOnClickListener {
            OtcAccountHelper.showOtcMarkets(this, 0)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        srl_refresh.setOnRefreshListener {
            loadData()
        }
        back.setImageDrawableRes(R.drawable.ic_back_arrow_left_white)

        tv_equivalent.text = "${AppUtils.getStringRes(R.string.equivalent_str)} (${FiatPrice.quote})"
        ivAsset.loadImage(account!!.asset.logo.getDefaultLogoUrl())
        // bind data
        tv_title.text = "${account!!.asset.symbol} ${getString(R.string.asset_detail)}"
        // Shows balance minus locked balance, formatted to the asset's scale; for example, balance
        // 10.5 and locked 2.5 give 8.
        tv_total_asset.text = account!!.balance.parseDecimal()
            .subtract(account!!.lockedBalance.parseDecimal())
            .formatAmount(account!!.asset.scale)
        tv_aborted_asset.text = account!!.lockedBalance.formatScaleDownString(account!!.asset.scale)
        // amount is null when btcPrice is null, and in that case the hold text is shown instead of
        // a converted value.
        val amount = account!!.btcPrice?.let { FiatPrice.getInBtc(it) }
        if (amount != null) {
            tvConvert.render(amount, false)
        } else {
            tvConvert.setText(R.string.hold_long)
        }
        // Each picker takes its option list, a label function and a selection callback, and the
        // same label resource is reused for the tvTime text in applyPeriod.
        timeDialog = OptionPicker(
            this,
            PeriodHelper.RangeOption.values(),
            { getString(PeriodHelper.toLabelRes(it.name)) },
            { applyPeriod(it) })
        otcDialog = OptionPicker(
            this,
            OTCType.values(),
            { getString(KindHelper.otcTypeRes(it)) },
            { applyOtcType(it) })
        // rv_data
        adapter = OtcAssetDetailAdapter()
        adapter.bindToRecyclerView(rv_data)
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(LoadMoreFooterView())
        // Scrolling to the footer calls loadData(true), which appends the next page using the
        // stored pageToken.
        adapter.setOnLoadMoreListener(
            { loadData(true) },
            rv_data
        )

        val emptyViewBuilder = EmptyView.Builder(this)
        emptyViewBuilder.withMessage(getString(R.string.str_have_no_data))
        emptyViewBuilder.withButtonClickListener { loadData() }

        adapter.emptyView = emptyViewBuilder.build()
        rv_data.layoutManager = LinearLayoutManager(this)
        // Posting defers the first load until the refresh layout is attached, so setting
        // isRefreshing in doOnSubscribe can take effect.
        srl_refresh.post { loadData() }
        adapter.setOnItemClickListener { _, _, position ->
            ActivityLauncher.openOtcAssetInformation(this, adapter.data[position] as OTCAssetDetail)
        }
    }

    private fun loadData(fetchMore: Boolean = false) {
        // A full reload (initial load, pull-to-refresh, empty-view button or filter change) drops
        // the token so the request starts at the first page.
        if (!fetchMore) {
            pageToken = null
        }
        addDisposable(
            Single.create<Pagination<List<OTCAssetDetail>>> { emitter ->
                AppUtils.getApiClient()
                    .fetchOtcAssetDetails(
                        account!!.asset.uuid, null, categoryId, startTime, endTime, pageToken,
                        object : Callback<Pagination<List<OTCAssetDetail>>> {
                            override fun onFailure(e: ApiException) {
                                emitter.emitErrorIfActive(e)
                            }

                            override fun onSuccess(data: Pagination<List<OTCAssetDetail>>) {
                                emitter.emitSuccessIfActive(data)
                            }
                        })
            }
                .toObservableIo()
                // doOnSubscribe
                .doOnSubscribe {
                    // Only full reloads show the pull-to-refresh spinner, since load-more has its
                    // own footer, while doFinally clears the spinner after both success and error.
                    if (!fetchMore) srl_refresh.isRefreshing = true
                }
                // doFinally
                .doFinally { srl_refresh.isRefreshing = false }
                // subscribe(onNext, onError)
                .subscribe({ pagination ->
                    if (fetchMore) {
                        adapter.addData(pagination.data)
                    } else {
                        adapter.setNewData(pagination.data)
                    }
                    // The new token is stored before the end check, so the next load-more call
                    // continues from this page.
                    pageToken = pagination.pageToken
                    // A null or blank token marks the list as fully loaded, while any other token
                    // re-enables the footer for the next page.
                    if (pageToken.isNullOrBlank()) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreComplete()
                    }
                }, { e ->
                    if (fetchMore) adapter.loadMoreFail()
                    // Errors are shown for every load, and in a load-more the footer is
                    // additionally switched to its failed state.
                    ErrorHandler.showError(e, this)
                })
        )
    }

    private fun applyPeriod(rangeOption: PeriodHelper.RangeOption) {
        // dateRangeFor turns the option's len into a start and end pair that is stored for all
        // following requests.
        val range = PeriodHelper.dateRangeFor(rangeOption.len)
        startTime = range.first
        endTime = range.second
        tvTime.textResource = PeriodHelper.toLabelRes(rangeOption.name)
        // Reloads without fetchMore, so the new period applies from the first page.
        loadData()
    }

    private fun applyOtcType(otcType: OTCType) {
        tvType.textResource = KindHelper.otcTypeRes(otcType)
        categoryId = otcType.categoryId
        // Like applyPeriod, this reloads from the first page so the list matches the new category.
        loadData()
    }
}
