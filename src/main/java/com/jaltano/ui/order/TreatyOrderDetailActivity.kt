/*
 * Shows one contract order passed in through the intent as a serialized OrdersOpening and lets the
 * user cancel it. onCreate reads the order once and looks up its symbol for precisions and
 * currencies. It then fills the side, price, price-type label, amounts, status, time,
 * time-in-force, reduce-only and take-profit/stop-loss views. The cancel button runs cancelOrder,
 * which deletes by the separate "id" extra, shows the loading dialog while the request runs and
 * closes the screen on success. limitVisible is written by the order-type switch and read by the
 * reduce-only block after it, so those two blocks must keep their order.
 */
package com.jaltano.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.contract.AnomalyToaster
import app.contract2.SymbolManager
import app.res.AppConfig2
import bigone.api.R.id as ViewIds
import app.shell.SessionExpiryHandler
import app.util.AppUtils
import app.util.CommonUtils
import app.util.ErrorHandler
import app.util.formatOpeningFilled
import app.util.formatOpeningSize
import app.util.formatPrice
import app.util.formatValue
import app.util.getStopTypeStringRes
import app.util.setGone
import app.util.setVisible
import app.util.toObservableIo
import app.util.setTextRes
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.OrdersOpening
import com.jaltano.dialog.LoadingDialog
import io.reactivex.Single
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TreatyOrderDetailActivity : BaseActivity() {

    /**
     * Set in onCreate only after the order extra has been checked. The cancel listener that leads
     * to cancelOrder is wired after that, so the dialog exists whenever cancelOrder runs.
     */
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Read from the "id" extra, not from the serialized order. It stays null if that extra is
     * absent.
     */
    private var orderId: String? = null
    /**
     * Used once, to format the order timestamp in the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Starts true and is cleared only when the order-type switch falls into its else branch. The
     * reduce-only block then uses it to decide whether to show the limitVe divider.
     */
    private var limitVisible = true

    private fun cancelOrder() {
        // deleteOrder runs synchronously inside the create block and its return value is ignored.
        // The "success" string only signals completion. An exception thrown in this block,
        // including one from orderId!!, is delivered to the error callback below.
        val observable = Single.create<Any> { emitter ->
            AppConfig2.getBaseFexApi().deleteOrder(orderId!!)
            // Skips emitting once the subscriber has been disposed, so nothing is delivered after
            // the subscription was cancelled.
            if (!emitter.isDisposed()) {
                emitter.onSuccess("success")
            }
        }.toObservableIo()

        // The subscription goes to addDisposable. The dialog receives the disposable in
        // doOnSubscribe, and doFinally dismisses it on success, error or disposal.
        addDisposable(observable
            .doOnSubscribe {
                // 当订阅开始时触发加载效果
                loadingDialog.showWithTask(it)
            }
            .doFinally {
                // 取消或完成后停止加载效果
                loadingDialog.dismiss()
            }
            .subscribe(
                {
                    // On success the user sees a toast and the detail screen closes.
                    toastSuccess(R.string.str_order_cancel_succeed)
                    finish()
                },
                {
                    // The error handlers are tried in order, and each earlier one returns true
                    // when it has dealt with the error. ErrorHandler runs last, with the generic
                    // cancel-failure text as its message.
                    if (SessionExpiryHandler.handleAuthError(it)) return@subscribe
                    if (AnomalyToaster.showAnomaly(it, this@TreatyOrderDetailActivity, "")) return@subscribe
                    ErrorHandler.handleError(it, this@TreatyOrderDetailActivity, getString(R.string.str_order_cancel_failure))
                }
            )
        )
    }

    /**
     * Clicking the receiver copies the given text to the clipboard and shows the
     * copied-to-clipboard toast.
     */
    private fun View.setCopyAction(content: String) {
        setOnClickListener {
            CommonUtils.copyToClipboard(context, content)
            toastSuccess(R.string.str_deposit_address_copy_to_clipboard)
        }
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_treaty_order_detail)

        // A safe cast, so a missing extra or one of another type both take the early exit below.
        // That exit runs before any view is set up or loadingDialog is assigned.
        val openingDetail = intent.getSerializableExtra("orderDetail") as? OrdersOpening
        if (openingDetail == null) {
            Toast.makeText(this, R.string.common_try_again, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        loadingDialog = LoadingDialog(this)
        findViewById<ImageView>(ViewIds.back).setImageDrawable(CommonUtils.getThemedIcon(this, R.drawable.ic_back_arrow_left_white))
        findViewById<ImageView>(ViewIds.back).setOnClickListener { finish() }
        findViewById<TextView>(ViewIds.cancel).setOnClickListener { cancelOrder() }
        orderId = intent.getStringExtra("id")

        // Market orders show a label in place of a price and get no price unit.
        val isMarketPriceType = openingDetail.type == "MARKET"

        // Any side other than "SELL" is shown as buy. isSelected flips with
        // AppUtils.isColorReversed. For example, with colours not reversed a sell gets isSelected
        // false and a buy gets true.
        if (openingDetail.side == "SELL") {
            findViewById<DittoTextView>(ViewIds.side).isSelected = AppUtils.isColorReversed
            findViewById<DittoTextView>(ViewIds.side).text = getString(R.string.str_sell)
        } else {
            findViewById<DittoTextView>(ViewIds.side).isSelected = !AppUtils.isColorReversed
            findViewById<DittoTextView>(ViewIds.side).text = getString(R.string.str_buy)
        }
        // The symbol supplies pricePrecision, valuePrecision and the quote and settle currencies
        // used by the views below.
        val symbol = SymbolManager.getSymbol(openingDetail.symbol)
        findViewById<TextView>(ViewIds.price).text = if (isMarketPriceType) getString(R.string.order_market_price) else openingDetail.price.formatPrice(symbol.pricePrecision)
        if (!isMarketPriceType) {
            findViewById<TextView>(ViewIds.priceUnit).text = symbol.quoteCurrency
        }
        findViewById<TextView>(ViewIds.symbolName).text = openingDetail.symbol

        // 自动减仓和强平没有止盈止损、触发价格
        if (openingDetail.type == "ADL") {
            // ADL also hides detailRl. A reduce-only ADL order has detailRl made visible again by
            // the reduce-only block further down.
            findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order_automatic_underweight)
            findViewById<RelativeLayout>(ViewIds.detailRl).setGone()
            findViewById<TextView>(ViewIds.price).text = "--"
            findViewById<TextView>(ViewIds.priceUnit).text = ""
        } else if (openingDetail.isLiquidate) {
            // Unlike ADL, a liquidation keeps detailRl. The order-type switch below can still hide
            // it.
            findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order_forced_to_unwind)
            findViewById<TextView>(ViewIds.price).text = "--"
            findViewById<TextView>(ViewIds.priceUnit).text = ""
        } else {
            // 若有止赢和止损信息，含有止赢和止损只需要判断止赢或者止损即可
            if (openingDetail.profit != null) {
                // The label is chosen by precedence: the order's own profit, then meta.profit,
                // then a conditional with a positive price, then plain market or limit. Any profit
                // type other than TAKE_PROFIT is labelled as a stop loss.
                if (openingDetail.profit!!.type == "TAKE_PROFIT") {
                    findViewById<DittoTextView>(ViewIds.priceType)
                        .setTextRes(R.string.order_check_surplus)
                } else {
                    findViewById<DittoTextView>(ViewIds.priceType)
                        .setTextRes(R.string.order_stop_loss)
                }
            } else if (openingDetail.meta != null) {
                // When meta exists without a profit, the conditional and plain market/limit checks
                // run exactly as in the branches that follow.
                if (openingDetail.meta!!.profit != null)
                    findViewById<DittoTextView>(ViewIds.priceType).text =
                        getString(getStopTypeStringRes(openingDetail))
                else {
                    // 若存在条件单信息
                    if (openingDetail.conditional != null) {
                        // A conditional whose price is zero or negative sets no label, so
                        // priceType keeps its layout text. For example, a price of "0" leaves the
                        // view as inflated.
                        if (BigDecimal(openingDetail.conditional!!.price) > BigDecimal.ZERO) {
                            // 市价成交
                            if (openingDetail.type == "MARKET") {
                                findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order__market_price_to_trigger)
                            } else {
                                findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order_price_trigger)
                            }
                        }
                    } else {
                        if (openingDetail.type == "MARKET") {
                            findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order_market_price)
                        } else {
                            findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order_limit_price)
                        }
                    }
                }
            } else if (openingDetail.conditional != null) {
                // Same rule as the meta branch: a conditional price of zero or below leaves
                // priceType untouched.
                if (BigDecimal(openingDetail.conditional!!.price) > BigDecimal.ZERO) {
                    // 市价成交
                    if (openingDetail.type == "MARKET") {
                        findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order__market_price_to_trigger)
                    } else {
                        findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order_price_trigger)
                    }
                }
            } else {
                // Reached only with no profit, meta or conditional. Every non-MARKET type is
                // labelled as a limit order.
                if (openingDetail.type == "MARKET") {
                    findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order_market_price)
                } else {
                    findViewById<DittoTextView>(ViewIds.priceType).text = getString(R.string.order_limit_price)
                }
            }
        }
        findViewById<TextView>(ViewIds.entrustId).text = getString(R.string.order_entrust_id, openingDetail.id)
        // The average price uses pricePrecision and quoteCurrency, while the notional uses
        // valuePrecision and settleCurrency.
        findViewById<TextView>(ViewIds.avgPrice).text = openingDetail.avgPrice.formatPrice(symbol.pricePrecision)
        findViewById<TextView>(ViewIds.avgPriceUnit).text = symbol.quoteCurrency
        findViewById<TextView>(ViewIds.notional).text = openingDetail.notional.formatValue(symbol.valuePrecision)
        findViewById<TextView>(ViewIds.notionalUnit).text = symbol.settleCurrency
        // Size and filled amount are formatted by shared helpers that take the whole order and its
        // symbol.
        findViewById<TextView>(ViewIds.size).text = formatOpeningSize(openingDetail, symbol)
        findViewById<TextView>(ViewIds.filled).text = formatOpeningFilled(openingDetail, symbol)

        // There is no else branch, so a status outside these nine strings leaves the status view
        // with its layout text.
        when (openingDetail.status) {
            "PARTIALLY_FILLED" -> {
                findViewById<TextView>(ViewIds.status)
                    .text = getString(R.string.order_status_partially_filled)
            }
            "NEW" -> {
                findViewById<TextView>(ViewIds.status)
                    .text = getString(R.string.order_status_new)
            }
            "REJECTED" -> {
                findViewById<TextView>(ViewIds.status)
                    .text = getString(R.string.order_status_reject)
            }
            "CANCELED" -> {
                findViewById<TextView>(ViewIds.status)
                    .text = getString(R.string.str_order_state_cancelled)
            }
            "PARTIALLY_CANCELED" -> {
                findViewById<TextView>(ViewIds.status)
                    .text = getString(R.string.order_status_partially_cancel)
            }
            "UNTRIGGERED" -> {
                findViewById<TextView>(ViewIds.status)
                    .text = getString(R.string.order_status_untriggered)
            }
            "PENDING_CANCELED" -> {
                findViewById<TextView>(ViewIds.status)
                    .text = getString(R.string.order_status_pending_cancel)
            }
            "FILLED" -> {
                findViewById<TextView>(ViewIds.status)
                    .text = getString(R.string.order_status_filled)
            }
            "TRIGGERED" -> {
                findViewById<TextView>(ViewIds.status)
                    .text = getString(R.string.order_filter_trigger_triggered)
            }
        }
        // ts goes to Date(long), which counts milliseconds since the epoch.
        val triggerDate = Date(openingDetail.ts)
        findViewById<TextView>(ViewIds.time)
            .text = dateFormat.format( triggerDate)

        // Only LIMIT, POST_ONLY, IOC and FOK show a time-in-force text. Every other type, MARKET
        // and ADL included, hides detailRl and clears limitVisible. POST_ONLY also shows its own
        // label and the reduceOnlyVe divider.
        when (openingDetail.type) {
            "LIMIT" -> {
                findViewById<TextView>(ViewIds.limit).text = getString(R.string.order_remain_valid_until_cancelled )
                findViewById<TextView>(ViewIds.limit).setVisible()
            }
            "POST_ONLY" -> {
                findViewById<TextView>(ViewIds.limit).text = getString(R.string.order_remain_valid_until_cancelled )
                findViewById<TextView>(ViewIds.limit).setVisible()
                findViewById<View>(ViewIds.reduceOnlyVe).setVisible()
                findViewById<TextView>(ViewIds.postOnly).setVisible()
            }
            "IOC" -> {
                findViewById<TextView>(ViewIds.limit).text = getString(R.string.order_close_or_cancel_immediately )
                findViewById<TextView>(ViewIds.limit).setVisible()
            }
            "FOK" -> {
                findViewById<TextView>(ViewIds.limit).text = getString(R.string.order_all_done_or_cancelled)
                findViewById<TextView>(ViewIds.limit).setVisible()
            }
            else -> {
                findViewById<RelativeLayout>(ViewIds.detailRl).setGone()
                limitVisible = false
            }
        }
        // 市价 只读情况 直接将有效时间
        if (!openingDetail.reduceOnly) {
            // A market order that is not reduce-only keeps detailRl hidden.
            if (isMarketPriceType) {
                findViewById<RelativeLayout>(ViewIds.detailRl).setGone()
            }
        } else {
            // Reduce-only forces the row visible whatever earlier steps did. For example, a LIMIT
            // reduce-only order shows the limit text, the limitVe divider and the reduce-only
            // label, while a MARKET reduce-only order shows only the reduce-only label.
            findViewById<RelativeLayout>(ViewIds.detailRl).setVisible()
            findViewById<TextView>(ViewIds.reduceOnly).setVisible()
            if (limitVisible) {
                findViewById<View>(ViewIds.limitVe).setVisible()
            }
        }

        // Only these statuses show the TP/SL line and the cancel row. Every other status hides
        // both.
        val list = arrayOf("NEW", "PARTIALLY_FILLED", "UNTRIGGERED")
        if (list.contains(openingDetail.status)) {
            findViewById<FrameLayout>(ViewIds.profitLayout).setVisible()
            // Each of stop and loss is shown only when it parses to a positive number, otherwise
            // as "- -". For example, stop "0" with loss "95.5" gives "- -" paired with 95.5 at
            // pricePrecision.
            val textTpSl = openingDetail.meta?.profitConfig?.let { item ->
                val stop = item.stop?.takeIf { BigDecimal(it) > BigDecimal.ZERO }?.formatPrice(symbol.pricePrecision) ?: "- -"
                val loss = item.loss?.takeIf { BigDecimal(it) > BigDecimal.ZERO }?.formatPrice(symbol.pricePrecision) ?: "- -"
                stop to loss
            } ?: ("- -" to "- -")
            // The stop value is coloured with getThemeColor(true) and the loss value with
            // getThemeColor(false), separated by a slash.
            findViewById<TextView>(ViewIds.profitValue).text = Html.fromHtml("<font color=${ AppUtils.getThemeColor(true) }>${ textTpSl.first }</font>" +
                    " / <font color=${ AppUtils.getThemeColor(false) }>${ textTpSl.second }</font>")
            findViewById<RelativeLayout>(ViewIds.cancelRl).setVisible()
        } else {
            findViewById<FrameLayout>(ViewIds.profitLayout).setGone()
            findViewById<RelativeLayout>(ViewIds.cancelRl).setGone()
        }

        // Copies the serialized order's id, which is not the orderId that cancelOrder deletes.
        findViewById<ImageView>(ViewIds.copy).setCopyAction(openingDetail.id)

    }
}
