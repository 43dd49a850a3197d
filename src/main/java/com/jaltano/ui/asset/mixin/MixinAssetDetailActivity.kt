/*
 * Shows one Mixin account's balance, its BTC-based fiat value and a paged history list that can be
 * filtered by time range and type. The account comes as JSON in the launching intent.
 * Pull-to-refresh, the empty-view retry button, the first load, scrolling to the end and both
 * picker choices all go through loadData. loadData resets or advances the shared page counter and
 * requests one page using the current startTime, endTime and typeFilter. Each result either
 * replaces or extends the adapter data, and a page shorter than pageSize stops further load-more.
 */
package com.jaltano.ui.asset.mixin

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.model.MixinAccount
import com.jaltano.model.MixinAssetDetail
import com.jaltano.model.MixinType
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DrawableTextView
import com.jaltano.view.EmptyView
import app.dialog2.OptionPicker
import app.asset.filter.AssetDetailText as KindHelper
import app.asset.filter.TimeRange as PeriodHelper
import io.reactivex.Single
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import transfer.TransferHelper
import com.jaltano.view.LoadMoreView2 as TransferLoadMoreView
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.loadCoinIcon
import app.util.toObservableIo
import app.util.setTextRes

class MixinAssetDetailActivity : BaseActivity() {

    /**
     * Parsed from the "mixin_account" extra in onCreate; every later method reads it and assumes
     * it is set.
     */
    private lateinit var account: MixinAccount
    private lateinit var timeDialog: OptionPicker<PeriodHelper.RangeOption>
    private lateinit var mixinDialog: OptionPicker<MixinType>

    /**
     * Bounds of the chosen period, null until a range is picked, and passed unchanged to every
     * detail request.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * Holds the chosen MixinType name, or null when ALL is chosen so requests are not filtered by
     * type.
     */
    private var typeFilter: String? = null

    /**
     * Read from the "is_new_mixin" extra and used only when handing off to the transfer helper.
     */
    private var isNewMixin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mixin_asset_detail)
        // A parse failure shows a retry toast and finishes before setupViews runs, so no view or
        // picker ever reads an unset account.
        try {
            account = Gson().fromJson(
                intent.getStringExtra("mixin_account"),
                MixinAccount::class.java
            )
            isNewMixin = intent.getBooleanExtra("is_new_mixin", false)
        } catch (e: Exception) {
            Toast.makeText(
                this,
                R.string.common_try_again,
                Toast.LENGTH_SHORT
            ).show()
            this.finish()
            return
        }
        // setupViews creates the pickers and the adapter that the click handlers registered next
        // depend on.
        setupViews()
        bindListeners()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun showTimeDialog(view: View) {
        timeDialog.show()
    }

    private fun showMixinDialog(view: View) {
        mixinDialog.show()
    }

    private fun onTransferClick(view: View) {
        // Accounts that are not transferable get a toast instead of opening the transfer flow.
        if (!account.isTransferable) {
            Toast.makeText(
                this,
                R.string.mixin_transfer_not_support,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        TransferHelper.transferFromMixinAccount(this, account, isNewMixin)
    }

    private fun bindListeners() {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(::onBackClick)
        findViewById<DrawableTextView>(ViewIds.tvTime).setOnClickListener(::showTimeDialog)
        findViewById<DrawableTextView>(ViewIds.tvType).setOnClickListener(::showMixinDialog)
        findViewById<DrawableTextView>(ViewIds.tvTransfer).setOnClickListener(::onTransferClick)
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        val refreshLayout = findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
        refreshLayout.setRefreshListener(::reloadOnRefresh)

        findViewById<TextView>(ViewIds.tvEquivalent).text =
            "${AppUtils.getStringRes(R.string.equivalent_str)} (${FiatPrice.quote})"

        findViewById<ImageView>(ViewIds.ivAsset).loadCoinIcon(account.logo)
        findViewById<TextView>(ViewIds.tvTitle).text = "${account.symbol} ${getString(R.string.asset_detail)}"
        // A missing or blank balance shows the placeholder text
        findViewById<TextView>(ViewIds.tvBalance).text =
            account.balance?.takeIf { it.isNotBlank() } ?: getString(R.string.hold)
        // The converted value falls back to the long placeholder when the account has no BTC value
        // and also when FiatPrice cannot convert it.
        account.getBTC()?.let { value ->
            FiatPrice.getInBtc(value)?.let {
                findViewById<TextView>(ViewIds.tvConvert).render(it, false)
            } ?: run { findViewById<TextView>(ViewIds.tvConvert).setText(R.string.hold_long) }
        } ?: run { findViewById<TextView>(ViewIds.tvConvert).setText(R.string.hold_long) }

        // The pickers list every enum value, and their labels come from string resources; both
        // selection callbacks store the filter and reload from page 1.
        timeDialog = OptionPicker(
            this,
            PeriodHelper.RangeOption.values(),
            { getString(PeriodHelper.toLabelRes(it.name)) },
            ::onPeriodSelected
        )
        mixinDialog =
            OptionPicker(this, MixinType.values(), { getString(KindHelper.mixinTypeRes(it)) }, ::onTypeSelected)

        val recycler = findViewById<RecyclerView>(ViewIds.recyclerView)
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = MixinAssetDetailAdapter()
        adapter.bindToRecyclerView(recycler)
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(TransferLoadMoreView())
        // Scrolling to the end of the list triggers loadNextPage, which requests the page after
        // the last loaded one.
        adapter.setOnLoadMoreListener(::loadNextPage, recycler)
        adapter.setEmptyView(
            EmptyView.Builder(this).apply {
                withMessage(getString(R.string.str_have_no_data))
                withButtonClickListener(this@MixinAssetDetailActivity::retryLoad)
            }.build()
        )
        // The first load is posted to the refresh layout, so it starts after the current UI pass
        // rather than inside onCreate.
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).post(::initialLoad)
        adapter.setOnItemClickListener(::onItemClick)
    }

    private lateinit var adapter: MixinAssetDetailAdapter

    /**
     * Number of the last page merged into the adapter; it is reset to 1 by any fresh load.
     */
    private var page = 1

    /**
     * A response with fewer items than this is treated as the last page.
     */
    private val pageSize = 10

    private fun reloadOnRefresh() {
        loadData(false)
    }

    private fun loadNextPage() {
        loadData(true)
    }

    private fun retryLoad() {
        loadData(false)
    }

    private fun initialLoad() {
        loadData(false)
    }

    private fun onPeriodSelected(option: PeriodHelper.RangeOption) {
        // dateRangeFor turns the option's length into a start and end string pair, and these
        // bounds are then kept for later page loads too.
        val d = PeriodHelper.dateRangeFor(option.len)
        startTime = d.first
        endTime = d.second
        findViewById<DrawableTextView>(ViewIds.tvTime).setTextRes(PeriodHelper.toLabelRes(option.name))
        loadData(false)
    }

    private fun onTypeSelected(type: MixinType) {
        findViewById<DrawableTextView>(ViewIds.tvType).setTextRes(KindHelper.mixinTypeRes(type))
        typeFilter = if (type != MixinType.ALL) type.name else null
        loadData(false)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The clicked item is read from the activity's adapter field rather than from the callback
        // parameter.
        ActivityLauncher.openMixinAssetInformation(this, this.adapter.data[position])
    }

    /**
     * loadMore false restarts at page 1 and replaces the list; true appends the next page.
     */
    private fun loadData(loadMore: Boolean) {
        if (!loadMore) {
            page = 1
        }
        addDisposable(
            Single.create<MixinAssetDetail> {
                AppUtils.dataManager.listMixinAssetDetails(
                    account.bindingAsset!!.guid,
                    startTime,
                    endTime,
                    typeFilter,
                    if (loadMore) page + 1 else page,
                    pageSize,
                    object : Callback<MixinAssetDetail> {
                        override fun onFailure(e: ApiException) {
                            it.emitErrorIfActive(e)
                        }

                        override fun onSuccess(data: MixinAssetDetail) {
                            it.emitSuccessIfActive(data)
                        }
                    }
                )
            }.toObservableIo()
                .doOnSubscribe({
                    // Only fresh loads show the refresh spinner, since load-more uses the adapter
                    // footer; the isRefreshing check skips setting it when pull-to-refresh already
                    // shows it.
                    if (!loadMore) {
                        if (!findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing()) {
                            findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(true)
                        }
                    }
                })
                .doFinally {
                    // Runs after both success and error, so the spinner never stays on.
                    findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(false)
                }
                .subscribe(
                    {
                        if (loadMore) {
                            ++page
                            adapter.addData(it.items)
                        } else {
                            page = 1
                            adapter.setNewData(it.items)
                        }

                        // For example, 7 items with pageSize 10 ends load-more, while exactly 10
                        // items leaves it enabled for another request.
                        if (it.items.size < pageSize) {
                            adapter.loadMoreEnd(true)
                        } else {
                            adapter.loadMoreComplete()
                        }
                    },
                    {
                        // Only a load-more failure marks the footer as failed; every error is also
                        // reported through ErrorHandler.
                        if (loadMore) {
                            adapter.loadMoreFail()
                        }
                        ErrorHandler.showError(it, this)
                    }
                )
        )
    }
}
