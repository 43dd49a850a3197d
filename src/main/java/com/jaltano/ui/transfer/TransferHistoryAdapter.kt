/*
 * Binds TransferHistory rows. Each row shows the asset symbol, the two sides of the transfer by
 * direction, the amount truncated to the asset's scale and a formatted time.
 */
package com.jaltano.ui.transfer

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.model.TransferHistory
import com.jaltano.otc.CreateOTCTransferInput
import app.util.AppUtils.dpToPx
import app.util.getThemeAttrValue
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

class TransferHistoryAdapter : BaseAdapter<TransferHistory, BaseViewHolder>(R.layout.row_transfer_history) {
    /**
     * One rounded drawable is shared by every row. It is built lazily, on first bind, since it
     * reads the theme colour from mContext.
     */
    private val background by lazy {
        GradientDrawable().apply {
            cornerRadius = dpToPx(4f)
            color = ColorStateList.valueOf(mContext.getThemeAttrValue(R.attr.b1_background))
        }
    }
    /**
     * Month, day and time without a year, in the device locale. One instance is reused for all
     * rows.
     */
    private val dateFormat = SimpleDateFormat("MM/dd HH:mm:ss", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: TransferHistory) {
        helper.itemView.background = background
        helper.setText(R.id.title, item.asset.symbol)
        // Only the two OTC directions set the labels; any other direction sets neither label.
        when (item.direction) {
            CreateOTCTransferInput.Direction.OTC_TO_EXCHANGE -> {
                helper.setText(R.id.left, R.string.otc_str)
                helper.setText(R.id.right, R.string.exchange_str)
            }
            CreateOTCTransferInput.Direction.EXCHANGE_TO_OTC -> {
                helper.setText(R.id.left, R.string.exchange_str)
                helper.setText(R.id.right, R.string.otc_str)
            }
            else -> {}
        }
        // ROUND_DOWN truncates: with scale 2, "1.239" shows as "1.23". toPlainString keeps small
        // values out of exponent form, so 0.00000001 does not show as 1E-8.
        helper.setText(R.id.amount, item.amount.toBigDecimal().setScale(item.asset.scale, BigDecimal.ROUND_DOWN).toPlainString())
        helper.setText(R.id.date, dateFormat.format(item.time))
    }
}
