/*
 * Binds each margin asset detail record to a list row, showing its currency, kind label, time,
 * signed amount, balance and market pair.
 */
package com.jaltano.ui.loan

import app.asset.filter.AssetDetailText
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.MarginAssetDetail
import app.util.AppUtils
import app.util.formatDateSafe
import app.util.formatScaleDownString
import app.util.formatSignedString
import util.isNegative
import app.util.replaceDashWithSlash
import app.util.toBigDecimalOrZero

class LoanHistoryDetailAdapter : BaseAdapter<MarginAssetDetail, BaseViewHolder>(R.layout.view_loan_history_detail_item) {
    override fun convert(helper: BaseViewHolder, data: MarginAssetDetail) {
        with(data) {
            helper.setText(R.id.currencyTv, symbol)
            helper.setText(R.id.typeTv, AssetDetailText.marginKindRes(kind))
            helper.setText(R.id.timeTv, AppUtils.slashDateTimeFormat.formatDateSafe(time))
            // A missing or unparsable amount counts as zero, which is not negative and so takes
            // the non-negative colour.
            val isNegative = amount.toBigDecimalOrZero().isNegative()
            helper.setText(R.id.amountNum, amount
                    .formatScaleDownString(scale)
                    .formatSignedString())
            // Colour follows the sign: a value of -2.5 gives isNegative true, so getThemeColor
            // receives false.
            helper.setTextColor(R.id.amountNum, AppUtils.getThemeColor(!isNegative))
            helper.setText(R.id.balanceNum, balance.formatScaleDownString(scale))
            // Market names are stored with a dash and shown with a slash.
            helper.setText(R.id.assetPairNum, marketName.replaceDashWithSlash())
        }
    }
}
