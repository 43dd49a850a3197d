/*
 * Binds one contract ledger entry into a recycled item_asset_detail row for a list adapter. The
 * row shows the entry time, the amount twice (signed in tvMoney, unsigned in tvAmount, both
 * through formatScaleDown at 8), and a type label whose colour depends on the entry type and the
 * amount's sign.
 */
package com.jaltano.ui.asset.contract

import app.asset.filter.AssetDetailText
import app.util.AppUtils
import app.util.formatScaleDown
import app.util.formatSignedString
import utils.isPositiveSign
import utils.signOrZero
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.ContractAssetDetail
import com.jaltano.model.ContractType

class ContractAssetDetailAdapter : BaseAdapter<ContractAssetDetail, BaseViewHolder>(R.layout.item_asset_detail) {

    override fun convert(helper: BaseViewHolder, data: ContractAssetDetail) {
        helper.apply {
            setText(R.id.tvTime, AppUtils.slashDateTimeFormat.format(data.time))

            // Sign flag used only to pick the type label colour below.
            val amountPositive = data.amount.signOrZero().isPositiveSign()

            setText(R.id.tvMoney, data.amount.formatScaleDown(8).formatSignedString())

            // Transfers get a fixed orange label whatever their sign, while every other type takes
            // the theme colour for the amount's sign.
            if (data.type == ContractType.TRANSFER) {
                setTextColor(R.id.tvType, AppUtils.getColor(R.color.orange_FF9820))
            } else {
                setTextColor(R.id.tvType, AppUtils.getThemeColor(amountPositive))
            }
            setText(R.id.tvAmount, data.amount.formatScaleDown(8))
            setText(R.id.tvType, AppUtils.getStringRes(AssetDetailText.contractTypeRes(data.type)))
        }
    }
}
