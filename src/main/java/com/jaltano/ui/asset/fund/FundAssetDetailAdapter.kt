/*
 * Binds one fund ledger entry into a recycled item_asset_detail row: the kind label, the balance
 * change shown signed, the balance as given with no formatting, and the time.
 */
package com.jaltano.ui.asset.fund

import app.asset.filter.AssetDetailText
import app.util.AppUtils
import app.util.formatSignedString
import utils.isPositiveSign
import utils.signOrZero
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.FundAssetDetail

class FundAssetDetailAdapter : BaseAdapter<FundAssetDetail, BaseViewHolder>(R.layout.item_asset_detail) {

    override fun convert(helper: BaseViewHolder, data: FundAssetDetail) {
        helper.apply {
            setText(R.id.tvType, AppUtils.getStringRes(AssetDetailText.fundKindRes(data.kind)))
            val positiveSign = data.deltaBalance.signOrZero().isPositiveSign()
            setText(R.id.tvMoney, data.deltaBalance.formatSignedString())
            // Unlike the contract rows, every fund kind is coloured only by the sign of
            // deltaBalance, with no fixed colour for any kind.
            setTextColor(R.id.tvType, AppUtils.getThemeColor(positiveSign))
            setText(R.id.tvAmount, data.balance)
            setText(R.id.tvTime, AppUtils.slashDateTimeFormat.format(data.time))
        }
    }
}
