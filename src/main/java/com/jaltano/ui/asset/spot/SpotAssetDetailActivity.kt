/*
 * Lists the balance history of one spot account, with pull-to-refresh and token-based paging.
 * onCreate parses the Account from an intent extra, setupList builds the adapter, header and empty
 * view and queues the first load, and bindClickListeners wires back and transfer. loadData wraps
 * the callback fetch in a Single through ResultCallback. Refresh, load-more and setFilter all
 * share the pageToken, loading and filter fields.
 */
package com.jaltano.ui.asset.spot

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.google.gson.Gson
import com.jaltano.activity.BaseActivity
import com.jaltano.model.Account
import com.jaltano.model.Pagination
import com.jaltano.model.SpotAssetDetail
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DrawableTextView
import com.jaltano.view.EmptyView
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import ext.doAsync
import io.reactivex.Single
import io.reactivex.SingleEmitter
import transfer.AccountType
import com.jaltano.view.LoadMoreView2 as CustomLoadMoreView
import transfer.TransferHelper
import app.util.AppUtils.createDivider
import app.util.AppUtils.dpToPxInt
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.getDataManager
import app.util.getDefaultLogoUrl
import app.util.getStringExtraOrEmpty
import util.loadDrawableSync
import app.util.ActivityLauncher.openSpotAssetInformation
import app.util.ErrorHandler
import app.util.toObservableIo

class SpotAssetDetailActivity : BaseActivity() {
    /**
     * These filter values go with every fetch. setFilter replaces all three and reloads from the
     * first page, while kind starts as "ALL".
     */
    private var startTime: String? = null
    private var endTime: String? = null
    private var kind: String? = "ALL"
    /**
     * This holds the next-page token from the last response. A null or blank token makes the next
     * result count as a first page.
     */
    private var pageToken: String? = null

    /**
     * While a request is in flight, loadData returns early. So a refresh started during a
     * load-more is dropped, not queued.
     */
    private var loading: Boolean = false

    private lateinit var account: Account
    private lateinit var adapter: SpotAssetDetailAdapter

    fun setFilter(startTime: String?, endTime: String?, kind: String?) {
        this.startTime = startTime
        this.endTime = endTime
        this.kind = kind

        loadData(false)
    }

    /**
     * force is true only for load-more, where it keeps pageToken so the next page is fetched.
     * Every other call clears the token, so the response replaces the list.
     */
    private fun loadData(force: Boolean) {
        if (loading) return
        if (!force) {
            pageToken = null
        }
        val single = Single.create<Pagination<List<SpotAssetDetail>>> {
            getDataManager().fetchSpotAssetDetails(
                account.asset.uuid,
                startTime,
                endTime,
                kind,
                null,
                pageToken,
                20,
                ResultCallback(it)
            )
        }
        val subscription = single.toObservableIo()
            .doOnSubscribe {
                loading = true
                if (!force) {
                    findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
                        .setRefreshing(true)
                }
            }
            .doFinally {
                loading = false
                findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout)
                    .setRefreshing(false)
            }
            .subscribe({ pagination ->
                if (pageToken.isNullOrBlank()) {
                    adapter.setNewData(pagination.data)
                } else {
                    adapter.addData(pagination.data)
                }
                pageToken = pagination.pageToken
                // A blank token in the response ends load-more. Otherwise the footer is reset for
                // the next page.
                if (pageToken.isNullOrBlank()) {
                    adapter.loadMoreEnd(true)
                } else {
                    adapter.loadMoreComplete()
                }
            }, {
                // Only load-more shows the footer's failure state, while a failed refresh just
                // stops the spinner in doFinally.
                if (force) adapter.loadMoreFail()
                ErrorHandler.showError(it, this)
            })
        addDisposable(subscription)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spot_asset_detail)
        // Without a parsable account nothing here can be built. So the screen asks the user to try
        // again and closes before setupList reads the lateinit account.
        try {
            val json = intent.getStringExtraOrEmpty("asset_pair_json")
            account = Gson().fromJson(json, Account::class.java)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT)
                .show()
            finish()
            return
        }


        setupList()
        bindClickListeners()
    }

    @SuppressLint("SetTextI18n")
    private fun setupList() {
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setOnPullRefreshListener {
            loadData(false)
        }
        doAsync {
            findViewById<DrawableTextView>(ViewIds.tvAsset)
                .setDrawable(0, loadDrawableSync(findViewById<DrawableTextView>(ViewIds.tvAsset).context, account.asset.logo.getDefaultLogoUrl() ?: ""), dpToPxInt(18), dpToPxInt(18))
        }
        findViewById<DrawableTextView>(ViewIds.tvAsset).text =
            "${account.asset.symbol} ${getString(R.string.asset_detail)}"
        val adapter = SpotAssetDetailAdapter(account.asset.scale.toInt())
        adapter.setHeaderAndEmpty(true)
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        adapter.bindToRecyclerView(recyclerView)
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(CustomLoadMoreView())
        adapter.setOnLoadMoreListener({ loadData(true) }, recyclerView)
        adapter.setEmptyView(
            EmptyView.Builder(this).apply {
                withMessage(getString(R.string.str_have_no_data))
                withButtonClickListener {
                    loadData(false)
                }
            }.build()
        )
        val headerView = SpotDetailHeader(this, account)
        adapter.addHeaderView(headerView)
        // This reads the adapter field, which is assigned below before any tap can arrive.
        adapter.setOnItemClickListener { _, _, position ->
            openSpotAssetInformation(this, this.adapter.data[position])
        }

        this.adapter = adapter

        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.addItemDecoration(createDivider(this))
        // The first load is posted to the refresh layout, so it runs after onCreate returns and
        // shows its spinner on a view that is already set up.
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).post {
            loadData(false)
        }
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(ViewIds.ivBack)
            .setOnClickListener { finish() }

        findViewById<DrawableTextView>(ViewIds.tvTransfer)
            .setOnClickListener {
                val currency = account.asset.symbol
                TransferHelper.openTransfer(
                    this, AccountType.XN, currency, "", null, null, "wallet"
                )
            }
    }

    class ResultCallback(val emitter: SingleEmitter<Pagination<List<SpotAssetDetail>>>)
        : Callback<Pagination<List<SpotAssetDetail>>> {
        override fun onFailure(e: ApiException) {
            emitter.emitErrorIfActive(e)
        }

        override fun onSuccess(data: Pagination<List<SpotAssetDetail>>) {
            emitter.emitSuccessIfActive(data)
        }
    }
}
