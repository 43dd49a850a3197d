/*
 * Binds each loan order to a row, showing its asset, status label and colour, creation time,
 * amount, interest and an interest rate. The rate is shown as a percentage. When the order carries
 * a discount, the discounted rate is shown and the original rate appears beside it struck through.
 */
package com.jaltano.ui.loan

import android.graphics.Color
import android.graphics.Paint
import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.LoanOrder
import app.util.CommonUtils
import app.util.applyTextColor
import app.util.setTextRes
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

class LoanOrderAdapter : BaseAdapter<LoanOrder, BaseViewHolder>(R.layout.row_loan_order) {
    /**
     * One formatter is kept per adapter and reused for every row, so each bind formats on the
     * thread that calls convert.
     */
    private val dateFormat = SimpleDateFormat("MM/dd-HH:mm:ss", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: LoanOrder) {
        helper.setText(R.id.assetSymbolTv, item.assetSymbol)

        val statusTv = helper.getView<TextView>(R.id.statusTv)
        when (item.status) {
            LoanOrder.Status.Accrual -> {
                statusTv.setTextRes(R.string.str_borrow_accrual)
                statusTv.applyTextColor(Color.WHITE)
            }

            LoanOrder.Status.Cleared -> {
                statusTv.setTextRes(R.string.str_borrow_cleared)
                statusTv.applyTextColor(CommonUtils.getThemeAttrValue(helper.itemView.context, R.attr.b1_text_white_or_black))
            }

            else -> {
            }
        }

        helper.setText(R.id.time, dateFormat.format(item.createdAt))
        helper.setText(R.id.amountTv, item.amount)
        // The rate is a fraction turned into a percent: rate "0.0005" gives 0.0500, which
        // stripTrailingZeros and toPlainString render as "0.05%".
        val rateTvText = "${item.rate.toBigDecimal().multiply(BigDecimal("100")).stripTrailingZeros().toPlainString()}%"
        // The discount multiplies the rate: rate "0.0005" with discount "0.8" gives 0.04000, shown
        // as "0.04%".
        val discountRateTvText = "${item.rate.toBigDecimal().multiply(item.discount.toBigDecimal()).multiply(BigDecimal("100")).stripTrailingZeros().toPlainString()}%"
        // Only the exact string "1" counts as no discount. Any other text, including "1.0", takes
        // the discounted branch.
        if (item.discount == "1") {
            // With no discount the struck-through view is hidden, and rateTv shows the plain rate.
            helper.setGone(R.id.discountRateTv, false)
            helper.setText(R.id.rateTv, rateTvText)
        } else {
            // With a discount, rateTv shows the reduced rate and discountRateTv shows the original
            // rate.
            helper.setGone(R.id.discountRateTv, true)
            helper.setText(R.id.rateTv, discountRateTvText)
            helper.setText(R.id.discountRateTv, rateTvText)
        }
        // The strike-through flag is OR-ed on every bind, so repeated binds of a recycled view
        // leave it set rather than stacking.
        helper.getView<TextView>(R.id.discountRateTv).paintFlags = helper.getView<TextView>(R.id.discountRateTv).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        helper.setText(R.id.interestTv, item.interest)
    }
}
