/*
 * Shows a paged deposit or withdrawal history list for one account and keeps it current by
 * reloading the first page. A load starts with loadPage, which sets the page counter and sends it
 * to loadDeposits or loadWithdrawals; each runs the callback-based list request inside an Rx
 * Single and feeds the result to RechargeAdapter through the toDepositWrappers or
 * toWithdrawalWrappers mappers. The page counter, the done/pending filter and the polling
 * subscription are shared by the tab clicks, swipe-to-refresh, load-more, the 60-second poll,
 * onResume and the note event. The adapter must exist only after the view is created, because
 * building it looks up the RecyclerView.
 */
package com.jaltano.ui.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ApiException
import app.res.Callback
import bigone.api.R.id as ViewIds
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.applyIoSchedulers
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatDateSafe
import app.util.select
import app.util.setVisible
import app.util.toH5Url
import app.util.toObservableIo
import app.util.unselect
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.RechargeHistoryDetailActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.DepAddNoteEvent
import com.jaltano.fragment.AbsFragment
import com.jaltano.model.Deposit
import com.jaltano.model.DepositCT
import com.jaltano.model.RechargeWrapper
import com.jaltano.model.Withdrawal
import com.jaltano.model.WithdrawalCT
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.EmptyView
import com.jaltano.view.LoadMoreView2
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.internals.AnkoInternals
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/**
 * Lists one history type, chosen by the "isDep" argument, for the account given by "uuid". Both
 * values are read once, lazily, from the arguments bundle.
 */
@SuppressLint("SetTextI18n")
class DepWdHistoryFragment : AbsFragment(), View.OnClickListener {

    companion object {
        /**
         * Use this factory rather than the constructor: the lazy getters read only these two
         * argument keys.
         */
        fun newInstance(isDep: Boolean, uuid: String): DepWdHistoryFragment {
            val dwHistoryFragment = DepWdHistoryFragment()
            val args = Bundle()
            args.putBoolean("isDep", isDep)
            args.putString("uuid", uuid)
            dwHistoryFragment.arguments = args
            return dwHistoryFragment
        }
    }

    /**
     * Missing arguments fall back to the withdrawal tab and an empty uuid.
     */
    private val isDepLazy = lazy { arguments?.getBoolean("isDep") ?: false }
    private val uuidLazy = lazy { arguments?.getString("uuid") ?: "" }
    /**
     * Built on first use from onViewCreated, after the view exists, because it looks up the
     * RecyclerView. Load-more calls loadPage(true), which moves to the next page.
     */
    private val adapterLazy = lazy {
        RechargeAdapter().also {
            it.emptyView = EmptyView(parentAct)
            it.setLoadMoreView(LoadMoreView2())
            it.setOnLoadMoreListener({ loadPage(true) }, requireView().findViewById(ViewIds.recyclerView))
        }
    }
    /**
     * Holds the running 60-second poll. startPolling and cancelPolling keep at most one of these
     * alive.
     */
    private var pollingDisposable: Disposable? = null
    /**
     * Stays true only until the first deposit response is handled. It lets an empty pending list
     * switch to the completed tab once.
     */
    private var firstLoad = true
    /**
     * Page to request. It is 1-based, rolled back on a failed load-more and overwritten by the
     * server's current page.
     */
    private var page = 1
    /**
     * Set only by the withdrawal path while any withdrawal is pending, so onResume reloads the
     * list.
     */
    private var needsRefresh = false

    private fun startPolling() {
        // Disposing the old subscription first stops two timers from each reloading the list.
        cancelPolling()
        // Reload the first page every minute while entries are still in progress
        pollingDisposable = Observable.interval(60, 60, TimeUnit.SECONDS)
                .applyIoSchedulers()
                .subscribe {
                    // This is a fresh load, not load-more, so every tick goes back to page 1 and
                    // replaces the list.
                    loadPage()
                }
    }

    private fun isDepTab() = isDepLazy.value
    private fun getUuid() = uuidLazy.value
    private fun getAdapter() = adapterLazy.value

    /**
     * Deposit filter sent to the server: true lists completed deposits, false lists pending ones.
     * Only the tab clicks change it.
     */
    private var isDone = false

    /**
     * Example: after a fresh load sets page to 1, two load-mores request pages 2 and then 3. A
     * swipe, poll or tab click resets it to 1.
     */
    private fun loadPage(reload: Boolean = false) {
        if (!reload) {
            page = 1
        } else {
            page++
        }
        if (isDepTab()) {
            loadDeposits(reload)
        } else {
            loadWithdrawals()
        }
    }

    private fun loadDeposits(reload: Boolean) {
        // The first request uses page size 10 and all deposit kinds. The emit helpers are named
        // for emitting only while the Single is still subscribed.
        addSubscription(Single.create<DepositCT> { emitter ->
            AppUtils.getInstance().listDepositCt(getUuid(), isDone,
                    Deposit.RechangeKind.values(), page, 10, object : Callback<DepositCT> {
                override fun onFailure(e: ApiException) {
                    emitter.emitErrorIfActive(e)
                }

                override fun onSuccess(data: DepositCT) {
                    emitter.emitSuccessIfActive(data)
                }
            })
        }.toObservableIo().doOnSubscribe {
            // Load-more shows its own footer, so the swipe spinner is shown only for fresh loads.
            // doFinally hides it on success, error and disposal.
            if (!reload) {
                requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(true)
            }
        }.doFinally {
            requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(false)
        }.subscribe({
            // Nothing pending on the first load: switch to the completed deposits
            if (firstLoad && !isDone && it.deposits.isEmpty()) {
                firstLoad = false
                requireView().findViewById<DittoTextView>(ViewIds.rechargeDone).callOnClick()
            } else {
                firstLoad = false
                // Page 1 replaces the rows and later pages append to them, so reading page here
                // assumes it was set just before this request.
                if (page == 1) getAdapter().setNewData(toDepositWrappers(it.deposits))
                else getAdapter().addData(toDepositWrappers(it.deposits))

                // Example: page 3 of totalPage 3 calls loadMoreEnd(true) and stops further
                // load-more. Page 2 of 3 lets the footer ask for page 3.
                page = it.pagination.curPage
                if (page == it.pagination.totalPage) {
                    getAdapter().loadMoreEnd(true)
                } else {
                    getAdapter().loadMoreComplete()
                }
                // The deposit path starts polling but does not cancel it here; leaving the pending
                // tab does that.
                if (!isDone && it.deposits.isNotEmpty()) {
                    startPolling()
                }
            }
        }, {
            // Only a failed load-more undoes the page++ and marks the footer as failed. A failed
            // fresh load just shows the error.
            if (reload) {
                page--
                getAdapter().loadMoreFail()
            }
            ErrorHandler.showError(it, parentAct)
        }))
    }

    private fun loadWithdrawals() {
        addSubscription(Single.create<WithdrawalCT> { emitter ->
            AppUtils.getInstance().listWithdrawalCt(getUuid(), 20,
                    Withdrawal.RechangeKind.values(), page, 10, object : Callback<WithdrawalCT> {
                override fun onFailure(e: ApiException) {
                    emitter.emitErrorIfActive(e)
                }

                override fun onSuccess(data: WithdrawalCT) {
                    emitter.emitSuccessIfActive(data)
                }
            })
        }.toObservableIo().doOnSubscribe {
            // This path has no reload flag, so the spinner is tied to page 1. That covers every
            // fresh load, because loadPage resets page to 1 for those.
            if (page == 1) {
                requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(true)
            }
        }.doFinally {
            requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setRefreshing(false)
        }.subscribe({
            if (page == 1) getAdapter().setNewData(toWithdrawalWrappers(it.withdrawals))
            else getAdapter().addData(toWithdrawalWrappers(it.withdrawals))

            page = it.pagination.curPage
            if (page == it.pagination.totalPage) {
                getAdapter().loadMoreEnd(true)
            } else {
                getAdapter().loadMoreComplete()
            }

            // Any pending row on the page just loaded keeps the poll running. Only a page-1
            // response with nothing pending stops it and clears needsRefresh; a later page with no
            // pending rows leaves both as they were.
            if (it.withdrawals.any { wd -> wd.isPending }) {
                needsRefresh = true
                startPolling()
            } else if (page == 1) {
                needsRefresh = false
                cancelPolling()
            }
        }, {
            // page is above 1 only for load-more here, so this matches the deposit path's reload
            // check.
            if (page > 1) {
                page--
                getAdapter().loadMoreFail()
            }
            ErrorHandler.showError(it, parentAct)
        }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the deposit tab shows the done/pending filter and the deposit query link, and only
        // it gets click listeners for them.
        if (isDepTab()) {
            val head = requireView().findViewById<LinearLayout>(ViewIds.depFilterLayout)
            head.setVisible()
            requireView().findViewById<DittoTextView>(ViewIds.rechargeDone).setOnClickListener(this)
            requireView().findViewById<DittoTextView>(ViewIds.rechargeUnDone).setOnClickListener(this)
            requireView().findViewById<TextView>(ViewIds.depositQuery).setOnClickListener(this)
        }

        val recycler = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        recycler.layoutManager = LinearLayoutManager(parentAct)
        recycler.adapter = getAdapter()
        requireView().findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener { loadPage() }
        // The first load is delayed 200 ms. On the deposit tab it clicks the pending filter, which
        // sets isDone to false and loads page 1, unless that filter is already selected.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).postDelayed({
            if (isDepTab()) requireView().findViewById<DittoTextView>(ViewIds.rechargeUnDone).callOnClick()
            else loadPage()
        }, 200)
    }

    /**
     * EventBus handler. When a note is added, the deposit list reloads from page 1 to show it; the
     * withdrawal tab ignores the event.
     */
    @Subscribe
    fun onAddNoteEvent(event: DepAddNoteEvent) {
        if (isDepTab()) loadPage()
    }

    /**
     * Views are matched by comparing the clicked instance with each looked-up view. Clicking the
     * tab that is already selected returns early, so nothing reloads.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<DittoTextView>(ViewIds.rechargeDone) -> {
                if (requireView().findViewById<DittoTextView>(ViewIds.rechargeDone).isSelected) return
                requireView().findViewById<DittoTextView>(ViewIds.rechargeDone).select()
                requireView().findViewById<DittoTextView>(ViewIds.rechargeUnDone).unselect()
                isDone = true
                // Completed deposits never start polling, so any running poll is stopped before
                // the reload.
                cancelPolling()
                loadPage()
            }
            requireView().findViewById<DittoTextView>(ViewIds.rechargeUnDone) -> {
                if (requireView().findViewById<DittoTextView>(ViewIds.rechargeUnDone).isSelected) return
                requireView().findViewById<DittoTextView>(ViewIds.rechargeUnDone).select()
                requireView().findViewById<DittoTextView>(ViewIds.rechargeDone).unselect()
                // No explicit cancel is needed here, because a response with pending rows calls
                // startPolling, which replaces any old timer.
                isDone = false
                loadPage()
            }
            requireView().findViewById<TextView>(ViewIds.depositQuery) -> {
                ActivityLauncher.openUrl(parentAct, toH5Url("deposit/query"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the withdrawal path sets this flag, so returning to the screen reloads page 1 only
        // while withdrawals were pending.
        if (needsRefresh) {
            loadPage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The poll's loadPage calls requireView, so the timer must stop once the view is gone.
        cancelPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelPolling()
    }

    /**
     * Both steps are idempotent, so this is called freely from several lifecycle points.
     */
    private fun cancelPolling() {
        pollingDisposable?.dispose()
        pollingDisposable = null
    }

    override fun getLayoutId() = R.layout.fragment_dep_wd_history

    /**
     * Maps each deposit to a row wrapper in the same order. Both time fields take insertedAt, and
     * states outside the four listed get an empty status title.
     */
    private fun toDepositWrappers(src: List<Deposit>): List<RechargeWrapper> {
        val results = arrayListOf<RechargeWrapper>()
        src.forEach {
            val wrapper = RechargeWrapper().also { w ->
                w.type = RechargeWrapper.RechargeType.DEPOSIT
                w.id = it.id
                w.amount = it.amount
                w.confirmTime = it.insertedAt
                w.insertTime = it.insertedAt
                w.setInternal(it.isInternal)
                w.txid = it.txid
                w.note = it.remark
                w.url = it.exploreUrl
                w.depositState = it.state
                // The confirmation counts are widened to Long for the wrapper; the detail screen
                // receives the whole wrapper.
                w.confirms = it.confirms.toLong()
                w.statusTitle = when (it.state) {
                    Deposit.State.COMPLETED -> getString(R.string.str_recharge_history_done)
                    Deposit.State.CANCELLED -> getString(R.string.str_recharge_history_fail)
                    Deposit.State.PENDING, Deposit.State.WITHHOLD ->
                        getString(R.string.str_recharge_history_pending)
                    else -> ""
                }
                w.assetName = it.asset.symbol
                w.assetFullName = it.asset.name
                w.assetScale = it.asset.scale.toInt()
                w.requiredConfirmations = it.requiredConfirmations.toLong()
                w.targetAccount = it.targetAccount
            }
            results.add(wrapper)
        }
        return results
    }

    /**
     * Same mapping for withdrawals, plus fee, fee asset, target address and memo. FAILED and
     * CANCELLED get different titles; CANCELLED reuses the OTC cancel string.
     */
    private fun toWithdrawalWrappers(src: List<Withdrawal>): List<RechargeWrapper> {
        val results = arrayListOf<RechargeWrapper>()
        src.forEach {
            val wrapper = RechargeWrapper().also { w ->
                w.type = RechargeWrapper.RechargeType.WITHDRAWAL
                w.id = it.id
                w.amount = it.amount
                // The fee is stored as a BigDecimal built from the model's fee value.
                w.fee = BigDecimal(it.fee)
                w.confirmTime = it.insertedAt
                w.insertTime = it.insertedAt
                w.setInternal(it.isInternal)
                w.txid = it.txid
                w.note = it.note
                w.url = it.explorerUrl
                w.targetAddress = it.targetAddress
                w.memo = it.memo
                w.withdrawalState = it.state
                w.statusTitle = when (it.state) {
                    Withdrawal.State.COMPLETED -> getString(R.string.str_recharge_history_done)
                    Withdrawal.State.FAILED -> getString(R.string.str_recharge_history_fail)
                    Withdrawal.State.PENDING, Withdrawal.State.WITHHOLD ->
                        getString(R.string.str_recharge_history_pending)
                    Withdrawal.State.CANCELLED -> getString(R.string.otc_trade_cancel)
                    else -> ""
                }
                w.assetName = it.asset.symbol
                w.assetFullName = it.asset.name
                w.assetScale = it.asset.scale.toInt()
                w.feeAssetName = it.feeAssetSymbol
            }
            results.add(wrapper)
        }
        return results
    }

    /**
     * Inner class so it can reach getString, parentAct and isDepTab from the fragment.
     */
    inner class RechargeAdapter : BaseAdapter<RechargeWrapper, BaseViewHolder>(R.layout.row_recharge_history) {
        override fun convert(holder: BaseViewHolder, item: RechargeWrapper) {
            holder.setText(R.id.name, item.assetName)
            holder.setText(R.id.amount, item.amount)
            // Example: with an asset symbol of BTC, the label reads as the localized amount text
            // followed by "(BTC)".
            holder.setText(R.id.amount_tv, getString(R.string.str_recharge_detail_amount) + "(" + item.assetName + ")")
            holder.setText(R.id.time, AppUtils.dateTimeSecondsFormat.formatDateSafe(item.insertTime))
            holder.setText(R.id.status_title, item.statusTitle)
            // A new listener is set on each bind, so the row opens details for the item it shows
            // right now. The item is passed as the "recharge" extra together with the tab flag.
            holder.getView<View>(R.id.rechargeRoot).setOnClickListener {
                AnkoInternals.internalStartActivity(parentAct, RechargeHistoryDetailActivity::class.java, arrayOf(
                        "isDep" to isDepTab(),
                        "recharge" to item
                ))
            }
        }
    }
}
