/*
 * Binds one row of a margin account picker: it shows the pair as base/quote, marks the row whose
 * symbols end with the selected base and quote names, and shows the given asset's transferable
 * balance. The balance is hidden when it is zero.
 */
package com.jaltano.ui.transfer

import android.graphics.Color
import app.util.AppUtils
import app.util.endsWithIgnoreCase
import app.util.isZeroAmount
import app.util.scaleDownStripped
import app.util.toDecimalAmount
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.model.MarginAccount

class AccountSelectorAdapter(
    asset: String,
    sBaseName: String,
    sQuoteName: String
) : BaseQuickAdapter<MarginAccount,BaseViewHolder>(R.layout.row_margin_account_selector_item) {

    private val assetName = asset
    private val baseName = sBaseName
    private val quoteName = sQuoteName

    override fun convert(helper: BaseViewHolder, item: MarginAccount) {
        val name = "${item.baseAsset.symbol}/${item.quoteAsset.symbol}"
        helper.setText(R.id.name, name)

        // highlight the currently selected pair
        if(item.baseAsset.symbol.endsWithIgnoreCase(baseName) && item.quoteAsset.symbol.endsWithIgnoreCase(quoteName)) {
            // Both branches set the background and the tick, because recycled rows would otherwise
            // keep the highlight from an earlier binding.
            helper.itemView.setBackgroundColor(AppUtils.getThemeAttr(R.attr.b1_above_auxiliary_bg))
            helper.setVisible(R.id.checked, true)
        }else{
            helper.itemView.setBackgroundColor(Color.TRANSPARENT)
            helper.setVisible(R.id.checked, false)
        }

        // The base side is used when its symbol ends with the asset name, and the quote side
        // otherwise. For example, asset USDT on BTC/USDT reads the quote's transferableAmount,
        // scaled to the quote's scale.
        val balance = if (item.baseAsset.symbol.endsWithIgnoreCase(assetName)){
            item.baseAsset.transferableAmount.toDecimalAmount().scaleDownStripped(item.baseAsset.scale)
        } else {
            item.quoteAsset.transferableAmount.toDecimalAmount().scaleDownStripped(item.quoteAsset.scale)
        }
        // The label text is still set below while the row is hidden, so it is correct once a
        // nonzero balance is bound.
        helper.setGone(R.id.amountTv, balance.isZeroAmount())
        helper.setText(R.id.amountTv, AppUtils.getStringRes(R.string.str_active) +
                ":  ${balance.toPlainString()} $assetName" )
    }
}
