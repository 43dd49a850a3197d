/*
 * Binds each OTC asset-detail record to an item_asset_detail row. The category id picks the type
 * label and its color, the signed balance change and the running balance are shown as text, and
 * the time uses the shared slash date-time format.
 */
package com.jaltano.ui.asset.otc

import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.OTCAssetDetail
import app.asset.filter.AssetDetailText
import app.util.formatSignedString
import app.util.AppUtils.getColor
import app.util.AppUtils.getSlashDateTimeFormat
import app.util.getThemeColor
import util.isNegative
import util.signum

class OtcAssetDetailAdapter : BaseAdapter<OTCAssetDetail, BaseViewHolder>(R.layout.item_asset_detail) {

    override fun convert(helper: BaseViewHolder, data: OTCAssetDetail) {
        helper.setText(R.id.tvType, AssetDetailText.otcCategoryRes(data.categoryId))
        val deltaSign = signum(data.deltaBalance)
        val isUpward = isNegative(deltaSign)
        helper.setText(R.id.tvMoney, formatSignedString(data.deltaBalance))
        // Category id 1 gets a fixed color resource. Every other category takes a theme color
        // chosen from the sign of the change.
        if (data.categoryId == 1) {
            helper.setTextColor(R.id.tvType, getColor(R.color.orange_FF9820))
        } else {
            helper.setTextColor(R.id.tvType, getThemeColor(isUpward))
        }
        helper.setText(R.id.tvAmount, data.balance)
        helper.setText(R.id.tvTime, getSlashDateTimeFormat().format(data.time))
    }
}
