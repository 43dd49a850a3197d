package com.jaltano.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contract.AnomalyToaster
import app.res.AppConfig2
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.SpacingItemDecoration
import app.util.attachLoading
import app.util.setGone
import app.util.setVisible
import app.util.suc
import app.util.toObservableIo
import bigone.api.R
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.basefex.OrdersOpening
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.fragment.AbsFragment
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import io.reactivex.Single
import org.jetbrains.anko.startActivity

@SuppressLint("StringFormatMatches")
class ContractPresentEntrustFragment : AbsFragment() {

    /**
     * Resolved on first use by casting the parent fragment, so this fragment only works nested
     * inside ContractOrdersFragment; its symbol, start and end time text and direction filter the
     * order list on every load.
     */
    private val contractOrders by lazy {
        parentFragment as ContractOrdersFragment
    }

    /**
     * Created on first use and shared by the cancel, cancel-all and detail requests, each of which
     * shows it through attachLoading while the call runs.
     */
    private val loadingDialog by lazy {
        LoadingDialog(activity)
    }

    /**
     * Assigned in setupViews, so loadOrders, which reads adapter.data, must not run before
     * setupViews.
     */
    private lateinit var adapter: ContractPresentEntrustAdapter

    /**
     * Both the page size sent to the server and the test for whether more pages exist: a page with
     * fewer than 10 rows ends load-more.
     */
    private val pageSize = 10

    override fun getLayoutId(): Int = R.layout.fragment_contract_present_entrust

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cancel-all button only asks for confirmation; cancelAllOrders runs only on "yes",
        // while "no" has no listener and just closes the dialog.
        requireView().findViewById<TextView>(bigone.api.R.id.cancelAllTv).setOnClickListener {
            CommonDialog.Builder(activity).setContentView(R.layout.view_cancel_all_order)
                .setCancelText(getString(R.string.str_no), null)
                .setOkText(getString(R.string.str_yes), View.OnClickListener { cancelAllOrders() })
                .build().show()
        }

        // Called after super so that requireView returns the inflated layout the setup looks up.
        setupViews()
    }

    private fun cancelOrder(orderId: String) {
        // Deletes one order on the io scheduler and then emits a placeholder value, because the
        // success handler ignores the result and only needs the signal.
        val single = Single.create<Any> { emitter ->
            AppConfig2.instance().deleteOrder(orderId)
            emitter.suc("success")
        }.toObservableIo().attachLoading(loadingDialog)

        addSubscription(
            single.subscribe(
                {
                    showToastById(R.string.str_order_cancel_succeed, 0)
                    // A successful cancel reloads the first page rather than removing the row, so
                    // the count and list match the server.
                    loadOrders()
                },
                {
                    // Errors go through three handlers in turn, and each stops the chain once it
                    // has dealt with the error: session expiry first, then the anomaly toast, then
                    // the generic cancel-failure message.
                    if (SessionExpiryHandler.handleAuthError(it)) return@subscribe

                    if (AnomalyToaster.showAnomaly(it, activity as AbsActivity, "")) {
                        return@subscribe
                    }

                    ErrorHandler.handleError(
                        it,
                        activity,
                        getString(R.string.str_order_cancel_failure)
                    )
                }
            )
        )
    }

    private fun showOrderDetail(orderId: String) {
        // The detail is fetched before navigating, so the detail screen receives the loaded order
        // as an extra along with its id.
        val single = Single.create<Any> { emitter ->
            emitter.suc(AppConfig2.instance().getOrderDetail(orderId))
        }.toObservableIo().attachLoading(loadingDialog)

        addSubscription(
            single.subscribe(
                {
                    parentAct.startActivity<TreatyOrderDetailActivity>(
                        "id" to orderId,
                        "orderDetail" to it as OrdersOpening
                    )
                },
                {
                    ErrorHandler.showError(it, activity)
                }
            )
        )
    }

    private fun cancelAllOrders() {
        // Cancels every open order for the parent's current symbol; unlike cancelOrder, errors
        // skip the anomaly check.
        val single = Single.create<Any> { emitter ->
            AppConfig2.instance().deleteAllOrders(contractOrders.symbol)
            emitter.suc("success")
        }.toObservableIo().attachLoading(loadingDialog)

        addSubscription(
            single.subscribe(
                {
                    showToastById(R.string.str_order_cancel_succeed, 0)
                    loadOrders()
                },
                {
                    if (SessionExpiryHandler.handleAuthError(it)) return@subscribe

                    ErrorHandler.handleError(
                        it,
                        activity,
                        getString(R.string.str_order_cancel_failure)
                    )
                }
            )
        )
    }

    private fun setupViews() {
        val refreshLayout =
            requireView().findViewById<SuperSwipeRefreshLayout>(bigone.api.R.id.refreshLayout)
        // Pull-to-refresh always reloads from the first page.
        refreshLayout.setOnRefreshListener { loadOrders() }

        adapter = ContractPresentEntrustAdapter()

        val rv = requireView().findViewById<RecyclerView>(bigone.api.R.id.recyclerView)
        adapter.bindToRecyclerView(rv)
        adapter.emptyView = EmptyView(
            activity
        )

        rv.layoutManager = LinearLayoutManager(activity)
        rv.addItemDecoration(
            SpacingItemDecoration()
        )

        // Pages are requested through the load-more footer, which calls loadOrders(true) to append
        // the next page.
        adapter.disableLoadMoreIfNotFullPage()
        adapter.setLoadMoreView(LoadMoreView2())
        adapter.setOnLoadMoreListener({ loadOrders(true) }, rv)

        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.cancel_tv) {
                // The position is captured when the row is clicked, and the order id is read from
                // adapter.data only when "yes" is pressed.
                CommonDialog.Builder(activity).setContentView(R.layout.view_cancel_order)
                    .setCancelText(getString(R.string.str_no), null)
                    .setOkText(
                        getString(R.string.str_yes),
                        View.OnClickListener { cancelOrder(adapter.data[position].id) })
                    .build().show()
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            showOrderDetail(adapter.data[position].id)
        }

        if (AppUtils.isContractModuleEnabled)
            // The first load runs only when the contract module is enabled, after a 200 ms delay,
            // and is skipped if the view has been destroyed by then.
            refreshLayout.postDelayed({ if (getView() != null) loadOrders() }, 200)
    }

    /**
     * With loadMore false this replaces the list with the first page; with true it appends the
     * page that follows the last loaded row.
     */
    fun loadOrders(loadMore: Boolean = false) {
        val single = Single.create<List<OrdersOpening>> {
            // paging continues after the id of the last loaded order
            val lastId =
                if (loadMore) adapter.data[adapter.data.size - 1].id
                else null

            it.suc(
                AppConfig2.instance().getOrdersOpening(
                    contractOrders.symbol,
                    lastId,
                    contractOrders.startTimeText,
                    contractOrders.endTimeText,
                    contractOrders.direction,
                    pageSize
                )
            )
        }

        val observable = single.toObservableIo()
            .doOnSubscribe {
                // The swipe spinner is shown only for a full reload; load-more relies on the
                // footer instead.
                if (!loadMore)
                    requireView().findViewById<SuperSwipeRefreshLayout>(bigone.api.R.id.refreshLayout)
                        .setRefreshing(true)
            }
            .doFinally {
                // doFinally runs after both success and error, so the spinner always stops, the
                // count text shows the current row total, and the header layout is visible only
                // while rows exist.
                requireView().findViewById<SuperSwipeRefreshLayout>(bigone.api.R.id.refreshLayout)
                    .setRefreshing(false)

                val tv = requireView().findViewById<TextView>(bigone.api.R.id.countTv)
                tv.text = getString(R.string.order_contract_count, adapter.data.size)
                val rl = requireView().findViewById<RelativeLayout>(bigone.api.R.id.rl)
                if (adapter.data.size > 0) {
                    rl.setVisible()
                } else {
                    rl.setGone()
                }
            }

        addSubscription(
            observable.subscribe(
                { list ->
                    if (loadMore)
                        adapter.addData(list)
                    else
                        adapter.setNewData(list)

                    // A full page of 10 rows keeps load-more open; a short page of, for example, 7
                    // rows means the end was reached, so paging stops.
                    if (list.size >= pageSize) {
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd(true)
                    }
                },
                {
                    // Only a failed load-more resets the footer to its failed state; a failed full
                    // reload just shows the error and keeps the current rows.
                    if (loadMore) adapter.loadMoreFail()
                    ErrorHandler.showError(it, activity)
                }
            )
        )
    }

}
