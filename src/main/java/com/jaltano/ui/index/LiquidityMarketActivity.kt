/*
 * Shows a searchable, sortable list of liquidity markets and reloads it every 20 seconds while
 * AppUtils.isXnModuleEnabled holds and the screen is resumed. Each load replaces the cached
 * liquidities list. The search box and the three sort headers then filter and sort a copy of that
 * cache into MarketAdapter. onResume, pull-to-refresh and StatusReceiver broadcasts switch the
 * screen between showLoggedIn, which starts polling and hides the maintenance container, and
 * showLoggedOut, which stops polling and shows it. onPause always stops the timer.
 */
package com.jaltano.ui.index

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.OtcAccountHelper
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.SortHelper
import app.util.TradeNavigator
import app.util.addStrings
import app.util.addTextChangedCallback
import util.formatTvl
import util.formatVolume
import util.formatYield
import app.util.getTextString
import app.util.registerReceiver
import app.util.setGone
import app.util.setVisible
import app.util.startsWithIgnoreCase
import app.util.suc
import app.util.emitErrorIfActive
import app.util.toObservableIo
import app.util.unregisterReceiver
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.adapter.BaseAdapter
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.DataSortingWrapper
import com.jaltano.model.Liquidity
import com.jaltano.util.SuperSwipeRefreshLayout
import com.jaltano.view.DiyFontTextView
import com.jaltano.view.EmptyView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import bigone.api.R

class LiquidityMarketActivity : BaseActivity(), View.OnClickListener {

    // ---- 成员变量 ----
    private val adapter by lazy { MarketAdapter() }
    /**
     * Holds the interval subscription. startPolling replaces it and stopPolling disposes it, which
     * leaves the field non-null.
     */
    private var refreshTimer: Disposable? = null

    /**
     * Unfiltered result of the last successful load. Filtering and sorting always copy from it and
     * never change it.
     */
    private val liquidities by lazy { mutableListOf<Liquidity>() }
    /**
     * List order fixes the column index used everywhere: 0 is market, 1 is TVL and 2 is APR. The
     * same index goes to sortWrapper.getFiled, sortWrapper.getType and the tracking events in
     * handleSortClick.
     */
    private val sortViews by lazy {
        listOf(findViewById<TextView>(ViewIds.marketSortTv), findViewById(ViewIds.tvlSortTv), findViewById(ViewIds.aprSortTv))
    }

    private val sortWrapper by lazy { DataSortingWrapper() }
    private val loadingDialog by lazy { LoadingDialog(this) }

    private val receiver by lazy { StatusReceiver() }

    // ---- 生命周期 ----
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liquidity_market)
        // Registered here and unregistered in onDestroy, so status broadcasts are also handled
        // while the activity is paused.
        registerReceiver(this, receiver, AppUtils.createXnStatusFilter())
        initViews()
        // The dialog is shown only when a load will follow. onResume starts polling, and the first
        // tick's doFinally dismisses the dialog.
        if (AppUtils.isXnModuleEnabled) {
            loadingDialog.show()
        }
    }

    override fun onDestroy() {
        unregisterReceiver(this, receiver)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Polling runs only between onResume and onPause. Because the interval starts at zero,
        // every resume reloads at once.
        stopPolling()
    }

    override fun onResume() {
        super.onResume()
        if (!AppUtils.isXnModuleEnabled) {
            showLoggedOut()
        } else {
            showLoggedIn()
        }
    }

    // ---- 初始化和事件处理 ----
    private fun initViews() {
        // When the module is off, no load will run to stop the spinner, so onLoadFinished is
        // called directly. When it is on, showLoggedIn restarts polling, and the immediate tick's
        // doFinally stops the spinner.
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
            if (!AppUtils.isXnModuleEnabled) {
                showLoggedOut()
                onLoadFinished()
            } else {
                showLoggedIn()
            }
        }

        findViewById<ImageView>(ViewIds.backIv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.recordIv).setOnClickListener(this)

        val edit = findViewById<EditText>(ViewIds.searchEt)
        // Each text change re-filters the cached list only and makes no network request.
        edit.addTextChangedCallback { applyFilterAndSort(sortWrapper) }

        sortViews.forEach { it.setOnClickListener(this) }

        findViewById<RecyclerView>(ViewIds.marketRv).apply {
            layoutManager = LinearLayoutManager(this@LiquidityMarketActivity)
            addItemDecoration(AppUtils.createDivider(this@LiquidityMarketActivity))
            setHasFixedSize(true)
            // With the animator removed, the list does not animate when its data is swapped on
            // every poll.
            itemAnimator = null
            adapter = this@LiquidityMarketActivity.adapter
        }
        adapter.setEmptyView(EmptyView(this))
        // position indexes adapter.data, which is the filtered and sorted list, not liquidities.
        adapter.setOnItemClickListener { _, _, position ->
            OtcAccountHelper.checkBiometricLockWithCallback(this) {
                startActivity<LiquidityActivity>(
                    "uuid" to adapter.data[position].uuid,
                    "liquidity" to adapter.data[position])
            }
        }
    }

    private fun startPolling() {
        // Disposing first keeps at most one timer alive when showLoggedIn runs several times.
        stopPolling()
        // Ticks at 0 s, 20 s, 40 s and so on on RxJava's computation scheduler. Each tick starts
        // an independent load subscription.
        refreshTimer = Observable.interval(0, 20, TimeUnit.SECONDS)
                .subscribe { loadLiquidityMarkets() }
    }

    private fun stopPolling() {
        refreshTimer?.dispose()
    }

    // ---- 数据处理 ----
    private fun applyFilterAndSort(sorting: DataSortingWrapper) {
        // Redraws every header's sort icon from the current sorting state before the list is
        // rebuilt.
        sortViews.forEachIndexed { index, textView ->
            with(SortHelper) { textView.setSortIcon(sorting.getFiled(index)) }
        }

        val edit: EditText = findViewById(ViewIds.searchEt)
        // Keeps entries whose name passes startsWithIgnoreCase against the trimmed search text.
        // filterTo fills a new ArrayList, so the cache stays intact.
        liquidities.filterTo(ArrayList()) { liq ->
            liq.name.startsWithIgnoreCase(edit.getTextString().trim())
        }.also { adapter.setNewData(SortHelper.sortLiquidities(it, sorting)) }
    }

    private fun loadLiquidityMarkets() {
        // Emits liquidityList when it is non-null. When it is null, an error is signalled so the
        // cached list is left as it is, while doFinally still closes the loading dialog and the
        // refresh spinner.
        Single.create<List<Liquidity>> { emitter ->
            AppUtils.dataManager.listLiquidities()?.apply {
                emitter.suc(this)
            } ?: emitter.emitErrorIfActive(IllegalStateException("Liquidity list unavailable"))
        }.toObservableIo()
            .doFinally {
                // doFinally runs after success, after error and on disposal, so the dialog and the
                // spinner are cleared in each case.
                onLoadFinished()
            }
            .subscribe({ data ->
                liquidities.clear()
                // The cache is replaced entirely, never merged.
                liquidities += data
                // The sort bar is only ever made visible here. No shown code hides it again, even
                // if a later load returns an empty list.
                if (!liquidities.isNullOrEmpty()) {
                    findViewById<LinearLayout>(ViewIds.market_sort_layout).setVisible()
                }
                applyFilterAndSort(sortWrapper)
            }, { ErrorHandler.showError(it, this) }).also { addDisposable(it) }
    }

    private fun onLoadFinished() {
        loadingDialog.dismiss()
        findViewById<SuperSwipeRefreshLayout>(ViewIds.refreshLayout).apply {
            if (isRefreshing) {
                isRefreshing = false
            }
        }
    }
    // ---- UI 状态管理 ----
    fun showLoggedIn() {
        // Enabled state: polling starts, with an immediate first load, and the maintenance
        // container is hidden.
        startPolling()
        findViewById<View>(ViewIds.maintainContainer).setGone()
    }

    fun showLoggedOut() {
        // No load will run, so the dialog is dismissed here rather than in onLoadFinished.
        loadingDialog.dismiss()
        stopPolling()
        findViewById<View>(ViewIds.maintainContainer).setVisible()
        // The listener is set again on every call, which replaces the previous one.
        findViewById<DittoTextView>(ViewIds.upgradeTv).setOnClickListener {
            TradeNavigator.openUpgrade(this)
        }
    }

    // ---- 按钮点击事件处理 ----
    override fun onClick(view: View?) {
        // 防止快速重复点击
        if (AppUtils.isFastClick(javaClass.simpleName)) {
            return
        }
        when (view) {
            in sortViews -> handleSortClick(view!! as TextView)
            findViewById<ImageView>(ViewIds.backIv) -> finish() // 返回按钮
            findViewById<ImageView>(ViewIds.recordIv) -> {
                // The biometric check must pass before the event is tracked and the record screen
                // opens.
                OtcAccountHelper.checkBiometricLockWithCallback(this) {
                    AppUtils.trackEvent("Liquidity/markets/liquidityMining")
                    startActivity<LiquidityRecordActivity>()
                }
            }
        }
    }

    /**
     * The column index picks both the tracking event and the sort type. updateSort applies that
     * type, and the list is then rebuilt with the new order.
     */
    private fun handleSortClick(view: TextView) {
        // 获取当前点击的 TextView 的索引
        val index = sortViews.indexOf(view)
        // 记录排序点击事件
        when (index) {
            0 -> AppUtils.trackEvent("Liquidity/markets/marketRank")
            1 -> AppUtils.trackEvent("Liquidity/markets/tvlRank")
            2 -> AppUtils.trackEvent("Liquidity/markets/aprRank")
        }
        sortWrapper.updateSort(sortWrapper.getType(index))
        applyFilterAndSort(sortWrapper)
    }

    private class MarketAdapter : BaseAdapter<Liquidity, BaseViewHolder>(R.layout.item_liq_market) {
        override fun convert(holder: BaseViewHolder, item: Liquidity) {
            // 对交易对进行分割
            val tradePairs = item.name.split("-")
            // 设置基础货币名称
            holder.setText(R.id.item_liq_base_name, tradePairs[0])
            // 设置计价货币名称，并添加斜杠
            holder.setText(R.id.item_liq_quote_name, "/" + tradePairs[1])
            // 设置 24 小时交易量
            holder.setText(R.id.item_liq_volume, mContext.getString(R.string.str_vol_24h, formatVolume(item.volume)))
            // 设置总锁仓量
            holder.setText(R.id.item_liq_tvl, formatTvl(item.totalLock))
            // 设置年化收益率
            val aprView = holder.getView<DiyFontTextView>(R.id.item_liq_apr)
            val plusView = holder.getView<View>(R.id.item_liq_plus)
            // A new 3dp rounded green background is created on every bind.
            aprView.background = GradientDrawable().apply {
                color = ColorStateList.valueOf(AppUtils.getColor(R.color.green_212CC597))
                cornerRadius = AppUtils.dp2px(3).toFloat()
            }
            // The displayed APR starts from the pair's own yield7D. Each platform reward's yield7D
            // is added in list order with addStrings. With base "0.10" and rewards "0.05" and
            // "0.02", the calls are ("0.10" + "0.05") + "0.02".
            var yield7D = item.yield7D
            item.platRewards.also {
                if (it.isNullOrEmpty()) {
                    // The plus marker appears only when there is at least one platform reward
                    // added into the APR.
                    plusView.setGone()
                } else {
                    plusView.setVisible()
                    it.forEach { r -> yield7D = yield7D.addStrings(r.yield7D) }
                }
            }
            aprView.text = formatYield(yield7D)
        }
    }

    /**
     * As an inner class, it can call the activity's showLoggedOut and showLoggedIn.
     */
    private inner class StatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or any other action is ignored.
            when (intent?.action) {
                "action_xn_status" -> {
                    showLoggedOut()
                }
                "action_xn_status_off" -> {
                    showLoggedIn()
                }
            }
        }
    }
}
