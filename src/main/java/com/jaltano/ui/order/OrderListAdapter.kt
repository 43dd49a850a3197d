/*
 * Binds one Order to a list row: it takes side, order type and base/quote assets from the order,
 * then fills price, amount, filled amount, leverage, cancel button, order type, stop condition and
 * trigger status. Market buys show their amounts in the quote asset; all other orders use the base
 * asset.
 */
package com.jaltano.ui.order

import android.content.Context
import android.text.TextUtils
import app.util.AppUtils
import app.util.formatPriceScaled
import app.util.formatScaleDownString
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.ExchangeSide
import com.jaltano.model.Order

/**
 * An empty or null symbolFilter shows the full pair as base/quote; any other value shows only the
 * base asset.
 */
class OrderListAdapter(private val symbolFilter: String?) : BaseAdapter<Order, BaseViewHolder>(R.layout.view_present_entrust_item) {

    /**
     * Set again from the row view on each convert call, before any string lookup.
     */
    private lateinit var context: Context

    override fun convert(helper: BaseViewHolder, data: Order) {
        context = helper.itemView.context
        val isMarketOrder = data.type == Order.Type.MARKET || data.type == Order.Type.STOP_MARKET
        val isBuy = data.side == ExchangeSide.BID
        ///是否按报价计算数量
        val isPriceCountAmount = isMarketOrder && isBuy
        helper.setText(R.id.status, if (isBuy) {
            R.string.str_buy
        } else {
            R.string.str_sell
        })
        // The row is selected for a buy unless colours are reversed, so with reversed colours a
        // sell is selected instead.
        helper.getView<DittoTextView>(R.id.status).isSelected = isBuy != AppUtils.isColorReversed

        // The name must contain "-", or reading index 1 throws; "BTC-USDT" gives base BTC and
        // quote USDT.
        val pairNames = data.assetPair.name.split("-")
        val baseAsset = pairNames[0]
        val quoteAsset = pairNames[1]

        if (TextUtils.isEmpty(symbolFilter)) {
            helper.setText(R.id.type_tv, baseAsset + "/" + pairNames[1])
        } else {
            helper.setText(R.id.type_tv, baseAsset)
        }
        helper.setText(R.id.time_tv, AppUtils.slashDateTimeFormat.format(data.insertedAt))
        helper.setText(R.id.price_number, if (isMarketOrder) {
            context.getString(R.string.order_market_price)
        } else {
            // Non-market orders need a quoteScale, because the !! throws on null.
            AppUtils.buildPriceSpan(data.price.formatScaleDownString(data.assetPair.quoteScale!!),
                quoteAsset)

        })
        // For a market BID on BTC-USDT, the amount uses quoteScale and is labelled USDT; otherwise
        // it uses baseScale and BTC.
        helper.setText(R.id.entry_rders_number, AppUtils.buildPriceSpan(data.amount.formatScaleDownString(data.assetPair.run { if (isPriceCountAmount) quoteScale else baseScale }), if (isPriceCountAmount) quoteAsset else baseAsset))
        helper.setText(R.id.bargain_number, AppUtils.buildPriceSpan(data.filledAmount.formatScaleDownString(data.assetPair.run { if (isPriceCountAmount) quoteScale else baseScale }), if (isPriceCountAmount) quoteAsset else baseAsset))

        if (data.bu == Order.Bu.MARGIN) {
            helper.setText(R.id.leverageTv, "${data.assetPair.leverage}X")
            // Here true means visible and false removes the view.
            helper.setGone(R.id.leverageTv, true)
        } else {
            helper.setGone(R.id.leverageTv, false)
        }
        // Cancel stays hidden but keeps its space, unless the order is limit, stop-limit, or a
        // stop-market in state FIRED.
        helper.setVisible(R.id.cancel_tv, data.type == Order.Type.LIMIT
                || data.type == Order.Type.STOP_LIMIT
                || (data.type == Order.Type.STOP_MARKET && data.state == Order.State.FIRED))
        // Taps reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.cancel_tv)

        helper.setText(R.id.restriction, when (data.type) {
            Order.Type.LIMIT -> context.getString(R.string.order_limit_price)
            Order.Type.MARKET -> context.getString(R.string.order_market_price)
            Order.Type.STOP_LIMIT, Order.Type.STOP_MARKET -> context.getString(R.string.stop_loss_order_type_str)
            else -> "- -"
        })

        helper.setText(R.id.slStopTv, if (data.type == Order.Type.LIMIT || data.type == Order.Type.MARKET) {
            "- -"
        } else {
            // GTE gives "≧" and any other operator gives "≦", before the stop price at quote
            // scale.
            AppUtils.buildPriceSpan("${if(data.operator == Order.Operator.GTE) "≧" else "≦"} ${data.stopPrice.formatPriceScaled(
                data.assetPair.quoteScale
            )}", quoteAsset)
        })

        // Only stop orders show a trigger status.
        helper.setText(R.id.triggerOrNotTv, if (data.type == Order.Type.LIMIT || data.type == Order.Type.MARKET) {
            "- -"
        } else {
            if (data.state == Order.State.FIRED) context.getString(R.string.order_status_untriggered) else context.getString(R.string.order_filter_trigger_triggered)
        })
    }
}
