/*
 * Binds one closed order to a history row: side, order type, pair, time, price, amount, filled
 * amount, average price, leverage for margin orders and a final status. Market and stop-market
 * orders show a market label in place of a price. A market buy shows its amount and filled amount
 * in the quote asset at quoteScale, and every other order uses the base asset at baseScale.
 */
package com.jaltano.ui.order

import android.content.Context
import android.text.TextUtils
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.ExchangeSide
import com.jaltano.model.Order
import app.util.AppUtils
import app.util.formatScaleDownString
import app.util.isPositive
import app.util.toBigDecimalOrDefault

/**
 * An empty or null filterSymbol makes rows show the full pair; otherwise only the first asset is
 * shown.
 */
class OrderHistoryListAdapter(
    private val filterSymbol: String?
) : BaseAdapter<Order, BaseViewHolder>(R.layout.view_history_entrust_item) {

    /**
     * lateinit: read only after convert has set it from the row being bound.
     */
    private lateinit var context: Context

    override fun convert(helper: BaseViewHolder, data: Order) {
        context = helper.itemView.context
        // STOP_MARKET also counts as market, so it too gets the market label and quote-asset
        // sizing when it is a buy.
        val isMarket = data.type == Order.Type.MARKET || data.type == Order.Type.STOP_MARKET
        var isBuyMarket = isMarket && data.side == ExchangeSide.BID
        helper.getView<DittoTextView>(R.id.status).run {
            // Bid compared with colour reversal by inequality. Example: a bid with normal colours
            // gives true, a bid with reversed colours gives false, and an ask with reversed
            // colours gives true.
            isSelected = (data.side == ExchangeSide.BID) != AppUtils.isColorReversed
        }
        helper.run {
            setText(
                R.id.status, if (data.side == ExchangeSide.BID) {
                    R.string.str_buy
                } else {
                    R.string.str_sell
                }
            )
            setText(
                R.id.restriction, when (data.type) {
                    Order.Type.LIMIT -> context.getString(R.string.order_limit_price)
                    Order.Type.MARKET -> context.getString(R.string.order_market_price)
                    Order.Type.STOP_LIMIT -> context.getString(R.string.stop_loss_order_type_str)
                    Order.Type.STOP_MARKET -> context.getString(R.string.stop_loss_order_type_str)
                    else -> "- -"
                }
            )
        }
        data.run {
            // The pair name must split on '-' into at least two parts, or the destructuring
            // throws; any extra parts are ignored. Example: BASE-QUOTE gives asset1 BASE and
            // asset2 QUOTE.
            val (asset1, asset2) = assetPair.name.split("-")
            if (TextUtils.isEmpty(filterSymbol)) {
                helper.setText(R.id.type_tv, "$asset1/$asset2")
            } else {
                helper.setText(R.id.type_tv, "$asset1")
            }
            helper.setText(R.id.time_tv, AppUtils.slashDateTimeFormat.format(insertedAt))
            helper.setText(
                R.id.entrust_number,
                if (isMarket) {
                    context.getString(R.string.order_market_price)
                } else {
                    // quoteScale is asserted non-null here and for the average price, so a pair
                    // without it throws NullPointerException.
                    AppUtils.buildPriceSpan(price.formatScaleDownString(assetPair.quoteScale!!), asset2)
                }
            )
            helper.setText(
                R.id.entry_rders_number,
                AppUtils.buildPriceSpan(
                    amount.formatScaleDownString(assetPair.run { if (isBuyMarket) quoteScale else baseScale }),
                    if (isBuyMarket) asset2 else asset1
                )
            )
            helper.setText(
                R.id.bargain_number,
                AppUtils.buildPriceSpan(
                    filledAmount.formatScaleDownString(assetPair.run { if (isBuyMarket) quoteScale else baseScale }),
                    if (isBuyMarket) asset2 else asset1
                )
            )
            helper.setText(
                R.id.bargain_average_number,
                AppUtils.buildPriceSpan(avgDealPrice.formatScaleDownString(assetPair.quoteScale!!), asset2)
            )
            // Only margin orders pass true to setGone and get leverage text; for example, leverage
            // 3 shows as 3X.
            if (data.bu == Order.Bu.MARGIN) {
                helper.setText(R.id.leverageTv, "${data.assetPair.leverage}X")
                helper.setGone(R.id.leverageTv, true)
            } else {
                helper.setGone(R.id.leverageTv, false)
            }
            helper.setText(
                R.id.cancle_tv, when (state) {
                    Order.State.FILLED -> R.string.str_order_state_filled
                    // A cancelled order with a positive filled amount shows as partially filled,
                    // otherwise as cancelled. Only the zero-fill cancelled rows are hidden by the
                    // fragment while its checkbox is unchecked.
                    Order.State.CANCELLED -> {
                        if (data.filledAmount.toBigDecimalOrDefault().isPositive()) {
                            R.string.order_status_partially_filled
                        } else {
                            R.string.str_order_state_cancelled
                        }
                    }
                    Order.State.REJECTED -> R.string.error_rejected
                    else -> R.string.hold
                }
            )
        }
    }
}
