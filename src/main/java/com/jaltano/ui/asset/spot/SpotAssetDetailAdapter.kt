/*
 * Binds each spot asset-detail record to an item_spot_asset_detail row. The running balance is cut
 * to the scale given at construction, which SpotAssetDetailActivity takes from the account asset.
 */
package com.jaltano.ui.asset.spot

import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.SpotAssetDetail
import app.asset.filter.AssetDetailText
import app.util.formatScaleDownString
import app.util.formatSignedString
import app.util.AppUtils.getSlashDateTimeFormat
import app.util.AppUtils.getString
import app.util.getThemeColor
import util.isNegative
import util.signum

class SpotAssetDetailAdapter(private var scale: Int) : BaseAdapter<SpotAssetDetail, BaseViewHolder>(R.layout.item_spot_asset_detail) {
    override fun convert(helper: BaseViewHolder, data: SpotAssetDetail) {

        // The label resource is chosen from the kind together with the balance change, not from
        // the kind alone.
        helper.setText(R.id.tvType, getString(AssetDetailText.spotKindRes(data.kind, data.deltaBalance)))
        val deltaSign = signum(data.deltaBalance)
        val isUpward = !isNegative(deltaSign)
        helper.setText(R.id.tvMoney, formatSignedString(data.deltaBalance))
        helper.setTextColor(R.id.tvType, getThemeColor(isUpward))
        // Only the running balance is cut to the scale. The change above is formatted without it.
        helper.setText(R.id.tvAmount, formatScaleDownString(data.balance, scale))
        helper.setText(R.id.tvTime, getSlashDateTimeFormat().format(data.time))
    }
}
