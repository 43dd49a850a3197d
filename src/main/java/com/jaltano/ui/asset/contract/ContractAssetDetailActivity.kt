/*
 * Shows one contract account's balances and a paged list of its asset detail records, with filters
 * by time range and contract type and shortcuts to transfer and trade. The account is parsed from
 * an intent extra in onCreate, before initViews and bindListeners run. Picking a filter stores it
 * in a field and restarts loading at page one. loadData wraps the callback API in a Single through
 * PaginationCallback, follows pageToken for later pages, and uses loadGeneration to drop responses
 * that belong to an older list.
 */
package com.jaltano.ui.asset.contract

import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.OtcAccountHelper
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.AcctContractAccount
import com.jaltano.model.ContractAssetDetail
import com.jaltano.model.ContractType
import com.jaltano.model.Pagination
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DrawableTextView
import com.jaltano.view.EmptyView
import app.contract2.SymbolManager
import app.dialog2.OptionPicker
import app.asset.filter.AssetDetailText
import app.asset.filter.TimeRange
import io.reactivex.Single
import bigone.api.R.id as ViewIds
import transfer.AccountType
import com.jaltano.view.LoadMoreView2 as LoadMoreFooter
import transfer.TransferHelper
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.DialogUtils
import app.util.ErrorHandler
import app.util.formatAmount
import app.util.getDefaultLogoUrl
import app.util.loadImageDefault
import app.util.toObservableIo

class ContractAssetDetailActivity : BaseActivity() {

    /**
     * Assigned only in onCreate, which returns before initViews and bindListeners if parsing
     * fails, so those methods can always read it.
     */
    private lateinit var account: AcctContractAccount
    /**
     * startTime and endTime stay null until a time range is picked and are sent to the request as
     * they are.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Token for the next page. It is cleared on every fresh load, and a null or blank value after
     * a response means there are no more pages.
     */
    private var pageToken: String? = null
    /**
     * Null means no contract type filter; selectContractType maps ALL to null.
     */
    private var contractType: String? = null
    private lateinit var timeDialog: OptionPicker<TimeRange.RangeOption>
    private lateinit var contractDialog: OptionPicker<ContractType>
    private lateinit var adapter: ContractAssetDetailAdapter
    /**
     * Raised on each fresh load. Example: load A starts at generation 1, the user picks a filter
     * and the count becomes 2, then A's response arrives carrying 1, which does not match, so it
     * is ignored.
     */
    private var loadGeneration = 0

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        // Pull-to-refresh reloads from the first page.
        findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener { this.loadData(false) }
        account.asset?.logo?.let {
            findViewById<ImageView>(ViewIds.ivAsset).loadImageDefault(it.getDefaultLogoUrl())
        }
        findViewById<TextView>(ViewIds.tvTitle).text =
            account.asset.symbol + " " + getString(R.string.asset_detail)
        val defaultStr =  getString(R.string.hold_long)
        findViewById<TextView>(ViewIds.tvPositionMargin).text = OtcAccountHelper.strOrDefault(account.positionMargin, defaultStr)
        findViewById<TextView>(ViewIds.tvOrderMargin).text = OtcAccountHelper.strOrDefault(account.orderMargin, defaultStr)
        findViewById<TextView>(ViewIds.tvUnrealizedPnl).text = OtcAccountHelper.strOrDefault(account.unrealizedPnl, defaultStr)
        findViewById<TextView>(ViewIds.tvMarginBalance).text = OtcAccountHelper.strOrDefault(account.marginBalance, defaultStr)
        findViewById<TextView>(ViewIds.tvBalance).text = OtcAccountHelper.strOrDefault(account.balance, defaultStr)
        findViewById<TextView>(ViewIds.tvAvailable).text = OtcAccountHelper.strOrDefault(account.available, defaultStr)

        val imageViewBonusTip = findViewById<ImageView>(ViewIds.ivBonusTip)
        // The bonus tip exists only for USDT. Other assets hide the icon, and llBonus gets no
        // click listener.
        if(account.asset.symbol != "USDT") {
            imageViewBonusTip.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.llBonus).setOnClickListener {
                // Formats the bonus balance to the asset's own scale before it goes into the
                // dialog title.
                val bonus = account.bonusBalance.formatAmount(account.asset.scale)
                DialogUtils.showInfoDialog(this, getString(R.string.contract_bonus_tip_title, bonus, account.asset.symbol), getString(R.string.contract_bonus_tip_message), null)
            }
            imageViewBonusTip.visibility = View.VISIBLE
        }

        // Each picker gets a label function and a selection callback, which stores the filter and
        // reloads.
        timeDialog = OptionPicker(this, TimeRange.RangeOption.values(),
            { getString(TimeRange.toLabelRes(it.name)) },
            { selectTimeRange(it) }
        )

        contractDialog = OptionPicker(this, ContractType.values(),
            { getString(AssetDetailText.contractTypeRes(it)) },
            { selectContractType(it) }
        )

        adapter = ContractAssetDetailAdapter()
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        adapter.bindToRecyclerView(recyclerView)
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(LoadMoreFooter())
        // Scrolling to the end asks for the next page with loadMore set to true.
        adapter.setOnLoadMoreListener({ loadData(true) }, recyclerView)
        adapter.emptyView = EmptyView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Posting the first load lets the swipe layout be laid out before its refreshing indicator
        // is switched on.
        findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).post{
            loadData(false)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val detail = adapter.data[position] as ContractAssetDetail
            ActivityLauncher.openContractAssetInformation(
                this@ContractAssetDetailActivity,
                detail
            )
        }
    }

    private fun selectContractType(it: ContractType) {
        findViewById<DrawableTextView>(ViewIds.tvType).textResource = AssetDetailText.contractTypeRes(it)
        // A specific type is sent by its enum name.
        contractType = if (it == ContractType.ALL) null else it.name
        loadData(false)
    }

    private fun selectTimeRange(it: TimeRange.RangeOption) {
        // The range for the option's length supplies the start and end times sent with later
        // requests.
        val dateRange = TimeRange.dateRangeFor(it.len)
        startTime = dateRange.first
        endTime = dateRange.second
        findViewById<DrawableTextView>(ViewIds.tvTime).textResource = TimeRange.toLabelRes(it.name)
        loadData(false)
    }

    private fun loadData(loadMore: Boolean) {
        // A fresh load forgets the page token and starts a new generation. A load-more keeps both
        // and goes on from the stored token.
        if (!loadMore) {
            pageToken = null
            loadGeneration++
        }
        // Both values are captured now because the response arrives later, when the fields may
        // have changed.
        val generation = loadGeneration
        val requestToken = pageToken
        val observable = Single.create<Pagination<List<ContractAssetDetail>>> { emitter ->
            AppUtils.dataManager.listContractAssetDetails(
                account.asset.symbol, null,10, contractType, startTime, endTime, pageToken, PaginationCallback(emitter)
            )
        }.toObservableIo()
        // s: on subscribe, q: when finished, M: subscribe with success and error handlers
        val disposable = observable.doOnSubscribe {
            // A swipe gesture has already turned the indicator on, so it is set here only for
            // loads started in code.
            if (!findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing) {
                findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = true
            }
        }.doFinally{
            // Runs after success or error, so the indicator never stays on.
            findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        }.subscribe({
            // A response from before the latest fresh load belongs to an older list and is dropped.
            if (generation != loadGeneration) return@subscribe
            // requestToken holds the token the request was sent with; null or blank means this
            // was page one.
            if (requestToken.isNullOrBlank()) {
                // No request token means page one, so the list is replaced. Later pages are
                // appended.
                adapter.setNewData(it.data)
            } else {
                adapter.addData(it.data)
            }
            pageToken = it.pageToken
            if (pageToken.isNullOrBlank()) {
                // An empty next token ends paging, so scrolling makes no more requests.
                adapter.loadMoreEnd(true)
            } else {
                adapter.loadMoreComplete()
            }
        }, { e ->
            ErrorHandler.showError(e, this)
            // A failed page-one load only shows the error. A failed load-more resets the footer,
            // unless a newer fresh load has started since.
            if (loadMore && generation == loadGeneration) {
                adapter.loadMoreFail()
            }
        })
        addDisposable(disposable)
    }

    private fun bindListeners() {
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener{ finish() }
        findViewById<DrawableTextView>(ViewIds.tvTime).setOnClickListener { timeDialog.show() }
        findViewById<DrawableTextView>(ViewIds.tvType).setOnClickListener { contractDialog.show() }
        findViewById<DrawableTextView>(ViewIds.tvTransfer).setOnClickListener {
            // Opens a transfer for this asset with the contract account preselected.
            TransferHelper.openTransfer(
                this,
                AccountType.CONTRACT,
                account.asset.symbol, "", null, null, "wallet")
        }

        findViewById<DrawableTextView>(ViewIds.tvTrade).setOnClickListener {
            // Only enabled symbols that settle in this account's asset are offered. If there are
            // none, the tap does nothing.
            val symbols = SymbolManager.symbolMap.values.filter { it.settleCurrency == account.asset.symbol && it.enable }
            if (symbols.isNotEmpty()) {
                // Symbols are labelled by SymbolNameMapper, and picking one goes to
                // SymbolSelectListener.
                OptionPicker(this, symbols.toTypedArray(), SymbolNameMapper,
                    SymbolSelectListener(this), 0, false).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contract_asset_detail)
        try {
            val accountJson = intent.getStringExtra("asset_pair_json")
            // A missing or malformed extra makes this line or the symbol access below throw.
            account = Gson().fromJson(accountJson, AcctContractAccount::class.java)
            // Accessing the symbol makes an incomplete payload fail here
            account.asset.symbol
        } catch (e: Exception) {
            // On any failure the screen closes before initViews, which would otherwise read an
            // unset account.
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // initViews creates the pickers that the click listeners from bindListeners show, so it
        // must run first.
        initViews()
        bindListeners()
    }
}
