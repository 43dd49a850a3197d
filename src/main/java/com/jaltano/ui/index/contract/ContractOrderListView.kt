/*
 * Renders the trading page's lower panel for one contract symbol: a position card, open orders
 * split into plain and take-profit/stop-loss lists, the latest finished orders, and the latest
 * fills. Each list shows at most five rows and has a link to the full list. The host must set
 * activity and mSymbol first, because almost every method reads them with !!. Data is either
 * pushed in (mPosition, mAvailableBalance, bindPositions) or pulled by the load methods, whose
 * results go to the push methods that rebuild the rows. Each push method keeps its list in its
 * container's tag so a unit-change event can redraw without a request, and an order-changed event
 * reloads every list.
 */
package com.jaltano.ui.index.contract

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import bigone.api.R
import app.contract.PositionCard
import com.bramemex.lib.ditto.DittoLinearLayout
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.app.AppSettingsManager
import com.jaltano.app.ContractOrderChangedEvent
import com.jaltano.app.ContractUnitChangedEvent
import com.jaltano.basefex.Instrument
import com.jaltano.basefex.OrdersOpening
import com.jaltano.basefex.Position
import com.jaltano.basefex.Symbol
import com.jaltano.basefex.Trade
import com.jaltano.dialog.CommonDialog
import com.jaltano.dialog.LoadingDialog
import com.jaltano.ui.TabTextView
import com.jaltano.ui.order.AllOrdersActivity
import com.jaltano.ui.order.TransactionTreatyOrderDetailActivity
import com.jaltano.ui.order.TreatyOrderDetailActivity
import com.jaltano.view.DiyFontTextView
import com.jaltano.app.RoeUnitChangedEvent
import app.api.OtcAccountHelper
import app.dialog.EmptyStateGuide
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.res.AppConfig2.getBaseFexApi
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource
import app.util.AppUtils.buildPriceSpan
import app.util.AppUtils.dpToPxInt
import app.util.AppUtils.dpToPxRawOf
import app.util.formatFiatAmount
import app.util.formatOpeningFilled
import app.util.formatOpeningSize
import app.util.formatPrice
import app.util.formatScaleDownString
import app.util.formatTradeSize
import app.util.formatValue
import app.util.AppUtils.getAppDrawable
import app.util.getStopTypeStringRes
import app.util.AppUtils.getStringRes
import app.util.AppUtils.getThemeAttr
import app.util.getThemeColor
import app.util.getUnitLabel
import app.util.ErrorHandler
import app.util.AppUtils.isColorReversed
import app.util.isGone
import app.util.AppUtils.isLoggedIn
import app.util.isPositive
import app.util.AppUtils.isWithdrawOnly
import app.util.isZero
import app.util.localizeZendeskUrlLang
import app.util.AppUtils.monthDayTimeFormat
import app.util.ActivityLauncher
import com.jaltano.basefex.ADLRanking
import app.util.openWebPage
import app.util.AppUtils.postEvent
import app.util.AppUtils.registerEventBus
import app.util.select
import app.util.setGone
import app.util.setInvisible
import app.util.setVisible
import app.util.suc
import app.util.toBigDecimalSafe
import app.util.toFloatOrDefault
import app.util.toObservableIo
import app.util.toPlainStringOrZero
import app.util.AppUtils.uncheckedCast
import app.util.AppUtils.unregisterEventBus
import app.util.unselect
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Vertical container inflated from one layout. The top tab row switches between the position,
 * order and fill sections, and inside the order section a second row of three filters picks plain
 * open orders, take-profit/stop-loss orders or finished orders. Views are looked up by id each
 * time they are used, except the position card.
 */
@SuppressLint("SetTextI18n")
class ContractOrderListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayoutCompat(context, attrs) {

    /**
     * Top-level section. setTab keeps exactly one of the three section layouts visible and selects
     * the matching TabTextView.
     */
    enum class PageTab {
        POSITION, CURRENT_ORDER, TRADE_ORDER
    }

    /**
     * Filter inside the order section. CURRENT and PROFIT_LOSS are both filled by the single
     * refreshOrders request, while HISTORY is filled by loadCurrentOrders.
     */
    private enum class OrderFilter {
        CURRENT, PROFIT_LOSS, HISTORY
    }

    /**
     * Host activity, used for strings, dialogs and navigation. Only a non-null value may be
     * assigned, because the setter forwards it to the position card with !!, which throws on null.
     */
    var activity: BaseActivity? = null
        set(value) {
            field = value
            positionController.activity = value!!
        }

    /**
     * Symbol whose orders and fills are shown. It is forwarded to the position card with !!, so
     * null cannot be assigned. Most methods read it with !!, so it must be set before any load,
     * push or click handler runs.
     */
    var mSymbol: Symbol? = null
        set(value) {
            field = value
            positionController.mSymbol = value!!
        }

    /**
     * Forwarded as-is to the position card. Unlike the two properties above, null is accepted, and
     * clearState assigns it.
     */
    var mInstrument: Instrument? = null
        set(value) {
            field = value
            positionController.instrument = value
        }

    /**
     * Holds the refreshOrders subscriptions. clearState clears it, which disposes them but leaves
     * the composite usable for later adds.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts at HISTORY rather than CURRENT so that the callOnClick on the current-order filter in
     * init gets past the early return in onCurrentTabClick and really selects that filter.
     */
    private var currentFilter =
        OrderFilter.HISTORY
    /**
     * Last known size per symbol, merged by bindPositions. A symbol missing from a later call
     * keeps its old size until clearState empties the map.
     */
    private val positionSizes = mutableMapOf<String, BigDecimal>()
    private val positionController: PositionCard
    /**
     * Created on first access, which happens in showEmptyState. activity must be non-null by then
     * or the !! throws.
     */
    private val emptyEntrustCtrl by lazy { EmptyStateGuide(activity!!, findViewById<View>(R.id.currentEmptyView)) }

    /**
     * Null until the first setTab, so that first call always passes the same-tab guard and lays
     * out the sections.
     */
    private var tab: PageTab? = null

    /**
     * Kept apart so loadTradeOrders and loadCurrentOrders can skip a call while their earlier
     * request is still subscribed, and so showEmptyState can replace the polling subscription.
     * clearState disposes all three.
     */
    private var tradeDisposable: Disposable? = null
    private var currentOrderDisposable: Disposable? = null
    private var tickerDisposable: Disposable? = null

    /**
     * Setting a position first updates the card's visibility from its size, then hands it to the
     * position card. Assigning null leaves the card's visibility as it was.
     */
    var mPosition: Position? = null
        set(value) {
            field = value
            updatePositionVisibility()
            positionController.position = value
        }

    /**
     * Blank input, and any input before mSymbol is set, is dropped and the old value is kept.
     * Otherwise the stored text is the amount formatted for the settle currency, and the no-assets
     * prompt is checked again against it.
     */
    var mAvailableBalance: String = ""
        set(value) {
            if (value.isBlank()) return
            if (mSymbol == null) return
            field = value.formatFiatAmount(mSymbol!!.settleCurrency)

            updateAvailableBalanceView()
        }

    init {
        orientation = LinearLayoutCompat.VERTICAL

        // The layout must be inflated before any findViewById below. positionController is built
        // from it, so the property setters that forward to it only work once init has finished.
        View.inflate(context, R.layout.view_contract_trade_order_list, this)

        findViewById<TabTextView>(R.id.switchPositionTv).setOnClickListener { onPositionTabClick(it) }
        findViewById<TabTextView>(R.id.switchCurrentOrderTv).setOnClickListener { selectCurrentOrderTab(it) }
        findViewById<TabTextView>(R.id.switchTradeOrderTv).setOnClickListener { selectTradeOrderTab(it) }

        findViewById<DittoLinearLayout>(R.id.currentOrderTab).setOnClickListener { onCurrentTabClick(it) }
        findViewById<DittoLinearLayout>(R.id.profitLossTab).setOnClickListener { onProfitLossTabClick(it) }
        findViewById<DittoTextView>(R.id.historyOrderTab).setOnClickListener { onHistoryTabClick(it) }
        positionController = PositionCard(findViewById<LinearLayout>(R.id.positionLayout))

        // 按钮点击事件
        findViewById<LinearLayout>(R.id.more_present_entrust_layout).setOnClickListener { openAllContractOrders(it) }
        findViewById<LinearLayout>(R.id.more_check_surplus_layout).setOnClickListener { openContractOrdersList(it) }
        findViewById<LinearLayout>(R.id.more_transaction_history_layout).setOnClickListener { openTransactionHistory(it) }
        findViewById<LinearLayout>(R.id.more_history_layout).setOnClickListener { openOrderHistory(it) }
        findViewById<LinearLayout>(R.id.allPositionLayout).setOnClickListener { openAllPositions(it) }

        // Start state: a logged-in user opens on positions, others on orders. When logged out,
        // setTab(CURRENT_ORDER) sees filter HISTORY and calls loadCurrentOrders, which returns at
        // once. The callOnClick then switches the filter to CURRENT and calls refreshOrders, which
        // also returns without a request.
        setTab(if (isLoggedIn) PageTab.POSITION else PageTab.CURRENT_ORDER)
        findViewById<DittoLinearLayout>(R.id.currentOrderTab).callOnClick()

        // Leverage setting is disabled in withdraw-only mode. Both pickers below only run the
        // biometric check, with an empty callback.
        findViewById<DittoTextView>(R.id.leverage_setting_tv).isEnabled = isWithdrawOnly.not()
        findViewById<DittoTextView>(R.id.leverage_setting_tv).setOnClickListener { showLeveragePicker(it) }
        findViewById<DittoTextView>(R.id.mode_setting_tv).setOnClickListener { showModePicker(it) }
    }

    private fun selectCurrentOrderTab(view: View) {
        setTab(PageTab.CURRENT_ORDER)
    }

    /**
     * Shows plain open orders. Returns early when this filter is already active, so repeated taps
     * start no new request. Otherwise it swaps the selectors and layouts and requests the open
     * orders.
     */
    private fun onCurrentTabClick(view: View) {
        if (this.currentFilter == OrderFilter.CURRENT) return
        this.currentFilter =
            OrderFilter.CURRENT

        findViewById<DittoLinearLayout>(R.id.currentOrderTab).select()
        findViewById<DittoLinearLayout>(R.id.profitLossTab).unselect()
        findViewById<DittoTextView>(R.id.historyOrderTab).unselect()

        findViewById<LinearLayout>(R.id.currentLayout).setVisible()
        findViewById<LinearLayout>(R.id.conProfitLossLayout).setGone()
        findViewById<LinearLayout>(R.id.historyLayout).setGone()

        this.refreshOrders()
    }

    private fun selectTradeOrderTab(view: View) {
        setTab(PageTab.TRADE_ORDER)
    }

    /**
     * Switches the top section. The same-tab guard means choosing the active tab again never
     * reloads. For CURRENT_ORDER the request depends on the remembered filter: HISTORY reloads
     * finished orders through loadCurrentOrders, while CURRENT or PROFIT_LOSS reloads open orders
     * through refreshOrders. TRADE_ORDER always calls loadTradeOrders, which skips while a request
     * runs. POSITION loads nothing.
     */
    internal fun setTab(newTab: PageTab) {
        if (this.tab == newTab) return
        this.tab = newTab

        when (newTab) {
            PageTab.POSITION -> {
                findViewById<TabTextView>(R.id.switchPositionTv).select()
                findViewById<TabTextView>(R.id.switchCurrentOrderTv).unselect()
                findViewById<TabTextView>(R.id.switchTradeOrderTv).unselect()
                findViewById<LinearLayout>(R.id.positionLayout).setVisible()
                findViewById<LinearLayout>(R.id.onGoingLayout).setGone()
                findViewById<LinearLayout>(R.id.tradeLayout).setGone()
            }
            PageTab.CURRENT_ORDER -> {
                findViewById<TabTextView>(R.id.switchPositionTv).unselect()
                findViewById<TabTextView>(R.id.switchCurrentOrderTv).select()
                findViewById<TabTextView>(R.id.switchTradeOrderTv).unselect()
                findViewById<LinearLayout>(R.id.positionLayout).setGone()
                findViewById<LinearLayout>(R.id.onGoingLayout).setVisible()
                findViewById<LinearLayout>(R.id.tradeLayout).setGone()
                if (this.currentFilter != OrderFilter.CURRENT && this.currentFilter != OrderFilter.PROFIT_LOSS) {
                    this.loadCurrentOrders()
                } else {
                    this.refreshOrders()
                }
            }
            PageTab.TRADE_ORDER -> {
                findViewById<TabTextView>(R.id.switchPositionTv).unselect()
                findViewById<TabTextView>(R.id.switchCurrentOrderTv).unselect()
                findViewById<TabTextView>(R.id.switchTradeOrderTv).select()
                findViewById<LinearLayout>(R.id.positionLayout).setGone()
                findViewById<LinearLayout>(R.id.onGoingLayout).setGone()
                findViewById<LinearLayout>(R.id.tradeLayout).setVisible()
                loadTradeOrders()
            }
        }
    }

    /**
     * Same pattern as onCurrentTabClick, for the take-profit/stop-loss filter. It calls
     * refreshOrders because one request fills both open-order lists.
     */
    private fun onProfitLossTabClick(view: View) {
        if (this.currentFilter == OrderFilter.PROFIT_LOSS) return
        this.currentFilter =
            OrderFilter.PROFIT_LOSS

        findViewById<DittoLinearLayout>(R.id.currentOrderTab).unselect()
        findViewById<DittoLinearLayout>(R.id.profitLossTab).select()
        findViewById<DittoTextView>(R.id.historyOrderTab).unselect()

        findViewById<LinearLayout>(R.id.currentLayout).setGone()
        findViewById<LinearLayout>(R.id.conProfitLossLayout).setVisible()
        findViewById<LinearLayout>(R.id.historyLayout).setGone()

        this.refreshOrders()
    }

    /**
     * History filter. Unlike the other two filters, it reloads finished orders through
     * loadCurrentOrders.
     */
    private fun onHistoryTabClick(view: View) {
        if (this.currentFilter == OrderFilter.HISTORY) return
        this.currentFilter =
            OrderFilter.HISTORY

        findViewById<DittoLinearLayout>(R.id.currentOrderTab).unselect()
        findViewById<DittoLinearLayout>(R.id.profitLossTab).unselect()
        findViewById<DittoTextView>(R.id.historyOrderTab).select()

        findViewById<LinearLayout>(R.id.currentLayout).setGone()
        findViewById<LinearLayout>(R.id.conProfitLossLayout).setGone()
        findViewById<LinearLayout>(R.id.historyLayout).setVisible()

        this.loadCurrentOrders()
    }

    /**
     * Hides the position card when the parsed size is zero. For example, size "0" hides it and
     * "-3" shows it, so a negative size counts as an open position.
     */
    private fun updatePositionVisibility() {
        val position = mPosition ?: return
        val isNoPosition = position.size.toBigDecimalSafe().isZero()

        if (isNoPosition) {
            findViewById<LinearLayout>(R.id.positionCardLayout).setGone()
        } else {
            findViewById<LinearLayout>(R.id.positionCardLayout).setVisible()
        }
    }

    fun updateMarketTitle() {
        findViewById<TextView>(R.id.market_title_tv).text =
            activity!!.getString(R.string.contract_market_title, mSymbol!!.symbol)
    }

    private fun onPositionTabClick(view: View) {
        // The switch to the position tab happens inside the callback of the biometric check, not
        // directly on tap.
        OtcAccountHelper.checkBiometricLockWithCallback(activity!!) { setTab(PageTab.POSITION) }
    }

    /**
     * Confirmation dialog. The cancel button closes it with no action, while the confirm button
     * sends the delete request for this order id.
     */
    private fun showCancelOrderDialog(orderId: String) {
        CommonDialog.Builder(activity)
            .setContentView(R.layout.view_cancel_order)
            .setCancelText(activity!!.getString(R.string.str_no), null)
            .setOkText(activity!!.getString(R.string.str_yes)) {
                this.cancelOrderRequest(orderId)
            }
            .build()
            .show()
    }

    private fun showLeveragePicker(view: View) {
        OtcAccountHelper.checkBiometricLockWithCallback(activity!!) { }
    }

    private fun showModePicker(view: View) {
        OtcAccountHelper.checkBiometricLockWithCallback(activity!!) { }
    }

    /**
     * Deletes one order. If the subscriber has disposed by the time the delete call returns,
     * nothing is emitted. The loading dialog shows on subscribe, and doFinally dismisses it after
     * either outcome. The subscription goes into the activity's disposables, not this view's, so
     * clearState does not cancel it. On success a ContractOrderChangedEvent is posted, which
     * onContractOrderChangedEvent here receives to reload the lists.
     */
    private fun cancelOrderRequest(orderId: String) {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.setCanceledOnTouchOutside(false)
        val y = activity!!

        y.addDisposable(
            Single.create<Any> { emitter ->
                getBaseFexApi().deleteOrder(orderId)
                if (emitter.isDisposed) return@create
                emitter.onSuccess("success")
            }
                .toObservableIo()
                .doOnSubscribe { loadingDialog.show() }
                .doFinally { loadingDialog.dismiss() }
                .subscribe({ postEvent(ContractOrderChangedEvent()) }
                    , HandleOrderCancelError(this)::invoke)
        )
    }

    // ------------------------------ 委托列表 ------------------------------
    private fun loadCurrentOrders() {
        // Fetches up to six finished orders (canceled, partially canceled, rejected or filled) for
        // mSymbol and renders them in the history list, not the open-order list. Skipped when
        // logged out, or while the previous subscription is not yet disposed. Errors go to
        // ErrorHandler.
        if (!isLoggedIn) return
        val mCurrentOrderDisposable = this.currentOrderDisposable
        if (mCurrentOrderDisposable != null && !mCurrentOrderDisposable.isDisposed) return

        this.currentOrderDisposable = Single.create<List<OrdersOpening>> { emitter ->
            val orders = getBaseFexApi().getOrders(
                mSymbol!!.symbol,
                status = "CANCELED,PARTIALLY_CANCELED,REJECTED,FILLED",
                limit = 6
            )

            if (emitter.isDisposed) return@create
            emitter.onSuccess(orders)
        }
            .toObservableIo()
            .subscribe({ pushHistoryOrders(it) }
                , { ErrorHandler.handleError(it, activity, null) })
    }

    /**
     * Rebuilds the plain open-order list and keeps the full list in the container tag for
     * unit-change redraws. The count label shows the whole list size, but only the five newest by
     * ts are inflated. For example, 8 orders give count 8, five rows and the more link, while an
     * empty list shows the empty view and count 0.
     */
    private fun pushCurrentOrders(list: List<OrdersOpening>) {
        val container = findViewById<LinearLayout>(R.id.layout_present_entrust)
        container.tag = list
        container.removeAllViews()
        findViewById<View>(R.id.currentEmptyView).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.more_present_entrust_layout).visibility = if (list.size > 5) View.VISIBLE else View.GONE

        val countView = findViewById<DittoTextView>(R.id.present_entrust_count_tv)
        countView.text = list.size.toString()
        countView.setVisible()

        val sorted = list.sortedByDescending { it.ts }.subList(0, min(list.size, 5))
        for (order in sorted) {
            val itemView = View.inflate(context, R.layout.view_contract_present_entrust_include, null)
            val isBuy = order.side == "BUY"

            val statusTv = itemView.findViewById<DittoTextView>(R.id.status)
            // Selected state drives the buy/sell colouring. A buy is selected unless colours are
            // reversed, and a sell is selected only when they are.
            statusTv.isSelected = isBuy != isColorReversed
            statusTv.textResource = if (isBuy) R.string.str_buy else R.string.str_sell
            itemView.findViewById<TextView>(R.id.type_tv).text = order.symbol
            val typeTv = itemView.findViewById<TextView>(R.id.restriction)
            bindOrderRestriction(typeTv, order)
            itemView.findViewById<View>(R.id.cancel_tv).setOnClickListener {
                showCancelOrderDialog(order.id)
            }
            itemView.findViewById<TextView>(R.id.time_tv).text =
                monthDayTimeFormat.format(Date(order.ts))
            itemView.findViewById<TextView>(R.id.price_tv).text = activity!!.getString(R.string.str_price) + " (${mSymbol!!.quoteCurrency})"
            itemView.findViewById<TextView>(R.id.price_number).text =
                if (order.type == "MARKET") activity!!.getString(R.string.order_market_price) else order.price.formatPrice(mSymbol!!.pricePrecision)
            itemView.findViewById<TextView>(R.id.entry_rders_tv).text = activity!!.getString(R.string.str_recharge_detail_amount) + " (${mSymbol!!.getUnitLabel(itemView.context)})"
            itemView.findViewById<TextView>(R.id.entry_rders_number).text =
                buildPriceSpan(
                    formatOpeningFilled(order, mSymbol!!),
                    "/ ${formatOpeningSize(
                        order,
                        mSymbol!!
                    )}"
                )
            // Fill percentage is filled divided by size at scale 2, rounded down, then times 100.
            // For example, filled 3 of size 7 gives 0.42, shown as 42.00%. A size of zero makes
            // divide throw ArithmeticException.
            val progress = order.filled.toBigDecimal().divide(order.size.toBigDecimal(), 2, RoundingMode.DOWN)
                .multiply(100.toBigDecimal())

            itemView.findViewById<TextView>(R.id.progressNum).text = "$progress%"
            // The percentage keeps its default colour until something has filled, then takes the
            // buy or sell theme colour.
            if (order.filled.toBigDecimal().compareTo(BigDecimal.ZERO) != 0) {
                itemView.findViewById<TextView>(R.id.progressNum).setTextColor(getThemeColor(isBuy))
            }
            itemView.findViewById<ProgressBar>(R.id.progressBar).apply {
                progressDrawable = if (isBuy != isColorReversed) {
                    getAppDrawable(R.drawable.progress_horizontal_contract_entrust_buy)
                } else {
                    getAppDrawable(R.drawable.progress_horizontal_contract_entrust_sell)
                }
                // max and progress are both the order size, so the primary bar is always full and
                // the secondary bar shows the filled part. toInt drops fractions: size 2.9 with
                // filled 1.5 gives max 2 and secondary 1.
                max = order.size.toBigDecimal().toInt()
                this.progress = order.size.toBigDecimal().toInt()
                secondaryProgress = order.filled.toBigDecimal().toInt()
            }

            itemView.setOnClickListener {
                activity!!.startActivity<TreatyOrderDetailActivity>(
                    "id" to order.id, "orderDetail" to order
                )
            }
            container.addView(itemView)
        }
    }

    /**
     * Loads up to 50 open orders for mSymbol in one request and splits them. Orders with no profit
     * block go to the plain list, the rest to the take-profit/stop-loss list. The tab badge shows
     * both counts added, so 3 plain and 2 others show 5. It has no in-flight check, so overlapping
     * calls each render when they finish. Returns when logged out or before mSymbol is set.
     */
    fun refreshOrders() {
        if (!isLoggedIn || mSymbol == null) return
        disposables.add(
            Single.create<Pair<List<OrdersOpening>, List<OrdersOpening>>> { emitter ->
                val all =
                    getBaseFexApi().getOrdersOpening(mSymbol!!.symbol, limit = 50)

                val currentOrders = all.filter { it.profit == null }
                val profitLoss = all.filter { it.profit != null }

                if (emitter.isDisposed) return@create
                emitter.onSuccess(currentOrders to profitLoss)
            }
                .toObservableIo()
                .subscribe(
                    {
                        pushCurrentOrders(it.first)
                        pushProfitLossOrders(it.second)
                        findViewById<DittoTextView>(R.id.tab_count).apply {
                            setVisible()
                            text = (it.first.size + it.second.size).toString()
                        }
                    },
                    { ErrorHandler.handleError(it, activity, null) }
                )
        )
    }

    /**
     * Rebuilds the finished-order list from the five newest by ts. loadCurrentOrders asks for six,
     * so the more link appears exactly when the server returns a sixth order.
     */
    private fun pushHistoryOrders(list: List<OrdersOpening>) {
        val container = findViewById<LinearLayout>(R.id.layout_history_entrust)
        container.tag = list
        container.removeAllViews()
        findViewById<TextView>(R.id.default_history_tv).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.more_history_layout).visibility = if (list.size > 5) View.VISIBLE else View.GONE

        val sorted = list.sortedByDescending { it.ts }.subList(0, min(list.size, 5))
        for (order in sorted) {
            val itemView = View.inflate(context, R.layout.view_contract_history_entrust_include, null)
            val isBuy = order.side == "BUY"

            val statusTv = itemView.findViewById<DittoTextView>(R.id.status)
            statusTv.isSelected = isBuy != isColorReversed
            statusTv.textResource = if (isBuy) R.string.str_buy else R.string.str_sell

            itemView.findViewById<TextView>(R.id.type_tv).text = order.symbol
            val typeTv = itemView.findViewById<TextView>(R.id.restriction)
            bindOrderRestriction(typeTv, order)
            // For auto-deleveraging rows, tapping the restriction label opens the localized
            // help-center article.
            if (order.type == "ADL") {
                itemView.findViewById<View>(R.id.restrictionLayout).setOnClickListener {
                    // Help article about auto-deleveraging
                    ActivityLauncher.openUrl(
                        activity,
                        ("https://" + AppSettingsManager.zendeskDomain + "/hc/zh-cn/articles/900000315503").localizeZendeskUrlLang()
                    )
                }
            }
            val cancelTv = itemView.findViewById<TextView>(R.id.cancel_tv)
            bindOrderStatus(cancelTv, order)
            itemView.findViewById<TextView>(R.id.time_tv).text = monthDayTimeFormat.format(Date(order.ts))
            itemView.findViewById<TextView>(R.id.price_tv).text = activity!!.getString(R.string.str_price) + " (${mSymbol!!.quoteCurrency})"
            // isPriceNil is true for ordinary orders, whose limit price is shown. For an ADL or
            // liquidation order the price reads "--", unless the order type is MARKET, which is
            // checked first and shows the market-price label.
            val isPriceNil = (order.type != "ADL" && !order.isLiquidate)
            itemView.findViewById<TextView>(R.id.price_number).text =
                when {
                    order.type == "MARKET" -> activity!!.getString(R.string.order_market_price)
                    isPriceNil -> order.price.formatPrice(mSymbol!!.pricePrecision)
                    else -> "--"
                }

            itemView.findViewById<TextView>(R.id.amount_tv).text = activity!!.getString(R.string.str_recharge_detail_amount) + " (${mSymbol!!.getUnitLabel(itemView.context)})"
            itemView.findViewById<TextView>(R.id.amount_number).text =
                buildPriceSpan(
                    formatOpeningFilled(order, mSymbol!!),
                    "/ ${formatOpeningSize(
                        order,
                        mSymbol!!
                    )}"
                )
            // Finished rows also show the notional value in settle currency and the average fill
            // price, which open-order rows leave out.
            itemView.findViewById<TextView>(R.id.entry_rders_tv).text = activity!!.getString(R.string.order_entrust_value) + " (${mSymbol!!.settleCurrency})"
            itemView.findViewById<TextView>(R.id.entry_rders_number).text = order.notional.formatValue(mSymbol!!.valuePrecision)
            itemView.findViewById<TextView>(R.id.bargain_tv).text = activity!!.getString(R.string.order_list_average) + " (${mSymbol!!.quoteCurrency})"
            itemView.findViewById<TextView>(R.id.bargain_number).text = order.avgPrice.formatPrice(mSymbol!!.pricePrecision)

            val progress = order.filled.toBigDecimal().divide(order.size.toBigDecimal(), 2, RoundingMode.DOWN)
                .multiply(100.toBigDecimal())
            itemView.findViewById<TextView>(R.id.progressNum).text = "$progress%"
            if (order.filled.toBigDecimal().compareTo(BigDecimal.ZERO) != 0) {
                itemView.findViewById<TextView>(R.id.progressNum).setTextColor(getThemeColor(isBuy))
            }
            itemView.findViewById<ProgressBar>(R.id.progressBar).apply {
                progressDrawable = if (isBuy != isColorReversed) {
                    getAppDrawable(R.drawable.progress_horizontal_contract_entrust_buy)
                } else {
                    getAppDrawable(R.drawable.progress_horizontal_contract_entrust_sell)
                }
                max = order.size.toBigDecimal().toInt()
                this.progress = order.size.toBigDecimal().toInt()
                secondaryProgress = order.filled.toBigDecimal().toInt()
            }
            itemView.setOnClickListener {
                activity!!.startActivity<TreatyOrderDetailActivity>(
                    "id" to order.id,
                    "orderDetail" to order
                )
            }
            container.addView(itemView)
        }
    }

    /**
     * Rebuilds the take-profit/stop-loss list. It reuses the open-order row layout but hides its
     * normal section and shows the profit-loss section, with its own count label and the same
     * five-newest limit.
     */
    private fun pushProfitLossOrders(list: List<OrdersOpening>) {
        val container = findViewById<LinearLayout>(R.id.layout_check_surplus)
        container.tag = list
        container.removeAllViews()
        findViewById<TextView>(R.id.default_check_surplus_tv).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.more_check_surplus_layout).visibility = if (list.size > 5) View.VISIBLE else View.GONE

        val count = findViewById<DittoTextView>(R.id.check_surplus_tv)
        count.text = list.size.toString()
        count.setVisible()

        val sorted = list.sortedByDescending { it.ts }.subList(0, min(list.size, 5))
        for (order in sorted) {
            val child = View.inflate(context, R.layout.view_contract_present_entrust_include, null)
            val isBuy = order.side == "BUY"
            val normalTypeLayout = child.findViewById<View>(R.id.normalTypeLayout)
            normalTypeLayout.visibility = View.GONE
            val profitLossLayout = child.findViewById<View>(R.id.profitLossLayout)
            profitLossLayout.visibility = View.VISIBLE

            val statusTv = child.findViewById<DittoTextView>(R.id.status)
            statusTv.isSelected = isBuy != isColorReversed
            statusTv.textResource = if (isBuy) R.string.str_buy else R.string.str_sell
            child.findViewById<TextView>(R.id.type_tv).text = order.symbol

            // refreshOrders only routes orders that have a profit block here, so the else branch
            // blanks both texts only if another caller passes such an order in.
            val profit = order.profit
            if (profit != null) {
                child.findViewById<TextView>(R.id.restriction).textResource =
                    if (profit.type == "TAKE_PROFIT") R.string.order_check_surplus else R.string.order_stop_loss
                child.findViewById<TextView>(R.id.triggerPriceTitleTv).text =
                    activity!!.getString(R.string.stop_loss_trigger_price_str) + " (${mSymbol!!.quoteCurrency})"

                // Picks the comparison sign shown before the trigger price. The second sign is
                // used for a take-profit on a buy or a stop-loss on a sell. A take-profit on a
                // sell or a stop-loss on a buy keeps the first sign.
                var compareSign = "\u2267"
                if (if (profit.type == "TAKE_PROFIT") isBuy else !isBuy) {
                    compareSign = "\u2266"
                }
                child.findViewById<TextView>(R.id.triggerPriceTv).text =
                    "$compareSign ${profit.price.formatPrice(mSymbol!!.pricePrecision)}"
            } else {
                child.findViewById<TextView>(R.id.restriction).text = ""
                child.findViewById<TextView>(R.id.triggerPriceTv).text = ""
            }

            child.findViewById<View>(R.id.cancel_tv).setOnClickListener {
                showCancelOrderDialog(order.id)
            }
            child.findViewById<TextView>(R.id.time_2_tv).text = monthDayTimeFormat.format(Date(order.ts))

            child.findViewById<TextView>(R.id.orderPriceTitleTv).text =
                activity!!.getString(R.string.order_entrust_price) + " (${mSymbol!!.quoteCurrency})"
            child.findViewById<TextView>(R.id.orderPriceTv).text =
                if (order.type == "MARKET") activity!!.getString(R.string.order_market_price) else order.price.formatPrice(mSymbol!!.pricePrecision)

            child.findViewById<TextView>(R.id.amountTitleTv).text =
                activity!!.getString(R.string.str_recharge_detail_amount) + " (${mSymbol!!.getUnitLabel(child.context)})"
            // Only the order size is shown here, without the filled/size pair used by the other
            // lists.
            child.findViewById<TextView>(R.id.amountTv).text = formatOpeningSize(order, mSymbol!!)

            child.setOnClickListener {
                activity!!.startActivity<TreatyOrderDetailActivity>(
                    "id" to order.id,
                    "orderDetail" to order
                )
            }
            container.addView(child)
        }
    }

    /**
     * Fetches up to six fills for mSymbol. Like loadCurrentOrders, it is skipped when logged out
     * or while the previous subscription is not yet disposed.
     */
    private fun loadTradeOrders() {
        if (!isLoggedIn) return
        val mTradeDisposable = tradeDisposable
        if (mTradeDisposable != null && !mTradeDisposable.isDisposed) return

        tradeDisposable =
            Single.create<List<Trade>> { emitter ->
                emitter.suc(getBaseFexApi().getTrades(mSymbol!!.symbol, limit = 6))
            }
                .toObservableIo()
                .subscribe(
                    {
                        pushTradeOrders(it)
                    },
                    { ErrorHandler.handleError(it, activity, null) }
                )
    }

    /**
     * Rebuilds the fill list from the first five entries, in the order the server returned them;
     * unlike the order lists it does not sort by time. The list is stored in the tag for
     * unit-change redraws.
     */
    private fun pushTradeOrders(list: List<Trade>) {
        val container = findViewById<LinearLayout>(R.id.layout_transaction_history)
        container.tag = list
        container.removeAllViews()
        findViewById<TextView>(R.id.default_transaction_history_tv).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        val more = findViewById<LinearLayout>(R.id.more_transaction_history_layout)
        more.visibility = if (list.size > 5) View.VISIBLE else View.GONE

        val sorted = list.subList(0, min(list.size, 5))
        for (trade in sorted) {
            val itemView = View.inflate(context, R.layout.view_transaction_history_include, null)
            itemView.setPadding(dpToPxInt(16), dpToPxInt(16), dpToPxInt(16), dpToPxInt(16))

            // FUNDING has no side, so isBuy is null and the status view is disabled rather than
            // coloured. An unknown side maps to text resource 0 and shows as it came.
            val (isBuy, sideTextRes) = when (trade.side) {
                "BUY" -> true to R.string.str_buy
                "SELL" -> false to R.string.str_sell
                "ADL_BUY" -> true to R.string.order_automatic_short_position_buy
                "ADL_SELL" -> false to R.string.order_sell_at_autopilot
                "FUNDING" -> null to R.string.order_capital_cost
                else -> false to 0
            }

            val statusTv = itemView.findViewById<DittoTextView>(R.id.status)
            if (isBuy != null) {
                statusTv.isEnabled = true
                statusTv.isSelected = isBuy != isColorReversed
            } else {
                statusTv.isEnabled = false
            }
            if (sideTextRes != 0) statusTv.textResource = sideTextRes else statusTv.text = trade.side

            // ADL fills get a dashed line in the side's colour and a status label that opens the
            // help-center article. ADL_SELL uses the sell colour because isBuy is false.
            if (trade.side.startsWith("ADL_")) {
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.LINE
                shape.setStroke(dpToPxInt(1), getThemeColor(isBuy == true), dpToPxRawOf(2), dpToPxRawOf(2))
                itemView.findViewById<View>(R.id.dashLineView).apply {
                    background = shape
                    setVisible()
                }
                itemView.findViewById<DittoTextView>(R.id.status).setOnClickListener {
                    // Help article about auto-deleveraging
                    ActivityLauncher.openUrl(
                        activity,
                        ("https://" + AppSettingsManager.zendeskDomain + "/hc/zh-cn/articles/900000315503").localizeZendeskUrlLang()
                    )
                }
            }

            itemView.findViewById<TextView>(R.id.type_tv).text =
                trade.symbol
            // ts, notional and feeRate are read with !!, so a fill missing any of them throws. fee
            // and pnl may be null.
            itemView.findViewById<TextView>(R.id.time_tv).text =
                monthDayTimeFormat.format(Date(trade.ts!!))

            itemView.findViewById<TextView>(R.id.price_tv).text = activity!!.getString(R.string.str_price) + " (${mSymbol!!.quoteCurrency})"
            itemView.findViewById<TextView>(R.id.price_number).text =
                trade.price.formatPrice(
                    mSymbol!!.pricePrecision
                )
            itemView.findViewById<TextView>(R.id.entry_rders_tv).text = activity!!.getString(R.string.str_recharge_detail_amount) + " (${mSymbol!!.getUnitLabel(itemView.context)})"
            itemView.findViewById<TextView>(R.id.entry_rders_number).text =
                trade.size.formatTradeSize(mSymbol!!, price = trade.price)

            itemView.findViewById<TextView>(R.id.bargain_tv).text = activity!!.getString(R.string.order_contract_value) + " (${mSymbol!!.settleCurrency})"
            itemView.findViewById<TextView>(R.id.bargain_number).text =
                trade.notional!!.formatValue(
                    mSymbol!!.valuePrecision
                )

            // Fee rate is shown as a percentage: "0.0005" times 100 gives 0.0500 before
            // toPlainStringOrZero formats it.
            itemView.findViewById<TextView>(R.id.commCommissionRateNum).text = "${trade.feeRate!!.toBigDecimal().multiply(100.toBigDecimal()).toPlainStringOrZero()}%"
            itemView.findViewById<TextView>(R.id.commissionTv).text = activity!!.getString(R.string.order_commission) + " (${mSymbol!!.settleCurrency})"
            itemView.findViewById<TextView>(R.id.commissionNum).text =
                trade.fee?.formatScaleDownString(
                    mSymbol!!.feePrecision
                )

            itemView.findViewById<TextView>(R.id.profitTv).text = activity!!.getString(R.string.bc_profits) + " (${mSymbol!!.settleCurrency})"
            val profitNumTv = itemView.findViewById<TextView>(R.id.profitNumTv)
            // A null profit shows a dashed placeholder in grey. Otherwise signum picks the sign
            // and colour, and the absolute value is formatted. For example, -12.5 becomes "-" plus
            // the formatted 12.5 in the sell colour, while zero gets no sign and the neutral text
            // colour.
            if (trade.pnl == null) {
                profitNumTv.text = "- -"
                profitNumTv.setTextColor(getThemeAttr(R.attr.b1_text_light_dark_gray))
            } else {
                val mPnl = trade.pnl!!.toBigDecimalSafe()

                val colorSign = when {
                    mPnl.signum() > 0 -> "+" to getThemeColor(true)
                    mPnl.signum() < 0 -> "-" to getThemeColor(false)
                    else -> "" to getThemeAttr(R.attr.b1_text_white_or_black)
                }

                val (sign, color) = colorSign
                profitNumTv.setTextColor(color)
                profitNumTv.text = "$sign" + mPnl.abs().toPlainString().formatFiatAmount(mSymbol!!.settleCurrency)
            }

            itemView.setOnClickListener {
                activity!!.startActivity<TransactionTreatyOrderDetailActivity>("tradeData" to trade)
            }
            container.addView(itemView)
        }
    }

    /**
     * Merges the given positions into positionSizes, then sets the position badge to 1 or 0 for
     * mSymbol only. Other symbols with a non-zero size show the all-positions link. The empty
     * message shows only when no symbol has a position. updateAvailableBalanceView runs last, so
     * its no-assets state can hide that message again.
     */
    fun bindPositions(data: List<Position>) {
        data.forEach {
            positionSizes[it.symbol] = it.size.toBigDecimalSafe()
        }

        val mySize = positionSizes[mSymbol!!.symbol]
        val hasMyPosition = mySize?.abs()?.isPositive() ?: false
        findViewById<DittoTextView>(R.id.tab_position).text = if (hasMyPosition) "1" else "0"
        findViewById<DittoTextView>(R.id.tab_position).setVisible()

        val otherPositions = positionSizes
            .filter { entry -> entry.key != mSymbol!!.symbol && !entry.value.isZero() }
        val hasOtherPositions = otherPositions.isNotEmpty()
        if (hasMyPosition || hasOtherPositions) {
            findViewById<TextView>(R.id.positionEmptyLayout).setGone()
        } else {
            findViewById<TextView>(R.id.positionEmptyLayout).setVisible()
        }
        if (hasOtherPositions) {
            findViewById<LinearLayout>(R.id.allPositionLayout).setVisible()
        } else {
            findViewById<LinearLayout>(R.id.allPositionLayout).setGone()
        }

        updateAvailableBalanceView()
    }

    /**
     * Shows the no-assets prompt only when a position is set, its card is hidden and the balance
     * parses to exactly 0. An unparseable balance becomes -1 and fails the test. In that case it
     * also hides the empty-position message and returns before the hide steps below. Every other
     * case hides the prompt.
     */
    private fun updateAvailableBalanceView() {
        if (mPosition != null) {
            val positionCard = findViewById<LinearLayout>(R.id.positionCardLayout)
            if (positionCard.isGone() && mAvailableBalance.toFloatOrDefault(-1f) == 0f) {
                val leverageTv = findViewById<TextView>(R.id.leverage_tv)
                leverageTv.text = getStringRes(R.string.perp_assets_available) + ": 0 ${mSymbol!!.settleCurrency}"
                findViewById<DittoLinearLayout>(R.id.no_assets_layout).setVisible()
                findViewById<View>(R.id.no_assets_line).setVisible()
                findViewById<TextView>(R.id.positionEmptyLayout).setGone()

                return
            }
        }

        findViewById<DittoLinearLayout>(R.id.no_assets_layout).setGone()
        findViewById<View>(R.id.no_assets_line).setGone()
    }

    /**
     * This and openContractOrdersList open the same all-orders screen for mSymbol. The next two
     * open that screen at the fill history and at the finished-order history.
     */
    private fun openAllContractOrders(view: View) {
        ActivityLauncher.openAllOrdersWithType(activity, null, AllOrdersActivity.OrderType.Contract, mSymbol!!.symbol)
    }

    private fun openContractOrdersList(view: View) {
        ActivityLauncher.openAllOrdersWithType(activity, null, AllOrdersActivity.OrderType.Contract, mSymbol!!.symbol)
    }

    private fun openTransactionHistory(view: View) {
        ActivityLauncher.openAllOrdersWithStatus(activity, null, AllOrdersActivity.OrderType.Contract, mSymbol!!.symbol, AllOrdersActivity.ContractCurrent.TransactionHistory)
    }

    private fun openOrderHistory(view: View) {
        ActivityLauncher.openAllOrdersWithStatus(activity, null, AllOrdersActivity.OrderType.Contract, mSymbol!!.symbol, AllOrdersActivity.ContractCurrent.History)
    }

    private fun openAllPositions(view: View) {
        activity!!.startActivity<AllPositionActivity>("symbol_name" to mSymbol!!.symbol)
    }

    /**
     * Chooses the row's type label by first match, in this order: ADL, liquidation, a profit
     * block, a profit block inside meta, no trigger condition (market or limit label), and last a
     * triggered order. A trigger price of zero or less gives resource 0 instead of a trigger
     * label.
     */
    private fun bindOrderRestriction(textView: TextView, order: OrdersOpening) {
        val textRes = if (order.type == "ADL") R.string.order_automatic_underweight else when {
            order.isLiquidate -> R.string.order_forced_to_unwind
            order.profit != null -> {
                val p = order.profit!!
                if (p.type == "TAKE_PROFIT") R.string.order_check_surplus else R.string.order_stop_loss
            }
            order.meta?.profit != null -> getStopTypeStringRes(order)
            order.conditional == null -> if (order.type == "MARKET") R.string.order_market_price else R.string.order_limit_price
            else -> {
                val c = order.conditional!!
                when {
                    c.price.toBigDecimal().compareTo(BigDecimal.ZERO) <= 0 -> 0
                    order.type == "MARKET" -> R.string.order__market_price_to_trigger
                    else -> R.string.order_price_trigger
                }
            }
        }

        textView.textResource = textRes
    }

    /**
     * Maps the server's order status string to a label. Any status not listed gives 0.
     */
    private fun bindOrderStatus(view: TextView, order: OrdersOpening) {
        val statusRes = when (order.status) {
            "NEW" -> R.string.order_status_new
            "PARTIALLY_CANCELED" -> R.string.order_status_partially_cancel
            "PENDING_CANCELED" -> R.string.order_status_pending_cancel
            "FILLED" -> R.string.order_status_filled
            "REJECTED" -> R.string.order_status_reject
            "CANCELED" -> R.string.str_order_state_cancelled
            "TRIGGERED" -> R.string.order_filter_trigger_triggered
            "UNTRIGGERED" -> R.string.order_status_untriggered
            "PARTIALLY_FILLED" -> R.string.order_status_partially_filled
            else -> 0
        }

        view.textResource = statusRes
    }

    /**
     * Resets the position section to placeholders, points the empty-state guide at mSymbol,
     * reloads all three lists and restarts ADL ranking polling. The old ticker is disposed first,
     * so at most one polling loop started here runs at a time.
     */
    fun showEmptyState() {
        findViewById<LinearLayout>(R.id.positionCardLayout).setGone()
        findViewById<LinearLayout>(R.id.allPositionLayout).setGone()
        findViewById<DittoTextView>(R.id.tab_position).text = "0"
        findViewById<DittoTextView>(R.id.tab_count).text = "0"

        findViewById<DittoTextView>(R.id.tv_group_7).text = "- -"
        findViewById<DiyFontTextView>(R.id.tv_group_8).text = "- -"
        findViewById<DittoTextView>(R.id.positionStatusTv).setGone()

        findViewById<ImageView>(R.id.tv_index_price_value).apply { setInvisible(); setImageDrawable(null) }

        emptyEntrustCtrl.symbol = mSymbol

        refreshOrders()
        loadCurrentOrders()
        loadTradeOrders()

        tickerDisposable?.dispose()
        if (isLoggedIn) {
            // Polls the ADL ranking every 10 seconds while a position is open
            tickerDisposable = Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .subscribe {
                    // Skips a tick only when a position with zero size is set. With no position at
                    // all the expression is null, not true, so the request still goes out. Each
                    // tick's request is owned by the activity's disposables, while the ticker
                    // itself is disposed only here or in clearState.
                    if (mPosition?.size?.toBigDecimalSafe()?.isZero() == true) return@subscribe

                    // Symbol and activity are read at tick time. If either has become null, that
                    // tick does nothing.
                    val symbolName = mSymbol?.symbol ?: return@subscribe
                    val ctx = activity ?: return@subscribe

                    ctx.addDisposable(
                        Single.create<ADLRanking> { emitter ->
                            emitter.suc(getBaseFexApi().getADLRanking(symbolName))
                        }
                            .toObservableIo()
                            .subscribe({
                                AdlRankUpdater(this@ContractOrderListView, symbolName).invoke(it)
                            }, {
                                // A failed poll is skipped; the next tick requests again.
                            })
                    )
                }
        }
    }

    // --------------------------- 订阅相关 ---------------------------
    override fun onAttachedToWindow() {
        // Event subscriptions are active only while the view is attached. Network subscriptions
        // are not tied to attachment and are released by clearState.
        super.onAttachedToWindow()
        registerEventBus(this)
    }

    /**
     * A ROE unit change only redraws the position card, and only when logged in.
     */
    @Subscribe
    fun onContractROEChangeEvent(event: RoeUnitChangedEvent) {
        if (isLoggedIn) {
            positionController.bindPosition()
        }
    }

    /**
     * An amount unit change redraws the position card and each list from the list cached in its
     * container tag, with no network call. A list that was never rendered has a null tag and is
     * skipped.
     */
    @Subscribe
    fun onContractAmountEvent(event: ContractUnitChangedEvent) {
        if (isLoggedIn) {
            positionController.bindPosition()
        }

        if (isLoggedIn && findViewById<LinearLayout>(R.id.layout_present_entrust).tag != null) {
            pushCurrentOrders(uncheckedCast(findViewById<LinearLayout>(R.id.layout_present_entrust).tag))
        }

        if (isLoggedIn && findViewById<LinearLayout>(R.id.layout_check_surplus).tag != null) {
            pushProfitLossOrders(uncheckedCast(findViewById<LinearLayout>(R.id.layout_check_surplus).tag))
        }

        if (isLoggedIn && findViewById<LinearLayout>(R.id.layout_history_entrust).tag != null) {
            pushHistoryOrders(uncheckedCast(findViewById<LinearLayout>(R.id.layout_history_entrust).tag))
        }

        if (isLoggedIn && findViewById<LinearLayout>(R.id.layout_transaction_history).tag != null) {
            pushTradeOrders(uncheckedCast(findViewById<LinearLayout>(R.id.layout_transaction_history).tag))
        }
    }

    /**
     * Also received after cancelOrderRequest succeeds. Reloads both open-order lists, and reloads
     * finished orders and fills unless their own requests are still running.
     */
    @Subscribe
    fun onContractOrderChangedEvent(event: ContractOrderChangedEvent) {
        refreshOrders()
        loadCurrentOrders()
        loadTradeOrders()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventBus(this)
    }

    /**
     * Releases symbol-specific state. Clearing mPosition goes through its setter, which forwards
     * null to the card but keeps the card's visibility. Disposing the three single subscriptions
     * lets the next load calls run again. The filter, the tab and the cached tag lists are kept.
     */
    fun clearState() {
        this.findViewById<LinearLayout>(R.id.allPositionLayout).setGone()
        positionSizes.clear()
        mInstrument = null
        mPosition = null
        tradeDisposable?.dispose()
        currentOrderDisposable?.dispose()
        tickerDisposable?.dispose()
        disposables.clear()
    }
}
