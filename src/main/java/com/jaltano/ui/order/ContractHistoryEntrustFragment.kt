/*
 * Shows a paged list of contract orders, limited to the statuses in statusFilter, inside a parent
 * orders fragment that supplies the symbol, time range and direction filters. setupViews wires
 * pull-to-refresh, the empty-view button, load-more and a checkbox that switches the status
 * filter, and every one of these ends in loadOrders. loadOrders fetches one page, using the id of
 * the last shown order as the cursor. Tapping a row fetches the full order behind a loading dialog
 * and then opens the detail activity. The adapter turns each OrdersOpening into side, restriction
 * and status labels, formatted amounts and a fill progress bar.
 */
package com.jaltano.ui.order

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bigone.api.R
import app.contract2.SymbolManager
import com.bramemex.lib.ditto.DittoTextView
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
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
import app.util.formatOpeningFilled
import app.util.formatOpeningSize
import app.util.formatPrice
import app.util.formatValue
import app.util.getStopTypeStringRes
import app.util.getUnitLabel
import java.math.BigDecimal
import java.util.Date

@SuppressLint("StringFormatMatches")
class ContractHistoryEntrustFragment : AbsFragment(), EmptyView.ButtonClickListener {
    /**
     * Page length sent to getOrders; a returned page shorter than this tells loadOrders that no
     * further pages exist.
     */
    private val pageSize = 10
    private lateinit var adapter: ContractHistoryEntrustAdapter
    /**
     * Built on first use, so no dialog exists until a row is tapped.
     */
    private val loadingDialog by lazy { LoadingDialog(getActivity()) }
    /**
     * The cast runs on first access, so a parent of any other type throws ClassCastException at
     * the first loadOrders call.
     */
    private val ordersFragment by lazy { getParentFragment() as ContractOrdersFragment }
    /**
     * Comma-separated statuses passed unchanged to getOrders; the checkbox switches between this
     * full list and only REJECTED,FILLED.
     */
    private var statusFilter = "CANCELED,PARTIALLY_CANCELED,REJECTED,FILLED"


    override fun getLayoutId() = R.layout.fragment_contract_history_entrust
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * The empty-view button reloads from the first page.
     */
    override fun onButtonClick() {
        loadOrders()
    }

    private fun setupViews() {
        // Pull-to-refresh calls loadOrders with loadMore false, so the list is replaced rather
        // than appended.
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
        // Passes true so the next page starts after the id of the last row already shown.
        adapter.setOnLoadMoreListener({ loadOrders(true) }, requireView().findViewById<RecyclerView>(R.id.recycler_view))
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.restrictionLayout -> {
                    // position indexes adapter.data, which holds every loaded page in order.
                    val order = adapter.data[position] as OrdersOpening
                    // Only ADL rows open the help article; taps on the restriction area of any
                    // other row do nothing.
                    if (order.type == "ADL") {
                        val url = "https://${AppSettingsManager.zendeskDomain}/hc/zh-cn/articles/900000315503"
                        ActivityLauncher.openUrl(getActivity(), url.localizeZendeskUrlLang())
                    }
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val order = adapter.data[position] as OrdersOpening
            // Only the id is passed on; showOrderDetail fetches the full order again instead of
            // reusing this row.
            showOrderDetail(order.id)
        }
        // The first load happens only when the contract module is enabled. Posting it defers the
        // call until after setupViews returns and the refresh layout is attached.
        if (AppUtils.isContractModuleEnabled) {
            requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh_layout).post {
                loadOrders()
            }
        }

        requireView().findViewById<CheckBox>(R.id.cb_open_order).apply {
            // Only the light theme replaces the initial drawable; the dark theme keeps the one
            // from the layout.
            if (AppUtils.isLightTheme) {
                setButtonDrawable(R.drawable.ic_selector_purple_checkbox)
            }
            // Each change of the check state resets to the first page with the new filter.
            // Unchecking hides canceled and partially canceled orders.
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
        // Single.create runs the API call only when subscribed, on the scheduler chosen by
        // toObservableIo, and not on the calling thread.
        val single: Single<OrdersOpening> = Single.create {
            it.suc(AppConfig2.getBaseFexApi().getOrderDetail(id))
        }
        // attachLoading ties loadingDialog to this request, so the dialog is shown for the
        // duration of the fetch.
        val observable = single.toObservableIo().attachLoading(loadingDialog)
        addSubscription(observable.subscribe({
            // The detail screen receives both the id and the freshly fetched order as extras named
            // "id" and "orderDetail".
            AnkoInternals.internalStartActivity(parentAct, TreatyOrderDetailActivity::class.java, arrayOf("id" to id, "orderDetail" to it))
        }, {
            ErrorHandler.showError(it, getActivity())
        }))
    }

    /**
     * With loadMore false the result replaces the list; with true it is appended. The cursor is
     * read from the adapter at subscription time, so it reflects the rows shown at that moment.
     */
    fun loadOrders(loadMore: Boolean = false) {
        val single: Single<List<OrdersOpening>> = Single.create {
            val lastId = if (loadMore) (adapter.data[adapter.data.size - 1] as OrdersOpening).id else null
            it.suc(AppConfig2.getBaseFexApi().getOrders(ordersFragment.symbol, lastId, statusFilter, ordersFragment.startTimeText, ordersFragment.endTimeText, ordersFragment.direction, pageSize))
        }
        val observable = single.toObservableIo()
        addSubscription(observable
                .doOnSubscribe {
                    // The refresh spinner is shown only for a first-page load; load-more relies on
                    // the adapter's footer view instead.
                    if (!loadMore) {
                        requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(true)
                    }
                }
                .doFinally {
                    requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh_layout).setRefreshing(false)
                    // The count is the number of rows loaded so far, not a server total; for
                    // example, after two full pages it shows 20.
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
                    // A page of 10 keeps load-more active. A page of 7, or an empty one, calls
                    // loadMoreEnd(true), which stops paging until the next refresh.
                    if (it.size >= pageSize) {
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd(true)
                    }

                }, {
                    // A failed load-more marks the footer as failed. A failed refresh leaves the
                    // previous rows in place.
                    if (loadMore) {
                        adapter.loadMoreFail()
                    }
                    ErrorHandler.showError(it, getActivity())
                }))
    }
}

/**
 * Rows of the contract order history, with the same fields as the history rows of the contract
 * trade screen. Taps on restrictionLayout go to the item-child listener, which opens the ADL help.
 */
class ContractHistoryEntrustAdapter :
    BaseAdapter<OrdersOpening, BaseViewHolder>(R.layout.view_contract_history_entrust_include) {

    override fun convert(helper: BaseViewHolder, item: OrdersOpening) {
        val context = helper.itemView.context
        val isBuy = item.side == "BUY"
        // Selected is true for a buy when colours are not reversed and for a sell when they are,
        // so the row colour follows the user's colour setting.
        helper.getView<DittoTextView>(R.id.status).isSelected = isBuy != AppUtils.isColorReversed
        helper.setText(R.id.status, if (isBuy) R.string.str_buy else R.string.str_sell)
        helper.setText(R.id.type_tv, item.symbol)
        // A conditional order with a non-positive trigger price gets no restriction label.
        val restrictionRes = restrictionLabel(item)
        // A result of 0 means no label; the text is cleared explicitly because recycled row views
        // keep the text of their previous item.
        if (restrictionRes != 0) {
            helper.setText(R.id.restriction, restrictionRes)
        } else {
            helper.setText(R.id.restriction, "")
        }
        val statusRes = statusLabel(item.status)
        if (statusRes != 0) {
            helper.setText(R.id.cancel_tv, statusRes)
        }
        // ts is used as epoch milliseconds.
        helper.setText(R.id.time_tv, AppUtils.monthDayTimeFormat.format(Date(item.ts)))

        // The symbol supplies the quote, settle and unit labels as well as the precisions used for
        // every number below.
        val symbol = SymbolManager.getSymbol(item.symbol)
        helper.setText(R.id.price_tv, context.getString(R.string.str_price) + " (" + symbol.quoteCurrency + ')')
        // ADL and liquidation orders show no price of their own.
        helper.setText(R.id.price_number, when {
            item.type == "MARKET" -> context.getString(R.string.order_market_price)
            item.type != "ADL" && !item.isLiquidate -> item.price.formatPrice(symbol.pricePrecision)
            else -> "--"
        })
        helper.setText(R.id.amount_tv, context.getString(R.string.str_recharge_detail_amount) + " (" + symbol.getUnitLabel(context) + ')')
        // Shows the filled amount followed by "/ size", both formatted for this symbol.
        helper.setText(R.id.amount_number, AppUtils.buildPriceSpan(formatOpeningFilled(item, symbol), "/ " + formatOpeningSize(item, symbol)))
        helper.setText(R.id.entry_rders_tv, context.getString(R.string.order_entrust_value) + " (" + symbol.settleCurrency + ')')
        helper.setText(R.id.entry_rders_number, item.notional.formatValue(symbol.valuePrecision))
        helper.setText(R.id.bargain_tv, context.getString(R.string.order_list_average) + " (" + symbol.quoteCurrency + ')')
        helper.setText(R.id.bargain_number, item.avgPrice.formatPrice(symbol.pricePrecision))

        // Filled share of the size, cut down to whole percents with two decimals, e.g. "33.00%".
        val format = BigDecimal(item.filled).divide(BigDecimal(item.size), 2, BigDecimal.ROUND_DOWN).multiply(BigDecimal.valueOf(100)).toString()
        helper.setText(R.id.progressNum, "$format%")
        val progressNum = helper.getView<TextView>(R.id.progressNum)
        // The original text colours are stored in the view's tag only once, so a recycled view
        // that was tinted for a filled order can be reset later.
        if (progressNum.getTag(R.id.progressNum) == null) progressNum.setTag(R.id.progressNum, progressNum.textColors)
        // compareTo ignores scale, so a value such as "0.00" also counts as unfilled and gets the
        // original colour.
        if (BigDecimal(item.filled).compareTo(BigDecimal.ZERO) != 0) {
            helper.setTextColor(R.id.progressNum, AppUtils.getThemeColor(isBuy))
        } else {
            progressNum.setTextColor(progressNum.getTag(R.id.progressNum) as ColorStateList)
        }
        val progressBar = helper.getView<ProgressBar>(R.id.progressBar)
        progressBar.progressDrawable = context.getDrawable(
            if (isBuy != AppUtils.isColorReversed) R.drawable.progress_horizontal_contract_entrust_buy
            else R.drawable.progress_horizontal_contract_entrust_sell
        )
        // Max and progress are both the size, so the primary bar is always full and the secondary
        // bar shows the fill; size 50 with filled 20 shows 40 percent. toInt drops any fractional
        // part.
        progressBar.max = BigDecimal(item.size).toInt()
        progressBar.progress = BigDecimal(item.size).toInt()
        progressBar.secondaryProgress = BigDecimal(item.filled).toInt()

        // Registering this view sends its taps to the item-child listener set in setupViews, not
        // to the row click listener.
        helper.addOnClickListener(R.id.restrictionLayout)
    }

    /**
     * The checks run in a fixed order, and the first match wins: ADL, then liquidation, then an
     * attached profit order, then meta profit, then plain market or limit when there is no
     * conditional, and finally the trigger type.
     */
    private fun restrictionLabel(item: OrdersOpening): Int {
        if (item.type == "ADL") return R.string.order_automatic_underweight
        if (item.isLiquidate) return R.string.order_forced_to_unwind
        val profit = item.profit
        if (profit != null) {
            // Any profit type other than TAKE_PROFIT gets the stop-loss label.
            return if (profit.type == "TAKE_PROFIT") R.string.order_check_surplus else R.string.order_stop_loss
        }
        if (item.meta?.profit != null) return getStopTypeStringRes(item)
        val conditional = item.conditional
            ?: return if (item.type == "MARKET") R.string.order_market_price else R.string.order_limit_price
        return when {
            BigDecimal(conditional.price).compareTo(BigDecimal.ZERO) <= 0 -> 0
            item.type == "MARKET" -> R.string.order__market_price_to_trigger
            else -> R.string.order_price_trigger
        }
    }

    /**
     * Maps a status string to its label. Any unlisted status returns 0, and convert then leaves
     * cancel_tv as it was.
     */
    private fun statusLabel(status: String): Int = when (status) {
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
}
