/*
 * Binds one contract trade to a row of the trade history list. The trade side is mapped to a
 * status label and a buy, sell or no-direction state, and ADL sides also get a dashed underline.
 * The row then shows the trade's price, notional, fee, size, fee rate and profit, each formatted
 * with the precision and currencies of the symbol entry that SymbolManager returns. The base
 * adapter calls convert once per bound row. The ADL status view is registered for child clicks,
 * and the owning fragment handles those clicks.
 */
package com.jaltano.ui.order

import org.jetbrains.anko.textResource
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.view.View
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bramemex.lib.ditto.DittoTextView
import com.jaltano.adapter.BaseAdapter
import com.jaltano.basefex.Trade
import app.contract2.SymbolManager
import app.util.AppUtils
import app.util.formatFiatAmount
import app.util.formatTradeSize
import util.formatNotional
import app.util.formatScaleDownString
import app.util.getThemeAttrValue
import app.util.getUnitLabel
import app.util.setGone
import app.util.setVisible
import app.util.toPlainStringOrZero
import java.math.BigDecimal
import java.util.Date

class ContractTransactionHistoryAdapter :
    BaseAdapter<Trade, BaseViewHolder>(R.layout.view_transaction_history_item) {

    /**
     * Reassigned at the start of every convert from the row being bound, so it holds a valid value
     * only after the first bind; string and theme attribute lookups go through it.
     */
    private lateinit var context:Context

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: Trade) {
        context=helper.itemView.context
        // The first element is the direction: true for buy, false for sell, and null for FUNDING,
        // which has no direction. The second is the label resource. An unknown side gets 0, which
        // falls back to showing the raw side text; for example, "ADL_SELL" becomes false to
        // order_sell_at_autopilot.
        val pair =
        when(item.side){
            "ADL_BUY"->true to R.string.order_automatic_short_position_buy
            "ADL_SELL"->false to R.string.order_sell_at_autopilot
            "BUY"->true to R.string.str_buy
            "SELL"->false to R.string.str_sell
            "FUNDING"->null to R.string.order_capital_cost
            else->false to 0
        }
        val isBuy=pair.first
        val stringRes=pair.second

        val statusTv = helper.getView<DittoTextView>(R.id.status)
        // The label is selected when isBuy differs from AppUtils.isColorReversed, so a BUY is
        // selected with reversed colours off and unselected with them on; FUNDING rows are
        // disabled instead.
        if (isBuy!=null){
            statusTv.isEnabled=true
            statusTv.isSelected=! (isBuy== AppUtils.isColorReversed)
        }else{
            statusTv.isEnabled=false
        }
        if (stringRes != 0) {
            statusTv.textResource = stringRes
        } else {
            statusTv.text = item.side
        }

        val dashLineView=helper.getView<View>(R.id.dashLineView)

        // ADL rows get a 1dp line with 2dp dashes and 2dp gaps, coloured by direction; isBuy==true
        // turns a null direction into false. Only these rows register the status child click.
        if (item.side.startsWith("ADL_")){
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.LINE
            gd.setStroke(
                AppUtils.dpToPxInt(1),
                AppUtils.getThemeColor(isBuy==true),
                AppUtils.dpToPxRawOf(2),
                AppUtils.dpToPxRawOf(2)
            )
            dashLineView.background=gd
            dashLineView.setVisible()
            helper.addOnClickListener(R.id.status)
        }else{
            dashLineView.setGone()
        }

        helper.setText(R.id.type_tv, item.symbol)

        // The !! throws if the trade has no timestamp.
        val date=Date(item.ts!!)

        helper.setText(
            R.id.time_tv,
            AppUtils.monthDayTimeFormat.format(date)
        )

        val symbolItem = SymbolManager.getSymbol(item.symbol)

        helper.setText(R.id.price_tv,"${context.getString(R.string.str_price)} (${symbolItem.quoteCurrency})")

        helper.setText(
            R.id.price_number,
            item.price
        )

        helper.setText(R.id.bargain_tv,"${context.getString(R.string.order_contract_value)} (${symbolItem.settleCurrency})")

        helper.setText(
            R.id.bargain_number,
            (item.notional!!.formatNotional(symbolItem.valuePrecision))
        )

        helper.setText(R.id.commissionTv,"${context.getString(R.string.order_commission)} (${symbolItem.settleCurrency})")

        // The fee uses a safe call, so a null fee sets null text, while a null notional above
        // throws.
        helper.setText(
            R.id.commissionNum,item.fee?.formatScaleDownString(symbolItem.feePrecision)
        )

        helper.setText(R.id.entry_rders_tv,"${context.getString(R.string.str_recharge_detail_amount)} (${symbolItem.getUnitLabel(context)})")

        helper.setText(R.id.entry_rders_number,item.size.formatTradeSize(symbolItem,price = item.price) )

        // The fee rate fraction is scaled to a percent, so "0.0005" times 100 gives 0.0500 before
        // toPlainStringOrZero formats it and "%" is appended.
        helper.setText(
            R.id.commCommissionRateNum,((item.feeRate!!.toBigDecimal()).multiply(
                BigDecimal.valueOf(100)
            )).toPlainStringOrZero()+"%"
        )

        helper.setText(R.id.profitTv,"${context.getString(R.string.bc_profits)} (${symbolItem.settleCurrency})")

        // A missing profit shows a gray placeholder instead of a number.
        if (item.pnl==null){
            helper.setText(R.id.profitNumTv,"- -")
            helper.setTextColor(R.id.profitNumTv,context.getThemeAttrValue(R.attr.b1_text_light_dark_gray))
        }else{
            // The magnitude is formatted on its own and the sign is prefixed separately. For
            // example, a pnl of "-12.5" gives "-" plus the formatted "12.5", drawn in the sell
            // theme colour, while zero gets no sign and the plain text colour.
            val number=item.pnl!!.toBigDecimal().abs().toPlainString()
            val vol=number.formatFiatAmount(symbolItem.settleCurrency)
            val signVal= when{
                item.pnl!!.toBigDecimal().signum()>0->"+"
                item.pnl!!.toBigDecimal().signum()<0->"-"
                else ->""
            }

            val color =when{

                item.pnl!!.toBigDecimal().signum()>0->AppUtils.getThemeColor(true)
                item.pnl!!.toBigDecimal().signum()<0->AppUtils.getThemeColor(false)
                else->context.getThemeAttrValue(R.attr.b1_text_white_or_black)
            }
            helper.setText(
                R.id.profitNumTv, Html.fromHtml(
                    "<font color='$color'>$signVal" +
                            "$vol</font>"
                )
            )
        }

    }

}
