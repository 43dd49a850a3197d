/*
 * Shows one asset's account balances, passed in as JSON, together with a paged list of its fund
 * records that can be filtered. onCreate parses the account and closes the screen if it is
 * missing. Then initViews builds the header, pickers and list, and bindListeners wires the action
 * buttons; both use the account with !!, so it must be set first. The time and type pickers write
 * startTime, endTime and fundType, which loadFundDetails sends along with pageToken. A fresh load
 * clears the token and replaces the list, while a load-more appends and reuses the token from the
 * previous page.
 */
package com.jaltano.ui.asset.fund

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.OtcAccountHelper
import app.asset.filter.AssetDetailText as KindHelper
import app.asset.filter.TimeRange as PeriodHelper
import app.dialog2.OptionPicker
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import app.shell.FavouriteMarkets
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.TradeNavigator
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatScaleDownPlain
import app.util.formatScaleDownString
import app.util.getDefaultLogoUrl
import app.util.loadCoinIcon
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.account.biz.LoginUser
import com.jaltano.activity.BaseActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.AcctValuatedAccount
import com.jaltano.model.FundAssetDetail
import com.jaltano.model.FundType
import com.jaltano.model.Pagination
import com.jaltano.ui.account.SecurityCenterActivity
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DrawableTextView
import com.jaltano.view.EmptyView
import io.reactivex.Single
import org.jetbrains.anko.startActivity
import transfer.AccountType
import transfer.TransferHelper
import com.jaltano.view.LoadMoreView2 as TransferLoadMoreView

@SuppressLint("SetTextI18n")
class FundAssetDetailActivity : BaseActivity() {

    /**
     * Set once in onCreate and treated as non-null by every later method; the early finish in
     * onCreate is what makes the !! uses hold.
     */
    private var account: AcctValuatedAccount? = null
    private lateinit var adapter: FundAssetDetailAdapter
    private lateinit var timeDialog: OptionPicker<PeriodHelper.RangeOption>
    private lateinit var typeDialog: OptionPicker<FundType>

    /**
     * Both stay null until a period is picked, and are passed unchanged to fetchFundAssetDetails.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Null stands for FundType.ALL (see updateFundType); otherwise it holds the enum name.
     */
    private var fundType: String? = null
    /**
     * Cursor taken from the last page received; null or blank means no further pages, and a fresh
     * load resets it to null.
     */
    private var pageToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_asset_detail)

        // Any parse failure lands in the empty catch and leaves account null; a missing extra
        // makes Gson return null too, so the check below covers both.
        try {
            val gson = Gson()
            val jsonString = intent.getStringExtra("asset_pair_json")
            account = gson.fromJson(jsonString, AcctValuatedAccount::class.java)
        } catch (e: Exception) {
        }
        // Returning here keeps initViews and bindListeners from running with a null account.
        if (account == null) {
            finish()
            return
        }
        initViews()
        bindListeners()
    }

    private fun initViews() {
        // Pull-to-refresh always restarts from the first page.
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener { loadFundDetails(false) }
        findViewById<TextView>(ViewIds.tvConvertTitle).setText(
            "${AppUtils.getStringRes(R.string.equivalent_str)} (${FiatPrice.quote})"
        )
        // A null logo passes null on to loadCoinIcon through the safe call.
        findViewById<ImageView>(ViewIds.ivAsset).loadCoinIcon(account!!.asset.logo?.getDefaultLogoUrl())
        findViewById<TextView>(ViewIds.tvAssetTitle).setText("${account!!.asset.symbol} ${getString(R.string.asset_detail)}")


        findViewById<TextView>(ViewIds.tvAvailable).let {
            // Available and locked balances both scale down to asset.scale, but through two
            // different formatters.
            it.text = (account!!.availableBalance.formatScaleDownPlain(account!!.asset.scale))
        }
        findViewById<TextView>(ViewIds.tvLocked).let {
            it.text = (account!!.lockedBalance.formatScaleDownString(account!!.asset.scale))
        }

        findViewById<TextView>(ViewIds.tvConvert).let {
            val estimatedBtc = account!!.estimatedBtc
            // Falls back to hold_long in two cases: no estimatedBtc, or an estimatedBtc that
            // FiatPrice.getInBtc cannot convert and returns null for.
            if (estimatedBtc != null) {
                val estimatedValue = FiatPrice.getInBtc(estimatedBtc)
                if (estimatedValue != null) {
                    it.render(estimatedValue, false)
                } else {
                    it.setText(R.string.hold_long)
                }
            } else {
                it.setText(R.string.hold_long)
            }
        }

        // Each picker is built once; a selection calls applyPeriod or updateFundType, and both
        // reload from page one.
        timeDialog = OptionPicker(this, PeriodHelper.RangeOption.values(),
            { getString(PeriodHelper.toLabelRes(it.name)) }, { applyPeriod(it) })
        typeDialog = OptionPicker(this, FundType.values(),
            { getString(KindHelper.fundTypeRes(it)) }, { updateFundType(it) })

        findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(this)
        (FundAssetDetailAdapter().also { adapter = it }).apply {
            bindToRecyclerView(findViewById<RecyclerView>(ViewIds.recyclerView))
            disableLoadMoreIfNotFullPage()
            setLoadMoreView(TransferLoadMoreView())
            // Scrolling to the footer calls loadFundDetails(true), which appends the next page.
            setOnLoadMoreListener({ loadFundDetails(true) }, findViewById<RecyclerView>(ViewIds.recyclerView))
            setEmptyView(EmptyView.Builder(this@FundAssetDetailActivity).apply {
                withMessage(getString(R.string.str_have_no_data))
                // The empty view's button retries a fresh load.
                withButtonClickListener { loadFundDetails(false) }
            }.build())
        }

        // Posted so the first load runs on a later main-thread pass, after onCreate has returned.
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).post { loadFundDetails(false) }
        adapter.setOnItemClickListener { _, _, position ->
            val detail = adapter.data[position] as FundAssetDetail
            // Passes the asset scale along so the detail screen can format amounts the same way.
            ActivityLauncher.openFundAssetInformation(this, detail,account!!.asset.scale)
        }

        // Collects every pair from the user's markets, skipping the "FAV_MARKET" group, whose base
        // asset is this asset. If two markets list the same pair, flatMap keeps both copies.
        val tradeMarkets = FavouriteMarkets.getInstance().myMarkets.filter { it.id != "FAV_MARKET" }
            .flatMap { it.assetPairs }
            .filter { it.baseAssetUuid == account!!.asset.uuid }
        if (tradeMarkets.isEmpty()) {
            findViewById<View>(ViewIds._lastDivider).setGone()
            findViewById<DrawableTextView>(ViewIds.rlTrade).setGone()
        } else {
            findViewById<View>(ViewIds._lastDivider).setVisible()
            findViewById<DrawableTextView>(ViewIds.rlTrade).setVisible()
        }
        // Sub accounts lose deposit, withdraw and their dividers; other accounts keep the layout's
        // defaults.
        if (LoginUser.getInstance().isSubAccount) {
            findViewById<DrawableTextView>(ViewIds.depositTv).setGone()
            findViewById<View>(ViewIds._firstDivider).setGone()
            findViewById<DrawableTextView>(ViewIds.rlWithdraw).setGone()
            findViewById<View>(ViewIds._secondDivider).setGone()
        }
    }

    private fun bindListeners() {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener { finish() }
        findViewById<DrawableTextView>(ViewIds.tvTime).setOnClickListener { timeDialog.show() }
        findViewById<DrawableTextView>(ViewIds.tvType).setOnClickListener { typeDialog.show() }
        findViewById<DrawableTextView>(ViewIds.rlTrade).setOnClickListener {
            // Recomputed on each click instead of reusing the list from initViews, so it follows
            // the current FavouriteMarkets; takeIf turns an empty result into null, and then
            // nothing opens.
            val tradeMarkets = FavouriteMarkets.getInstance().myMarkets.filter { it.id != "FAV_MARKET" }
                .flatMap { it.assetPairs }
                .filter { it.baseAssetUuid == account!!.asset.uuid }
                .takeIf { it.isNotEmpty() }
            if (tradeMarkets != null) {
                // The picker cannot be cancelled. Choosing a pair opens the trade page and closes
                // this screen.
                OptionPicker(this, tradeMarkets.toTypedArray(), { it.name }, {
                    ActivityLauncher.openTradePage(this, it,true)
                    finish()
                }).apply { setCancelable(false) }.show()
            }
        }

        findViewById<DrawableTextView>(ViewIds.rlTransfer).setOnClickListener {
            TransferHelper.openTransfer(
                this,
                AccountType.XN,
                account!!.asset.symbol,
                "",
                source = "wallet"
            )
        }


        findViewById<DrawableTextView>(ViewIds.rlWithdraw).setOnClickListener {
            // The loading dialog shows on subscribe and closes in doFinally, which covers success,
            // error and disposal; addDisposable ties the request to this activity.
            val loadingDialog = LoadingDialog(this)
            addDisposable(OtcAccountHelper.fetchCustomerProfile()
                .doOnSubscribe { loadingDialog.showWithTask(it) }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({ customer ->
                    if (!customer.isAssetPinEnabled) {
                        // Without an asset PIN, the dialog is shown with auth=false, so its OK
                        // button leads to the security center instead of withdrawal.
                        showPinSettingDialog(
                            this,
                            getString(R.string.str_not_asset_pin_title),
                            getString(R.string.str_not_asset_pin_msg),
                            false,
                        )
                    } else {
                    TradeNavigator.openWithdraw(this, account?.asset?.symbol)
                    }
                }, { ErrorHandler.showError(it, this) })
            )
        }


        // In withdraw-only mode, deposit is greyed out and disabled; the click listener below is
        // still attached, but a disabled view does not deliver clicks.
        if (AppUtils.isWithdrawOnly) {
            findViewById<DrawableTextView>(ViewIds.depositTv).setDrawableTint(
                AppUtils.resolveThemeAttr(
                    this,
                    R.attr.b1_text_light_dark_gray
                )
            )
            findViewById<DrawableTextView>(ViewIds.depositTv).setTextColor(
                AppUtils.resolveThemeAttr(
                    this,
                    R.attr.b1_text_light_dark_gray
                )
            )
            findViewById<DrawableTextView>(ViewIds.depositTv).isEnabled = false
        }
        findViewById<DrawableTextView>(ViewIds.depositTv).setOnClickListener {
            ActivityLauncher.openDepositPage(this, account!!.asset.symbol,account!!.asset.uuid)
        }
    }

    /**
     * auth picks the OK action: true opens identity verification, false opens
     * SecurityCenterActivity. Title and message go into the custom layout after build.
     */
    private fun showPinSettingDialog(context: FundAssetDetailActivity, title: String, msg: String, auth: Boolean) {
        val dialog = CommonDialog.Builder(context)
            .setContentView(R.layout.view_kyc_pin_setting)
            .setCancelText(context.getString(R.string.str_cancel), null)
            .setOkText(context.getString(R.string.str_go_setting)) {
                if (auth) {
                    ActivityLauncher.verifyIdentity(context)
                } else context.startActivity<SecurityCenterActivity>()
            }
            .build()
        dialog.contentView.findViewById<TextView>(ViewIds.tvDialogTitle)
            .setText(title)
        dialog.contentView.findViewById<TextView>(ViewIds.tvDialogContent)
            .setText(msg)
        dialog.show()
    }

    private fun applyPeriod(option: PeriodHelper.RangeOption) {
        // Replaces start and end together from the option's len, so the two bounds always come
        // from the same range.
        PeriodHelper.dateRangeFor(option.len).also {
            startTime = it.first
            endTime = it.second
        }
        findViewById<DrawableTextView>(ViewIds.tvTime).setText(PeriodHelper.toLabelRes(option.name))
        loadFundDetails(false)
    }

    private fun updateFundType(type: FundType) {
        // ALL maps to null so no type filter is sent. For example, any other value sends its name,
        // such as the enum constant's own identifier.
        fundType = if (type == FundType.ALL) null else type.name
        findViewById<DrawableTextView>(ViewIds.tvType).setText(KindHelper.fundTypeRes(type))
        loadFundDetails(false)
    }

    /**
     * Wraps the callback-based fetch in a Single on the io scheduler. loadMore decides whether
     * pageToken is kept, whether the spinner shows, and whether results append or replace.
     */
    private fun loadFundDetails(loadMore: Boolean) {
        addDisposable(Single.create<Pagination<List<FundAssetDetail>>> { emitter ->
            // A fresh load starts again from the first page
            if (!loadMore) pageToken = null
            // The fourth filter argument is always null here; only the time range, fund type and
            // page token change between calls.
            AppUtils.dataManager.fetchFundAssetDetails(account!!.asset.uuid,
                startTime, endTime, null, fundType, pageToken,
                object : Callback<Pagination<List<FundAssetDetail>>> {
                    override fun onFailure(e: ApiException) {
                        emitErrorIfActive(emitter, e)
                    }

                    override fun onSuccess(data: Pagination<List<FundAssetDetail>>) {
                        emitSuccessIfActive(emitter, data)
                    }
                })
        }.toObservableIo()
            .doOnSubscribe {
                // Only fresh loads show the pull-to-refresh spinner; load-more relies on the list
                // footer. doFinally clears the spinner in both cases.
                if (!loadMore) {
                    findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = true
                }
            }
            .doFinally { findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = false }
            .subscribe({ page ->
                if (loadMore) adapter.addData(page.data) else adapter.setNewData(page.data)
                // The token is stored after the data is shown. A null or blank token ends paging;
                // otherwise the footer is reset for the next load.
                pageToken = page.pageToken
                if (pageToken.isNullOrBlank()) adapter.loadMoreEnd(true)
                else adapter.loadMoreComplete()
            }, {
                // Only a failed load-more marks the footer as failed. A failed fresh load shows
                // the error and leaves the current list in place.
                if (loadMore) adapter.loadMoreFail()
                ErrorHandler.showError(it, this)
            }))
    }
}
