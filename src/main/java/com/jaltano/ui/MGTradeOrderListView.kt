/*
 * Shows a margin trading panel with a tab of live open orders and a tab of recent closed orders,
 * and lets the user cancel one order or all of them. The host must assign activity and assetPair
 * before calling resumeSubscriptions. That call clears state and subscribes to the pair's order
 * stream. It then loads pending orders over REST to find other pairs to subscribe to, and fetches
 * history. Stream events land in pendingOrders on the main thread and rebuild the open-order rows,
 * while pauseSubscriptions drops the stream subscriptions and any history request in flight.
 */
package com.jaltano.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.getApp
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.model.ExchangeSide
import com.jaltano.model.MyAssetPair
import com.jaltano.model.Order
import com.jaltano.model.OrderPatch
import com.jaltano.model.Pagination
import com.jaltano.ui.order.AllOrdersActivity
import com.jaltano.view.RTextView
import app.dialog.EmptyStateGuide
import app.res.ActionCallback
import app.res.ApiException
import app.res.Callback
import app.res.HttpException
import app.res.JaltanoWebSocket
import api.Subscription
import app.shell.SessionExpiryHandler
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.ErrorHandler
import app.util.attachLoading
import app.util.emitErrorIfActive
import app.util.emitSuccessIfActive
import app.util.formatScaleDownString
import app.util.inflateFromView
import app.util.setGone
import app.util.setNumberWithUnit
import app.util.setVisible
import app.util.toObservableIo
import app.util.parseDecimal
import app.util.isPositive
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import app.util.PreferenceStore

@SuppressLint("SetTextI18n")
class MGTradeOrderListView(context: Context, attrs: AttributeSet?) : LinearLayoutCompat(context, attrs) {

    /**
     * Views already found by findCachedView, keyed by resource id; only successful lookups are
     * stored.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Row cap for both tabs; a longer list shows a "more" link instead of extra rows.
     */
    private val displayLimit = 5
    private val websocket by lazy { JaltanoWebSocket.getInstance(getApp()) }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Must be set before resumeSubscriptions, setQuoteMode or any dialog is used, since reading a
     * lateinit property before assignment throws.
     */
    lateinit var activity: BaseActivity
    lateinit var assetPair: MyAssetPair
    /**
     * Starts false so the click fired from init passes the guard in selectTab and marks the
     * current tab.
     */
    private var isCurrentTab: Boolean = false
    /**
     * Stream for the displayed pair; otherPairSubs holds one per other pair that had pending
     * orders, and both are torn down together.
     */
    private var orderSub: Subscription? = null
    private val otherPairSubs = mutableListOf<Subscription?>()
    /**
     * Open orders from every subscribed pair keyed by order id, so a later patch for the same id
     * replaces the earlier one.
     */
    private val pendingOrders = mutableMapOf<String, OrderPatch>()
    /**
     * Kept so fetchHistoryOrder can skip overlapping requests and pauseSubscriptions can cancel a
     * running one.
     */
    private var historyOrderDisposable: Disposable? = null
    /**
     * Lazy because it needs activity, which is assigned after construction; first use must come
     * after that.
     */
    private val emptyEntrustCtrl by lazy {
        EmptyStateGuide(activity, findCachedView<View>(R.id.currentEmptyView)!!)
    }

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_mg_order_list, this)

        findCachedView<TabTextView>(R.id.tab_current)!!.setOnClickListener { onCurrentTabClicked(it) }
        findCachedView<TabTextView>(R.id.tab_history)!!.setOnClickListener { onHistoryTabClicked(it) }
        findCachedView<LinearLayout>(R.id.get_more_tv)!!.setOnClickListener { onMarginOpenOrdersClicked(it) }
        findCachedView<LinearLayout>(R.id.get_more_history)!!.setOnClickListener { onHistoryClicked(it) }
        findCachedView<CheckBox>(R.id.cb_pair_filter)!!.setOnCheckedChangeListener { v, isChecked ->
            onPendingCheckChanged(v, isChecked)
        }
        findCachedView<DittoTextView>(R.id.all_cancel)!!.setOnClickListener { onCancelAllClicked(it) }
        // Fires selectTab(true) through the listener, so the view starts on the open-orders tab.
        findCachedView<TabTextView>(R.id.tab_current)!!.callOnClick()
    }

    fun setQuoteMode(quoteMode: Boolean) {
        emptyEntrustCtrl.quoteMode = quoteMode
    }

    /**
     * Leverage text per pair name, seeded with the displayed pair on resume and filled from
     * pending orders; its keys decide which other pairs get a stream.
     */
    private val leverages = mutableMapOf<String, String>()

    /**
     * Market buys are measured in the quote currency and every other order in the base currency;
     * getScale follows the same rule.
     */
    private fun getSymbol(isBuyMarket: Boolean) =
        if (isBuyMarket) assetPair.quoteName else assetPair.baseName

    private fun getScale(isBuyMarket: Boolean) =
        if (isBuyMarket) assetPair.quoteScale else assetPair.baseScale

    private fun selectTab(current: Boolean) {
        // Reselecting the active tab does nothing, so repeated taps on history do not refetch.
        if (isCurrentTab == current) return

        isCurrentTab = current
        if (current) {
            findCachedView<TabTextView>(R.id.tab_current)!!.isSelected = true
            findCachedView<TabTextView>(R.id.tab_history)!!.isSelected = false

            findCachedView<LinearLayout>(R.id.currentLayout)!!.setVisible()
            findCachedView<LinearLayout>(R.id.historyLayout)!!.setGone()
        } else {
            findCachedView<TabTextView>(R.id.tab_current)!!.isSelected = false
            findCachedView<TabTextView>(R.id.tab_history)!!.isSelected = true

            findCachedView<LinearLayout>(R.id.currentLayout)!!.setGone()
            findCachedView<LinearLayout>(R.id.historyLayout)!!.setVisible()

            // Each switch to history asks for fresh data; fetchHistoryOrder drops the call if one
            // is already running.
            fetchHistoryOrder()
        }
    }

    private fun onCurrentTabClicked(v: View) {
        selectTab(true)
    }

    private fun onHistoryTabClicked(v: View) {
        selectTab(false)
    }

    private fun onMarginOpenOrdersClicked(v: View) {
        AppUtils.trackEvent("Margin/openOrders")
        ActivityLauncher.openAllOrdersWithType(activity, assetPair, AllOrdersActivity.OrderType.Coin, "")
    }

    private fun onHistoryClicked(v: View) {
        AppUtils.trackEvent("Margin/history")
        ActivityLauncher.openAllOrdersWithStatus(activity, assetPair, AllOrdersActivity.OrderType.Coin, "",
            AllOrdersActivity.ContractCurrent.History)
    }

    private fun onPendingCheckChanged(v: CompoundButton?, isChecked: Boolean) {
        bindCurrentOrder()

        // The choice is read back in resumeSubscriptions so the filter survives a pause.
        PreferenceStore.put("pending_show_current", isChecked)
    }

    private fun onCancelAllClicked(v: View) {
        showCancelAllDialog()
    }

    private fun bindCurrentOrder() {
        // Rows are rebuilt from scratch on each call, so the map, not the container, holds what is
        // shown.
        findCachedView<LinearLayout>(R.id.recent_entrust_container)!!.removeAllViews()

        val orders = pendingOrders.values.sortedWith(OrderPatchCreatedComparator())

        val recentEntrustEmptyRoot = findCachedView<FrameLayout>(R.id.recent_entrust_empty_root)!!
        if (orders.isEmpty()) {
            recentEntrustEmptyRoot.setGone()
        } else {
            recentEntrustEmptyRoot.setVisible()
        }

        val getMoreTv = findCachedView<LinearLayout>(R.id.get_more_tv)!!
        // This first pass counts orders of all pairs; the check on the filtered list further down
        // sets the final visibility.
        if (orders.size > displayLimit) {
            getMoreTv.setVisible()
        } else {
            getMoreTv.setGone()
        }

        val filteredList = mutableListOf<OrderPatch>()
        for (order in orders) {
            var isShow = true
            // With the filter on, only orders whose assetPairName equals the displayed pair are
            // kept: showing ETH-USDT, a BTC-USDT order is dropped.
            if (findCachedView<CheckBox>(R.id.cb_pair_filter)!!.isChecked) {
                if (order.assetPairName != assetPair.name) {
                    isShow = false
                }
            }
            if (isShow) {
                filteredList.add(order)
            }
        }

        val emptyEntrustContainer = findCachedView<View>(R.id.currentEmptyView)!!
        if (filteredList.isEmpty()) {
            emptyEntrustContainer.setVisible()
        } else {
            emptyEntrustContainer.setGone()
        }

        val allCancel = findCachedView<DittoTextView>(R.id.all_cancel)!!
        // Cancel-all is disabled when nothing is listed.
        allCancel.isEnabled = !filteredList.isEmpty()

        val getMore = findCachedView<LinearLayout>(R.id.get_more_tv)!!
        if (filteredList.size > displayLimit) {
            getMore.setVisible()
        } else {
            getMore.setGone()
        }

        // At most displayLimit rows: 8 filtered orders give 5 rows plus the visible "more" link.
        filteredList.take(displayLimit).forEach { order ->
            // asset pair name is "BASE-QUOTE"; the quote part may be missing
            val symbols = order.assetPairName.split("-")
            // For "BTC-USDT" this gives BTC and USDT; for a name without a dash the quote is an
            // empty string.
            val (baseSymbol, quoteSymbol) = symbols[0] to (symbols.getOrNull(1) ?: "")

            val currentEntrustContainer = findCachedView<ViewGroup>(R.id.recent_entrust_container)!!
            val view = inflateFromView(R.layout.view_present_entrust_include)

            // Stop-market counts as market here too, so its price cell shows the market label and
            // a buy is measured in the quote symbol.
            val isMarketOrder = (order.type == OrderPatch.Type.MARKET
                    || order.type == OrderPatch.Type.STOP_MARKET)
            val isSideBuy = order.side == OrderPatch.Side.BID
            val isBuyMarket = isMarketOrder && isSideBuy

            val tvStatus = view.findViewById<DittoTextView>(R.id.status)
            tvStatus.setText(if (isSideBuy) R.string.str_buy else R.string.str_sell)
            // Selected when side and colour scheme disagree: a buy is selected with normal colours
            // and unselected with reversed colours, and a sell the other way round.
            tvStatus.isSelected = isSideBuy != AppUtils.isColorReversed

            view.findViewById<TextView>(R.id.type_tv).text = baseSymbol

            // 时间
            val tvTime = view.findViewById<TextView>(R.id.time_tv)
            val dateFormat = AppUtils.slashDateTimeFormat
            tvTime.text = dateFormat.format(order.createdAt)

            // 限价或者市价
            val tvRestriction = view.findViewById<TextView>(R.id.restriction)
            tvRestriction.text = when (order.type) {
                OrderPatch.Type.LIMIT -> view.context.getString(R.string.order_limit_price)
                OrderPatch.Type.MARKET -> view.context.getString(R.string.order_market_price)
                OrderPatch.Type.STOP_LIMIT,
                OrderPatch.Type.STOP_MARKET -> view.context.getString(R.string.stop_loss_order_type_str)
                else -> "- -"
            }

            val priceTv = view.findViewById<TextView>(R.id.price_number)
            val price = if (isMarketOrder) {
                view.context.getString(R.string.order_market_price)
            } else {
                AppUtils.buildPriceSpan(order.price, quoteSymbol)
            }
            priceTv.text = price

            view.findViewById<TextView>(R.id.entry_rders_number).setNumberWithUnit(order.amount,
                if (isBuyMarket) quoteSymbol else baseSymbol)

            view.findViewById<TextView>(R.id.bargain_number).setNumberWithUnit(order.filledAmount,
                if (isBuyMarket) quoteSymbol else baseSymbol)

            view.findViewById<TextView>(R.id.cancel_tv).apply {
                // && binds tighter than ||, so LIMIT and STOP_LIMIT rows show cancel in any state,
                // STOP_MARKET only when FIRED; hidden buttons keep their layout space.
                visibility =
                    if (order.type == OrderPatch.Type.LIMIT
                        || order.type == OrderPatch.Type.STOP_LIMIT
                        || order.type == OrderPatch.Type.STOP_MARKET
                        && order.state == OrderPatch.State.FIRED
                    ) View.VISIBLE else View.INVISIBLE

                setOnClickListener { v -> onCancelOrderClicked(order, v) }
            }

            view.findViewById<TextView>(R.id.leverageTv).apply {
                // Looked up by the order's own pair, which getAllPending fills for each pair that
                // had pending orders.
                text = leverages[order.assetPairName] + "X"
                setVisible()
            }

            view.findViewById<TextView>(R.id.slStopTv).text =
                if (order.type != OrderPatch.Type.LIMIT && order.type != OrderPatch.Type.MARKET) {
                    // The operator picks which of two comparison signs is placed before the stop
                    // price.
                    val operator = if (order.operator == OrderPatch.Operator.GTE) {
                        "\u2267"
                    } else {
                        "\u2266"
                    }

                    AppUtils.buildPriceSpan("$operator ${order.stopPrice}", quoteSymbol)
                } else {
                    "- -"
                }

            view.findViewById<TextView>(R.id.triggerOrNotTv).text = when {
                order.type == OrderPatch.Type.LIMIT || order.type == OrderPatch.Type.MARKET -> "- -"
                order.state == OrderPatch.State.FIRED -> activity.getString(R.string.order_status_untriggered)
                else -> activity.getString(R.string.order_filter_trigger_triggered)
            }

            currentEntrustContainer.addView(view)
        }
    }

    private fun onCancelOrderClicked(order: OrderPatch, v: View) {
        showCancelOrderDialog(order.id)
    }

    /**
     * Unlike bindCurrentOrder, numbers are scaled to the displayed pair and every row is labelled
     * with that pair, since the request asks only for this pair.
     */
    private fun bindHistoryOrder(orders: List<Order>) {
        findCachedView<LinearLayout>(R.id.history_entrust_container)!!.removeAllViews()

        val recentEntrustEmptyRoot = findCachedView<RTextView>(R.id.history_entrust_empty_root)!!
        if (orders.isEmpty()) {
            recentEntrustEmptyRoot.setVisible()
        } else {
            recentEntrustEmptyRoot.setGone()
        }

        val getMoreTv = findCachedView<LinearLayout>(R.id.get_more_history)!!
        if (orders.size > displayLimit) {
            getMoreTv.setVisible()
        } else {
            getMoreTv.setGone()
        }

        // Newest inserted first; the request asks for displayLimit + 1 rows so the link above can
        // tell there are more.
        orders.sortedWith(OrderInsertedComparator()).take(displayLimit).forEach { order ->
            val container = findCachedView<LinearLayout>(R.id.history_entrust_container)!!
            val view = inflateFromView(R.layout.view_history_entrust_include)
            val isMarketOrder = (order.type == Order.Type.MARKET
                    || order.type == Order.Type.STOP_MARKET)
            val isSideBuy = order.side == ExchangeSide.BID
            val useQuote = isMarketOrder && isSideBuy

            val tvStatus = view.findViewById<DittoTextView>(R.id.tv_status)
            tvStatus.setText(if (isSideBuy) R.string.str_buy else R.string.str_sell)
            tvStatus.isSelected = isSideBuy != AppUtils.isColorReversed

            // 货币名称
            view.findViewById<TextView>(R.id.type_tv).text = assetPair.baseName

            // 时间
            val tvTime = view.findViewById<TextView>(R.id.time_tv)
            val dateFormat = AppUtils.slashDateTimeFormat
            tvTime.text = dateFormat.format(order.insertedAt)

            // 限价或者市价
            val tvRestriction = view.findViewById<DittoTextView>(R.id.restriction)
            tvRestriction.text = when (order.type) {
                Order.Type.LIMIT -> view.context.getString(R.string.order_limit_price)
                Order.Type.MARKET -> view.context.getString(R.string.order_market_price)
                Order.Type.STOP_LIMIT,
                Order.Type.STOP_MARKET -> view.context.getString(R.string.stop_loss_order_type_str)
                else -> "- -"
            }

            // 状态
            val tvState = view.findViewById<TextView>(R.id.cancle_tv)
            val res = when (order.state) {
                Order.State.FILLED -> R.string.str_order_state_filled
                // A cancelled order with a positive filled amount is labelled partially filled:
                // filled 0.2 of 1 shows partially filled, filled 0 shows cancelled.
                Order.State.CANCELLED -> if (parseDecimal(order.filledAmount).isPositive()) R.string.order_status_partially_filled else R.string.str_order_state_cancelled
                Order.State.REJECTED -> R.string.error_rejected
                else -> 0
            }
            tvState.setText(res)

            val priceTv = view.findViewById<TextView>(R.id.default_dark_tv_1)
            val price = if (isMarketOrder) {
                view.context.getString(R.string.order_market_price)
            } else {
                // quoteScale and quoteName are force-unwrapped, so a pair without them throws
                // here.
                val priceStr = formatScaleDownString(order.price,
                    assetPair.quoteScale!!.toInt())
                AppUtils.buildPriceSpan(priceStr, assetPair.quoteName!!)
            }
            priceTv.text = price

            // Amount and filled use the getSymbol rule: a market buy of 100 USDT on BTC-USDT is
            // shown in USDT at quoteScale.
            val amountText = formatScaleDownString(order.amount, getScale(useQuote))
            view.findViewById<TextView>(R.id.entry_rders_number).setNumberWithUnit(amountText, getSymbol(useQuote))

            val filledText = formatScaleDownString(order.filledAmount, getScale(useQuote))
            view.findViewById<TextView>(R.id.bargain_number).setNumberWithUnit(filledText, getSymbol(useQuote))

            val avgPrice = formatScaleDownString(order.avgDealPrice,
                assetPair.quoteScale!!.toInt())
            view.findViewById<TextView>(R.id.bargain_average_number).setNumberWithUnit(avgPrice,
                assetPair.quoteName!!)

            view.findViewById<DittoTextView>(R.id.reduce_tv).apply {
                // Uses the displayed pair's leverage, not the leverages map.
                text = assetPair.leverage + "X"
                setVisible()
            }

            container.addView(view)
        }
    }

    private fun showCancelAllDialog() {
        CommonDialog.Builder(activity)
            .setContentView(R.layout.view_cancel_all_order)
            .setCancelText(AppUtils.getStringRes(R.string.str_no), null)
            .setOkText(AppUtils.getStringRes(R.string.str_yes), this::cancelAllOrders)
            .build()
            .show()
    }

    /**
     * cancelAllRequest runs inside Single.create on the IO path behind a loading dialog; the
     * activity owns the disposable.
     */
    private fun cancelAllOrders(v: View?) {
        val loadingDialog = LoadingDialog(activity)
        activity.addDisposable(Single.create<Any>(this::cancelAllRequest)
            .toObservableIo()
            .attachLoading(loadingDialog)
            .subscribe(this::onCancelAllSucceeded) { ErrorHandler.showError(it, activity) })
    }

    private fun cancelAllRequest(emitter: SingleEmitter<Any>) {
        // With the pair filter on only the displayed pair's uuid is sent, otherwise null; either
        // way the MARGIN business line is passed.
        AppUtils.dataManager.cancelAll(
            if (findCachedView<CheckBox>(R.id.cb_pair_filter)!!.isChecked) assetPair.uuid else null,
            Order.Bu.MARGIN)

        // cancelAll takes no callback, so success follows as soon as it returns; an exception it
        // throws is routed by Single.create to the error handler instead.
        emitSuccessIfActive(emitter, "")
    }

    private fun onCancelAllSucceeded(value: Any?) {
        activity.toastSuccess(R.string.str_order_cancel_succeed)
    }

    private fun showCancelOrderDialog(orderId: String) {
        CommonDialog.Builder(activity)
            .setContentView(R.layout.view_cancel_order)
            .setCancelText(AppUtils.getStringRes(R.string.str_no), null)
            .setOkText(AppUtils.getStringRes(R.string.str_yes)) {
                cancelOrder(orderId, it)
            }
            .build()
            .show()
    }

    private fun cancelOrder(orderId: String, v: View?) {
        val loadingDialog = LoadingDialog(activity)
        activity.addDisposable(Single.create<Any> { emitter ->
            cancelOrderRequest(orderId, emitter)
        }.toObservableIo()
            .attachLoading(loadingDialog)
            .subscribe(this::onCancelOrderSucceeded) {
                // Auth errors go to the session handler first; only when it returns false are
                // server error codes mapped to messages.
                if (!SessionExpiryHandler.handleAuthError(it)) {
                    if (it is HttpException) {
                        // Two server codes get their own messages; any other HTTP error, and any
                        // non-HTTP error, falls back to the generic cancel-failure text.
                        when (it.errorCode) {
                            40121 -> activity.toastError(R.string.str_order_has_cancelled)

                            // 容错率过低导致强制平仓
                            40305 -> activity.toastError(R.string.str_margin_stop_out)

                            else -> ErrorHandler.handleError(it, activity,
                                AppUtils.getStringRes(R.string.str_order_cancel_failure))
                        }
                    } else {
                        ErrorHandler.handleError(it, activity,
                            AppUtils.getStringRes(R.string.str_order_cancel_failure))
                    }
                }
            })
    }

    private fun cancelOrderRequest(orderId: String, emitter: SingleEmitter<Any>) {
        // Bridges the callback API into the Single; each outcome is emitted only while the
        // subscriber is still active.
        AppUtils.dataManager.cancel(orderId,
            object : ActionCallback {
                override fun onSuccess() {
                    emitSuccessIfActive(emitter, "success")
                }

                override fun onFailure(e: ApiException) {
                    emitErrorIfActive(emitter, e)
                }
            })
    }

    /**
     * The list is not refreshed here; rows change only through the order stream in orderListener.
     */
    private fun onCancelOrderSucceeded(value: Any?) {
        activity.toastSuccess(R.string.str_order_cancel_succeed)
    }

    fun fetchHistoryOrder() {
        // Logged-out users get no request, and any history rows already bound stay as they are.
        if (!AppUtils.isLoggedIn) return

        // a previous request is still running
        if (historyOrderDisposable != null && !historyOrderDisposable!!.isDisposed) {
            return
        }

        // Not added to the activity's disposables; pauseSubscriptions disposes it instead.
        historyOrderDisposable = Single.create<Any> { fetchHistoryRequest(it) }
            .toObservableIo()
            .subscribe({
                // Unchecked cast matching what fetchHistoryRequest emits.
                val list = (it as Pagination<List<Order>>).data
                bindHistoryOrder(list)
            }) { ErrorHandler.showError(it, activity) }
    }

    private fun fetchHistoryRequest(
        emitter: SingleEmitter<Any>,
    ) {
        // Only the displayed pair's closed margin orders, limited to displayLimit + 1 = 6, so a
        // sixth result turns on the "more" link.
        AppUtils.dataManager.getOrders(assetPair.uuid, null, null, null, null, null,
            displayLimit + 1, Order.State.CLOSED,
            Order.Bu.MARGIN, null,
            object : Callback<Pagination<List<Order>>> {

                override fun onSuccess(data: Pagination<List<Order>>) {
                    emitSuccessIfActive(emitter, data)
                }

                override fun onFailure(e: ApiException) {
                    emitErrorIfActive(emitter, e)
                }
            })
    }

    fun pauseSubscriptions() {
        // The fields keep their references after unsubscribing; resumeSubscriptions unsubscribes
        // again before replacing them.
        orderSub?.unsubscribe()
        otherPairSubs.forEach { it?.unsubscribe() }
        otherPairSubs.clear()
        historyOrderDisposable?.dispose()
    }

    fun resumeSubscriptions() {
        // Tear down first so a repeated resume does not leave duplicate streams feeding the same
        // listener.
        orderSub?.unsubscribe()
        otherPairSubs.forEach { it?.unsubscribe() }
        otherPairSubs.clear()

        // The displayed pair is always a key here; getAllPending skips it by name when opening
        // extra streams.
        leverages[assetPair.name] = assetPair.leverage
        if (AppUtils.isLoggedIn) {
            // Cleared before subscribing, because snapshot merges into the map rather than
            // replacing it.
            pendingOrders.clear()

            findCachedView<CheckBox>(R.id.cb_pair_filter)!!.apply {
                // Setting isChecked fires onPendingCheckChanged only when the value changes, which
                // rebinds rows and stores the same value back.
                isChecked = PreferenceStore.get("pending_show_current", false)
            }

            orderSub = websocket.subscribeMarginOrders(assetPair.name,
                orderListener)

            getAllPending()
        }

        emptyEntrustCtrl.assetPair = assetPair

        // History is refreshed on every resume, whichever tab is visible.
        fetchHistoryOrder()
    }

    /**
     * One listener serves every subscribed pair. The map change and view work are both posted to
     * the main looper.
     */
    private val orderListener = object : JaltanoWebSocket.PatchListener<List<OrderPatch>, OrderPatch> {

        override fun snapshot(data: List<OrderPatch>) {
            mainHandler.post {
                // Adds the snapshot's orders on top of the map without removing entries already
                // there.
                for (order in data) {
                    pendingOrders[order.id] = order
                }
                refreshOrdersSafely()
            }
        }

        override fun update(data: OrderPatch) {
            mainHandler.post {
                // PENDING and FIRED orders stay listed; any other state removes the order by id.
                if (data.state == OrderPatch.State.PENDING || data.state == OrderPatch.State.FIRED) {
                    pendingOrders[data.id] = data
                } else {
                    pendingOrders.remove(data.id)
                }
                refreshOrdersSafely()
            }
        }

        // Stream errors are ignored, so the list keeps its last state.
        override fun onError(e: ApiException) {
        }

        private fun refreshOrdersSafely() {
            // An exception thrown while binding is discarded here instead of escaping from the
            // posted runnable.
            try {
                bindCurrentOrder()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Finds which pairs have open margin orders and opens a stream for each one other than the
     * displayed pair.
     */
    private fun getAllPending() {
        activity.addDisposable(Single.create<Any> {
            fetchPendingRequest(it)
        }.toObservableIo()
            .subscribe({
                val orders = it as List<Order>
                for (order in orders) {
                    // Stored as text for the row label in bindCurrentOrder.
                    leverages[order.assetPair.name] = order.assetPair.leverage.toString()
                }

                // also listen to pending orders of the other pairs
                leverages.keys.filter { pairName ->
                    pairName != assetPair.name
                }.forEach {
                    otherPairSubs.add(websocket.subscribeMarginOrders(it, orderListener))
                }
            }) { ErrorHandler.showError(it, activity) })
    }

    private fun fetchPendingRequest(em: SingleEmitter<Any>) {
        // Across all pairs (no pair id), up to 10 pending margin orders; only their pairs and
        // leverage are used, and the orders themselves arrive through the streams.
        AppUtils.dataManager.getOrders(null, null, null, null, null, null,
            10,
            Order.State.PENDING,
            Order.Bu.MARGIN, null,
            object : Callback<Pagination<List<Order>>> {
                override fun onFailure(e: ApiException) {
                    emitErrorIfActive(em, e)
                }

                override fun onSuccess(data: Pagination<List<Order>>) {
                    emitSuccessIfActive(em, data.data)
                }
            })
    }

    /**
     * Returns the cached view for an id or searches the hierarchy; a miss is not cached, so it is
     * searched again next time, and a wrong T fails where the result is used.
     */
    fun <T : View> findCachedView(id: Int): T? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        @Suppress("UNCHECKED_CAST")
        return v as T?
    }

}
