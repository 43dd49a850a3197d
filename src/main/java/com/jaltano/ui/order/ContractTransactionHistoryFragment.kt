/*
 * Shows a paged list of contract trades filtered by the parent ContractOrdersFragment. setupViews
 * runs from onViewCreated and wires pull-to-refresh, the empty view button and load-more to
 * requestTrades; it starts the first load only when the contract module is enabled. requestTrades
 * asks the trade API for pageSize trades and either replaces the adapter data or appends to it,
 * using the last shown trade's id as the cursor for the next page. Tapping a row opens
 * TransactionTreatyOrderDetailActivity with that Trade, and tapping an ADL status label opens a
 * localized help article.
 */
package com.jaltano.ui.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.app.AppSettingsManager
import com.jaltano.basefex.Trade
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import org.jetbrains.anko.internals.AnkoInternals
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.SpacingItemDecoration
import app.util.localizeZendeskUrlLang
import app.util.ErrorHandler
import app.util.suc
import app.util.toObservableIo

class ContractTransactionHistoryFragment : AbsFragment(), EmptyView.ButtonClickListener {
    private lateinit var adapter: ContractTransactionHistoryAdapter

    /**
     * The symbol, time range and direction filters are read from this fragment on every request.
     * The cast throws if getParentFragment() returns any other type.
     */
    private val ordersFragment: ContractOrdersFragment by lazy { getParentFragment() as ContractOrdersFragment }

    /**
     * This value is both the request limit and the threshold for more pages: a response of 10 or
     * more trades keeps load-more active, and fewer ends it.
     */
    private val pageSize = 10

    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId() = R.layout.fragment_contract_transaction_history

    private fun setupViews() {
        val swipeRefreshLayout =
            getView()!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        val recyclerView = getView()!!.findViewById<RecyclerView>(ViewIds.recyclerView)

        // A pull-to-refresh reloads from the first page and replaces the list.
        swipeRefreshLayout.setOnRefreshListener {
            requestTrades()
        }
        adapter = ContractTransactionHistoryAdapter()
        adapter.bindToRecyclerView(recyclerView)
        val emptyBuilder = EmptyView.Builder(getActivity())
        emptyBuilder
            .withMessage(getString(R.string.str_have_no_data))

        emptyBuilder.withButtonClickListener {
            requestTrades()
        }
        adapter.emptyView = emptyBuilder.build()
        recyclerView.layoutManager = LinearLayoutManager(getActivity())
        recyclerView.addItemDecoration(SpacingItemDecoration())


        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(LoadMoreView2())
        // Load-more calls requestTrades(true), so the next page is appended after the last row.
        adapter.setOnLoadMoreListener({ requestTrades(true) }, recyclerView)

        // Child clicks arrive only from views registered with addOnClickListener, which the
        // adapter does just for ADL rows; the side check here repeats that condition.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.status -> {
                    if (adapter.data[position].side.startsWith("ADL_")) {
                        val url =
                            "https://" + AppSettingsManager.zendeskDomain + "/hc/zh-cn/articles/900000315503"
                        ActivityLauncher.openUrl(getActivity(), url.localizeZendeskUrlLang())
                    }
                }
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            AnkoInternals.internalStartActivity(
                parentAct,
                TransactionTreatyOrderDetailActivity::class.java,
                arrayOf<Pair<String, Any?>>("tradeData" to adapter.data[position])
            )
        }

        // post defers the first request until after the current message, once the view is laid
        // out.
        if (AppUtils.isContractModuleEnabled) {
            swipeRefreshLayout.post {
                requestTrades()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingDialog = LoadingDialog(getActivity())
        setupViews()
    }

    override fun onButtonClick() {
        requestTrades()
    }


    fun requestTrades(isLoadMore: Boolean = false) {
        val bc = Single.create<List<Trade>> {
            var lastId: String? = null
            if (isLoadMore) {
                // The cursor is the id of the last row currently shown, so the next page follows
                // it; a refresh sends null.
                lastId = adapter.data[adapter.data.size - 1].id
            }


            // The filters are read from the parent at request time, so changing them and
            // refreshing uses the new values.
            val trades = AppConfig2.getBaseFexApi().getTrades(
                ordersFragment.symbol,
                lastId,
                ordersFragment.startTimeText,
                ordersFragment.endTimeText,
                ordersFragment.direction,
                pageSize
            )
            it.suc(trades)
        }.toObservableIo()


        addSubscription(
            bc
                .doOnSubscribe {
                    // The swipe spinner is shown only for a refresh; load-more relies on the
                    // adapter's footer view.
                    if (!isLoadMore) {
                        getView()!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
                            .isRefreshing = true
                    }
                }
                .doFinally {
                    // Runs after both success and error, so the spinner is always cleared.
                    getView()!!.findViewById<SuperSwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
                        .isRefreshing = false
                }
                .subscribe({
                    if (isLoadMore) {
                        adapter.addData(it)

                    } else {
                        adapter.setNewData(it)
                    }

                    // A full page means more may exist. A shorter page ends load-more, and passing
                    // true hides the end footer.
                    if (it.size >= pageSize) {
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd(true)
                    }

                }, {
                    // Only a failed load-more resets the footer to its failed state; both kinds of
                    // failure show the error.
                    if (isLoadMore) {
                        adapter.loadMoreFail()
                    }
                    ErrorHandler.showError(it, getActivity())
                })
        )

    }

}
