package com.jaltano.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import com.jaltano.app.AppSettingsManager
import com.jaltano.basefex.OrdersOpening
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import app.res.AppConfig2
import io.reactivex.Single
import org.jetbrains.anko.internals.AnkoInternals
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.SpacingItemDecoration
import app.util.attachLoading
import app.util.localizeZendeskUrlLang
import app.util.setGone
import app.util.setVisible
import app.util.suc
import app.util.toObservableIo

@SuppressLint("StringFormatMatches")
class ContractHistoryEntrustFragment : AbsFragment(), EmptyView.ButtonClickListener {
    /**
     * Page size is also the end-of-list test: a page with fewer than 10 orders disables further
     * load-more.
     */
    private val pageSize = 10
    private lateinit var adapter: ContractHistoryEntrustAdapter
    private val loadingDialog by lazy { LoadingDialog(getActivity()) }
    private val ordersFragment by lazy { getParentFragment() as ContractOrdersFragment }
    /**
     * Matches the checked state of cb_open_order, so the first load and a re-check use the same
     * status set.
     */
    private var statusFilter = "CANCELED,PARTIALLY_CANCELED,REJECTED,FILLED"


    override fun getLayoutId() = R.layout.fragment_contract_history_entrust
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onButtonClick() {
        loadOrders()
    }

    private fun setupViews() {
        // Pulling to refresh reloads from the first page with the current status filter.
        requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener { loadOrders() }
        adapter = ContractHistoryEntrustAdapter()
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_view))
        adapter.setEmptyView(EmptyView.Builder(getActivity()).apply {
            withMessage(getString(R.string.str_have_no_data))
            withButtonClickListener { loadOrders() }
        }.build())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(getActivity())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpacingItemDecoration())
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(LoadMoreView2())
        // Load-more fetches the next page with the last shown order's id as the cursor.
        adapter.setOnLoadMoreListener({ loadOrders(true) }, requireView().findViewById<RecyclerView>(R.id.recycler_view))
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.restrictionLayout -> {
                    val order = adapter.data[position] as OrdersOpening
                    // Only ADL orders open the help article. Taps on this layout for other order
                    // types are ignored.
                    if (order.type == "ADL") {
                        val url = "https://${AppSettingsManager.zendeskDomain}/hc/zh-cn/articles/900000315503"
                        ActivityLauncher.openUrl(getActivity(), url.localizeZendeskUrlLang())
                    }
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val order = adapter.data[position] as OrdersOpening
            showOrderDetail(order.id)
        }
        if (AppUtils.isContractModuleEnabled) {
            // The first load runs inside post, and only when the contract module is enabled.
            requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh_layout).post {
                loadOrders()
            }
        }

        requireView().findViewById<CheckBox>(R.id.cb_open_order).apply {
            if (AppUtils.isLightTheme) {
                setButtonDrawable(R.drawable.ic_selector_purple_checkbox)
            }
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    statusFilter = "CANCELED,PARTIALLY_CANCELED,REJECTED,FILLED"
                    loadOrders()
                    if (AppUtils.isLightTheme) {
                        setButtonDrawable(R.drawable.ic_selector_purple_checkbox)
                    } else {
                        setButtonDrawable(R.drawable.ic_selector_blue_checkbox)
                    }
                } else {
                    // Unchecking drops canceled and partially canceled orders. The list reloads
                    // from the first page, replacing the current data.
                    statusFilter = "REJECTED,FILLED"
                    loadOrders()

                    if (AppUtils.isLightTheme) {
                        setButtonDrawable(R.drawable.ic_unselected_checkbox_light)
                    } else {
                        setButtonDrawable(R.drawable.ic_unselected_checkbox)
                    }

                }
            }
        }
    }

    private fun showOrderDetail(id: String) {
        val single: Single<OrdersOpening> = Single.create {
            it.suc(AppConfig2.getBaseFexApi().getOrderDetail(id))
        }
        val observable = single.toObservableIo().attachLoading(loadingDialog)
        addSubscription(observable.subscribe({
            // Passes both the id and the fetched detail to the detail screen.
            AnkoInternals.internalStartActivity(parentAct, TreatyOrderDetailActivity::class.java, arrayOf("id" to id, "orderDetail" to it))
        }, {
            ErrorHandler.showError(it, getActivity())
        }))
    }

    fun loadOrders(loadMore: Boolean = false) {
        val single: Single<List<OrdersOpening>> = Single.create {
            // A full reload sends a null cursor so the first page is returned. Load-more reads the
            // last item in the adapter, so it needs at least one loaded order.
            val lastId = if (loadMore) (adapter.data[adapter.data.size - 1] as OrdersOpening).id else null
            // Symbol, time range and direction are read from ordersFragment on every call, so its
            // filter changes apply to the next load.
            it.suc(AppConfig2.getBaseFexApi().getOrders(ordersFragment.symbol, lastId, statusFilter, ordersFragment.startTimeText, ordersFragment.endTimeText, ordersFragment.direction, pageSize))
        }
        val observable = single.toObservableIo()
        addSubscription(observable
                .doOnSubscribe {
                    // The refresh spinner is shown only for full reloads. Load-more relies on the
                    // LoadMoreView2 footer.
                    if (!loadMore) {
                        requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(true)
                    }
                }
                .doFinally {
                    requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
                    requireView().findViewById<TextView>(R.id.order_status).text = getString(R.string.order_contract_from_single_number, adapter.data.size)
                    if (adapter.data.size > 0) {
                        requireView().findViewById<RelativeLayout>(R.id.rl).setVisible()
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rl).setGone()
                    }
                }
                .subscribe({
                    if (loadMore) {
                        adapter.addData(it)
                    } else {
                        adapter.setNewData(it)
                    }
                    // A full page keeps load-more on. When the total is an exact multiple of 10,
                    // one extra fetch returns empty before the list ends.
                    if (it.size >= pageSize) {
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd(true)
                    }

                }, {
                    ErrorHandler.showError(it, getActivity())
                }))
    }
}
