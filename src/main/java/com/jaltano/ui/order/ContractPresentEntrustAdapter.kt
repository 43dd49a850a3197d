/*
 * Binds each open contract order into one list row: a buy or sell badge, a restriction label, the
 * time, price and filled/size amounts, a fill percentage with a progress bar, and a separate stop
 * layout when the order has a profit config. The base adapter calls convert for every row. convert
 * first stores the row's context in a field, which buildColoredText later reads, so
 * buildColoredText only works after convert has set it. Price precision, quote currency and units
 * come from a SymbolManager lookup by the order's symbol.
 */
package com.jaltano.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.Html
import android.text.Spanned
import android.widget.ProgressBar
import android.widget.TextView
import bigone.api.R
import app.contract2.SymbolManager
import app.util.AppUtils
import app.util.CommonUtils
import app.util.formatOpeningFilled
import app.util.formatOpeningSize
import app.util.formatPrice
import app.util.getStopTypeStringRes
import app.util.getUnitLabel
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.adapter.BaseAdapter
import com.jaltano.basefex.OrdersOpening
import com.jaltano.basefex.OrdersOpeningConditional
import com.jaltano.basefex.ProfitConfigV2
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ContractPresentEntrustAdapter :
    BaseAdapter<OrdersOpening, BaseViewHolder>(R.layout.view_contract_present_entrust_item) {

    /**
     * One formatter is reused for every row and shows month/day-hour:minute:second in the device's
     * default locale.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("MM/dd-HH:mm:ss", Locale.getDefault())
    /**
     * Reassigned at the start of every convert; as a lateinit field, reading it before the first
     * bind throws.
     */
    private lateinit var context:Context

    /**
     * Renders text1 in the primary theme text color and text2, after a non-breaking space, in the
     * gray theme color, by putting the theme attribute values into HTML font tags.
     */
    private fun buildColoredText(text1: String, text2: String): Spanned {
        return Html.fromHtml("<font color=" + CommonUtils.getThemeAttrValue(context, R.attr.b1_text_white_or_black)+ ">"+ text1 + "</font>"
                +"<font color=" + CommonUtils.getThemeAttrValue(context,R.attr.b1_text_light_dark_gray) + ">&nbsp;" + text2 + "</font>")
    }

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: OrdersOpening) {
        context = helper.itemView.context
        // When true, the price cell and the stop layout's order price show the market-price label
        // instead of a number.
        val market = item.type == "MARKET"
        // Only the exact value "SELL" takes the sell branch; any other side is shown as buy, and
        // the badge's selected state flips when colors are reversed.
        if (item.side == "SELL") {
            helper.getView<DittoTextView>(R.id.status).isSelected = AppUtils.isColorReversed
            helper.setText(R.id.status, R.string.str_sell)
        } else {
            helper.getView<DittoTextView>(R.id.status).isSelected = !AppUtils.isColorReversed
            helper.setText(R.id.status, R.string.str_buy)
        }
        helper.setText(R.id.type_tv, item.symbol.toString())
        // Label priority is ADL, then liquidation, then meta, then conditional, then market or
        // limit; the profit branch below can overwrite it.
        if (item.type == "ADL") {
            helper.setText(R.id.restriction, R.string.order_automatic_underweight)
        } else if (item.isLiquidate) {
            helper.setText(R.id.restriction, R.string.order_forced_to_unwind)
        } else if (item.meta != null) {
            val meta = item.meta!!
            // Stop metadata on meta takes precedence over a conditional trigger.
            if (meta.profit != null) {
                helper.setText(R.id.restriction, getStopTypeStringRes(item))
            } else if (item.conditional != null) {
                val conditional: OrdersOpeningConditional = item.conditional!!
                val conditionalPrice = conditional.price
                // A conditional with a non-positive trigger price gets an empty restriction label here.
                if (BigDecimal(conditionalPrice).compareTo(BigDecimal.ZERO) > 0) {
                    if (item.type == "MARKET") {
                        helper.setText(R.id.restriction, R.string.order__market_price_to_trigger)
                    } else {
                        helper.setText(R.id.restriction, R.string.order_price_trigger)
                    }
                } else {
                    helper.setText(R.id.restriction, "")
                }
            } else if (item.type == "MARKET") {
                helper.setText(R.id.restriction, R.string.order_market_price)
            } else {
                helper.setText(R.id.restriction, R.string.order_limit_price)
            }
        } else if (item.conditional != null) {
            val conditional: OrdersOpeningConditional = item.conditional!!
            val conditionalPrice = conditional.price
            // The same positive trigger-price test as in the meta branch, reached only when meta
            // is null.
            if (BigDecimal(conditionalPrice).compareTo(BigDecimal.ZERO) > 0) {
                if (item.type == "MARKET") {
                    helper.setText(R.id.restriction, R.string.order__market_price_to_trigger)
                } else {
                    helper.setText(R.id.restriction, R.string.order_price_trigger)
                }
            } else {
                helper.setText(R.id.restriction, "")
            }
        } else if (item.type == "MARKET") {
            helper.setText(R.id.restriction, R.string.order_market_price)
        } else {
            helper.setText(R.id.restriction, R.string.order_limit_price)
        }

        val ts = item.ts
        // ts is read as epoch milliseconds.
        val date = Date(ts)
        helper.setText(R.id.time_tv, dateFormat.format(date))

        val symbol = SymbolManager.getSymbol(item.symbol)
        helper.setText(R.id.price_tv, context.getString(R.string.str_price) + " (" + symbol.quoteCurrency + ')')
        helper.setText(R.id.price_number, if (market) context.getString(R.string.order_market_price) else item.price.formatPrice(symbol.pricePrecision))
        helper.setText(R.id.entry_rders_tv, context.getString(R.string.str_recharge_detail_amount) + " (" + symbol.getUnitLabel(context) + ')')
        // Shows, for example, "3 / 10", with the filled part in the primary color and " / size" in
        // gray.
        helper.setText(R.id.entry_rders_number, buildColoredText(formatOpeningFilled(item, symbol), " / " + formatOpeningSize(item, symbol)))

        // filled/size is cut to two decimals, rounding down, then multiplied by 100, so filled 1
        // and size 3 give 0.33 and then "33.00". A size of zero makes divide throw
        // ArithmeticException.
        val format = BigDecimal(item.filled).divide(BigDecimal(item.size), 2, BigDecimal.ROUND_DOWN).multiply(BigDecimal.valueOf(100)).toString()
        helper.setText(R.id.progressNum, "$format%")
        // An unfilled order gets the layout's default progress text color back.
        val progressNum = helper.getView<TextView>(R.id.progressNum)
        // The tag is written only on a view's first bind, so it keeps the layout's original colors
        // even after a recycled view was given a side color.
        if (progressNum.getTag(R.id.progressNum) == null) progressNum.setTag(R.id.progressNum, progressNum.textColors)
        if (BigDecimal(item.filled).compareTo(BigDecimal.ZERO) != 0) {
            // Any side other than "SELL" gets the buy theme color.
            helper.setTextColor(R.id.progressNum, AppUtils.getThemeColor(item.side != "SELL"))
        } else {
            progressNum.setTextColor(progressNum.getTag(R.id.progressNum) as ColorStateList)
        }
        val progressBar = helper.getView<ProgressBar>(R.id.progressBar)
        val drawable = if (item.side == "SELL") context.getDrawable(R.drawable.progress_horizontal_contract_entrust_sell) else context.getDrawable(R.drawable.progress_horizontal_contract_entrust_buy)
        progressBar.progressDrawable = drawable
        // max and progress are both the size, so the primary track is always full and the filled
        // amount shows as secondary progress. toInt drops fractions: size 2.5 with filled 0.7
        // gives max 2 and secondary 0.
        progressBar.max = BigDecimal(item.size).toInt()
        progressBar.progress = BigDecimal(item.size).toInt()
        progressBar.secondaryProgress = BigDecimal(item.filled).toInt()

        // A profit config replaces the restriction label chosen above and swaps which of the two
        // layouts is visible.
        val profit: ProfitConfigV2? = item.profit
        if (profit != null) {
            helper.setText(R.id.time_2_tv, dateFormat.format(date))
            helper.setText(R.id.restriction, if (profit.type == "TAKE_PROFIT") R.string.order_check_surplus else R.string.order_stop_loss)
            helper.setText(R.id.triggerPriceTitleTv, context.getString(R.string.stop_loss_trigger_price_str) + " (" + symbol.quoteCurrency + ')')
            // Take-profit uses ≧ for a non-BUY side and ≦ for BUY, and stop-loss reverses this.
            // For example, a BUY take-profit at 100.5 shows "≦ 100.5" at the symbol's precision.
            var triggerPrice = if (profit.type == "TAKE_PROFIT") {
                if (item.side != "BUY") {
                    "\u2267"
                } else {
                    "\u2266"
                }
            } else {
                if (item.side == "BUY") {
                    "\u2267"
                } else {
                    "\u2266"
                }
            } + " " + profit.price.formatPrice(symbol.pricePrecision)
            helper.setText(R.id.triggerPriceTv, triggerPrice)
            helper.setText(R.id.orderPriceTitleTv, context.getString(R.string.order_entrust_price) + " (" + symbol.quoteCurrency + ')')
            // The same variable is reused for the order price text.
            triggerPrice = if (market) context.getString(R.string.order_market_price) else item.price.formatPrice(symbol.pricePrecision)
            helper.setText(R.id.orderPriceTv, triggerPrice)
            helper.setText(R.id.amountTitleTv, context.getString(R.string.str_recharge_detail_amount) + " (" + symbol.getUnitLabel(context) + ')')
            helper.setText(R.id.amountTv, formatOpeningSize(item, symbol))
            // setGone's second argument means visible, so the normal layout is hidden and the
            // profit/loss layout is shown.
            helper.setGone(R.id.normalTypeLayout, false)
            helper.setGone(R.id.profitLossLayout, true)
        } else {
            helper.setGone(R.id.normalTypeLayout, true)
            helper.setGone(R.id.profitLossLayout, false)
        }

        // Registers cancel_tv so that taps on it reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.cancel_tv)
    }
}
