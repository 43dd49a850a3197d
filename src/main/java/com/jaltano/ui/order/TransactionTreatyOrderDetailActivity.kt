/*
 * Shows the details of one contract trade record passed in through the intent, or closes with a
 * retry toast if none arrives. onCreate reads the Trade, maps its side to a label and a colour
 * state, then looks up the symbol to get the precisions and currencies used to format every
 * amount. Funding records hide the entrust id and copy button; for other records the id can be
 * copied to the clipboard.
 */
package com.jaltano.ui.order

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.activity.BaseActivity
import com.jaltano.basefex.Trade
import app.util.TextViewUtils
import bigone.api.R.id as ViewIds
import app.contract2.SymbolManager
import app.util.AppUtils
import app.util.CommonUtils
import app.util.formatFiatAmount
import app.util.formatPrice
import app.util.formatScaleDownString
import app.util.formatTradeSize
import app.util.formatValue
import app.util.setGone
import app.util.setNumberWithUnit
import app.util.toPlainStringOrZero
import java.math.BigDecimal
import java.util.Date

@SuppressLint("SetTextI18n")
class TransactionTreatyOrderDetailActivity: BaseActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "tradeData" extra must hold a Trade; if it is missing or of another type, the safe
        // cast yields null and the screen closes.
        val trade = intent.getSerializableExtra("tradeData") as? Trade
        if(trade == null){
            Toast.makeText(this,R.string.common_try_again,Toast.LENGTH_SHORT).show()
            finish()
            return
        }


        // The layout is inflated only after the null check, so a missing trade never builds any
        // views.
        setContentView(R.layout.activity_transaction_treaty_order_detail)
        findViewById<ImageView>(ViewIds.back).setOnClickListener {
            finish()
        }

        // isBuy is null only for FUNDING, which marks a record without a buy or sell side; an
        // unknown side falls back to false with resource 0.
        val (isBuy, sideTextRes) = when (trade.side) {
            "ADL_BUY" -> true to R.string.order_automatic_short_position_buy
            "ADL_SELL" -> false to R.string.order_sell_at_autopilot
            "BUY" -> true to R.string.str_buy
            "SELL" -> false to R.string.str_sell
            "FUNDING" -> null to R.string.order_capital_cost
            else -> false to 0
        }
        val sideTextView = findViewById<DittoTextView>(ViewIds.orderSide)
        TextViewUtils.setTextResource(sideTextView, sideTextRes)
        isBuy?.let {
            sideTextView.isEnabled = true
            // Selection follows buy/sell but flips when colours are reversed: a buy is selected
            // under normal colours and unselected under reversed ones.
            sideTextView.isSelected = it != AppUtils.isColorReversed
        } ?: run {
            // Records without a side (funding) have no entrust id to show or copy
            sideTextView.isEnabled = false
            findViewById<ImageView>(ViewIds.copy).setGone()
            findViewById<TextView>(ViewIds.entrustId).setGone()
        }
        findViewById<TextView>(ViewIds.symbolName).text = trade.symbol
        // The id text is set even when the view was hidden just above for funding records.
        findViewById<TextView>(ViewIds.entrustId).text = getString(
                R.string.order_entrust_id,
                trade.id
        )
        // The symbol supplies the price, value and fee precisions and the quote and settle
        // currencies used below.
        val symbol = SymbolManager.getSymbol(trade.symbol)
        findViewById<TextView>(ViewIds.priceNum).setNumberWithUnit(
            trade.price.formatPrice(
                symbol.pricePrecision
            ),
                symbol.quoteCurrency
        )
        findViewById<TextView>(ViewIds.valueNum).setNumberWithUnit(
            trade.notional!!.formatValue(
                symbol.valuePrecision
            ),
                symbol.settleCurrency
        )
        findViewById<TextView>(ViewIds.commissionNum).setNumberWithUnit(trade.fee?.let {
            formatScaleDownString(
                it,
                symbol.feePrecision
            )
        } ?: "",
                symbol.settleCurrency
        )
        findViewById<TextView>(ViewIds.sizeNum).text =
            trade.size.formatTradeSize(symbol, price = trade.price)
        // feeRate is stored as a fraction and multiplied by 100 before "%" is appended, so 0.0005
        // shows as 0.05 percent in value.
        findViewById<TextView>(ViewIds.commissionRateNum).text = BigDecimal(trade.feeRate!!).multiply(BigDecimal.valueOf(100)).toPlainStringOrZero() + "%"
        // A missing pnl shows a dash placeholder in the gray text colour instead of a number.
        if (trade.pnl == null) {
            findViewById<TextView>(ViewIds.pnlNum).apply {
                text = "- -"
                TextViewUtils.setTextColor(this, AppUtils.getThemeAttr(R.attr.b1_text_light_dark_gray))
            }
        } else {
            // b holds only the magnitude; the sign is added separately, so a pnl of -12.5 gives b
            // of 12.5 and pnlOperator "-".
            val b = trade.pnl!!.toBigDecimal().abs().toPlainString().formatFiatAmount(symbol.settleCurrency)
            val pnlOperator = if (trade.pnl!!.toBigDecimal().signum() > 0) {
                "+"
            } else if (trade.pnl!!.toBigDecimal().signum() < 0) {
                "-"
            } else {
                ""
            }
            // Positive pnl uses getThemeColor(true), negative uses getThemeColor(false) and zero
            // uses the neutral text colour; the currency always follows in gray after a
            // non-breaking space.
            val pnlHtml = if (trade.pnl!!.toBigDecimal().signum() > 0) {
                "<font color='${AppUtils.getThemeColor(true)}'>$pnlOperator$b</font><font color=${AppUtils.getThemeAttr(R.attr.b1_text_light_dark_gray)}>&nbsp;" + symbol.settleCurrency + "</font>"
            } else if (trade.pnl!!.toBigDecimal().signum() < 0) {
                "<font color='${AppUtils.getThemeColor(false)}'>$pnlOperator$b</font><font color=${AppUtils.getThemeAttr(R.attr.b1_text_light_dark_gray)}>&nbsp;" + symbol.settleCurrency + "</font>"
            } else {
                "<font color='${AppUtils.getThemeAttr(R.attr.b1_text_white_or_black)}'>$pnlOperator$b</font><font color=${AppUtils.getThemeAttr(R.attr.b1_text_light_dark_gray)}>&nbsp;" + symbol.settleCurrency + "</font>"
            }
            findViewById<TextView>(ViewIds.pnlNum).apply {
                text = Html.fromHtml(pnlHtml)
            }
        }
        // ts is read as epoch milliseconds by Date(long).
        findViewById<TextView>(ViewIds.tradeTime).text = AppUtils.dateTimeSecondsFormat.format(
            Date(
                trade.ts!!
            )
        )

        // The listener is registered even when the copy button was hidden for funding records.
        findViewById<ImageView>(ViewIds.copy).setOnClickListener {
            CommonUtils.copyToClipboard(this,trade.id)
            toastSuccess(R.string.str_deposit_address_copy_to_clipboard)
        }
    }

}
