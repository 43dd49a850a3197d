/*
 * Binds each `LoanOrder` to one row, showing its creation time, asset symbol and amount.
 */
package com.jaltano.ui.loan

import app.util.AppUtils

import bigone.api.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.model.LoanOrder

class LoadAccountDetailAdapter :
    BaseQuickAdapter<LoanOrder, BaseViewHolder>(R.layout.row_loan_account_detail_item) {
    override fun convert(helper: BaseViewHolder, item: LoanOrder) {
        // Creation time is formatted with the shared seconds-precision date-time formatter from
        // `AppUtils`.
        helper.setText(R.id.timeTv,AppUtils.dateTimeSecondsFormat.format(item.createdAt))
        helper.setText(R.id.assetTv,item.assetSymbol)
        helper.setText(R.id.amountTv,item.amount)
    }
}
