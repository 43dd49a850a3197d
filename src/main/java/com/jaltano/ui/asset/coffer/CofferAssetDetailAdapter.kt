/*
 * Fills one list row per coffer asset detail entry, showing a signed amount, the balance, the time
 * and a reason label. The scale given to the constructor sets the precision of both the amount and
 * the balance. The colour logic matches the detail screen: only inbound or unlocked entries get
 * the positive theme colour.
 */
package com.jaltano.ui.asset.coffer

import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.CofferAssetDetail
import com.jaltano.model.CofferDirection
import com.jaltano.model.ReasonType
import app.asset.filter.AssetDetailText
import app.util.AppUtils
import app.util.formatScaleDownString

class CofferAssetDetailAdapter(private var scale: Int) : BaseAdapter<CofferAssetDetail, BaseViewHolder>(R.layout.item_asset_detail) {

    override fun convert(helper: BaseViewHolder, data: CofferAssetDetail) {
        val detail = data
        // Only incoming and unlocked entries count as positive; anything else (including no direction) is negative
        val isNegative = detail.direction != CofferDirection.IN && detail.direction != CofferDirection.UNLOCK
        // Only IN and OUT get a sign: an UNLOCK entry shows an unsigned amount in the positive
        // colour, and any other direction shows an unsigned amount in the negative colour.
        val sign = when (detail.direction) {
            CofferDirection.IN -> "+"
            CofferDirection.OUT -> "-"
            else -> ""
        }
        helper.setText(R.id.tvMoney, sign + formatScaleDownString(detail.amount, scale))
        helper.setTextColor(R.id.tvMoney, AppUtils.getThemeColor(!isNegative))
        // Transfer entries always get an orange label, whatever their direction; every other
        // reason takes the same colour as the amount.
        if (detail.reasonType == ReasonType.TRANSFER) {
            helper.setTextColor(R.id.tvType, AppUtils.getColor(R.color.orange_FF9820))
        } else {
            helper.setTextColor(R.id.tvType, AppUtils.getThemeColor(!isNegative))
        }
        helper.setText(R.id.tvAmount, formatScaleDownString(detail.balance, scale))
        helper.setText(R.id.tvTime, AppUtils.slashDateTimeFormat.format(detail.time))
        helper.setText(R.id.tvType, AssetDetailText.reasonTextRes(detail.reasonType))
    }
}
