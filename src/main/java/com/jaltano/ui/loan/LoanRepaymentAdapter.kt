/*
 * Binds each loan repayment to a row, showing its asset, a label for its repayment kind, the
 * amount and the creation time.
 */
package com.jaltano.ui.loan

import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.LoanRepayment
import app.util.setTextRes
import java.text.SimpleDateFormat
import java.util.Locale

class LoanRepaymentAdapter : BaseAdapter<LoanRepayment, BaseViewHolder>(R.layout.row_loan_repayment) {
    /**
     * The formatter is created once per adapter and shared by all rows.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: LoanRepayment) {
        helper.setText(R.id.assetSymbolTv, item.assetSymbol)
        val tv = helper.getView<TextView>(R.id.typeTv)
        // The when is used as an expression, so it must cover every kind, and adding a kind
        // requires a matching label here.
        tv.setTextRes(when (item.kind) {
            LoanRepayment.Kind.ManualPrincipal -> R.string.str_manual_principal
            LoanRepayment.Kind.ManualInterest -> R.string.str_manual_interest
            LoanRepayment.Kind.LiquidationPrincipal -> R.string.str_liquidation_principal
            LoanRepayment.Kind.LiquidationInterest -> R.string.str_liquidation_interest
            LoanRepayment.Kind.AutoInterest -> R.string.str_auto_interest
        })
        helper.setText(R.id.amountTv, item.amount)
        helper.setText(R.id.timeTv, dateFormat.format(item.createdAt))
    }
}
