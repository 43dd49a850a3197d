/*
 * Binds margin account records to list rows, one row per account showing market, leverage,
 * liquidation price, account state and per-asset balances. Rows show either placeholder strings or
 * real values, chosen by placeholderEnabled. hideAmounts masks several amounts after the real
 * values have been written, and changing it rebinds every row.
 */
package com.jaltano.ui.wallet

import android.view.View
import android.widget.TextView
import app.util.formatScaleDownString
import app.util.parseDecimal
import app.util.subtractStrings
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.model.AcctMarginAccount
import com.jaltano.model.AcctMarginSummaryAccounts
import java.math.BigDecimal

class MarginAccountListAdapter :
    BaseQuickAdapter<AcctMarginAccount, BaseViewHolder>(R.layout.row_margin_account) {
    /**
     * Setting this redraws all rows through notifyDataSetChanged, so callers need no separate
     * refresh.
     */
    var hideAmounts: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Starts true, so rows show placeholders until a caller sets it to false.
     */
    var placeholderEnabled = true


    override fun convert(helper: BaseViewHolder, item: AcctMarginAccount) {
        // In placeholder mode the item's fields are never read.
        if (placeholderEnabled){
            helper.setText(R.id.marketTv, R.string.hold_long)
            helper.setText(R.id.leverageTv, "--")
            helper.setText(R.id.liquidationTv, R.string.hold_long)
            helper.setText(R.id.baseNameTv, R.string.hold_long)
            helper.setText(R.id.quoteNameTv, R.string.hold_long)
            helper.setText(R.id.baseAvailableTv, R.string.hold_long)
            helper.setText(R.id.quoteAvailableTv, R.string.hold_long)
            helper.setText(R.id.baseBorrowedTv, R.string.hold_long)
            helper.setText(R.id.quoteBorrowedTv, R.string.hold_long)

        }else{
            helper.setText(R.id.marketTv, "${item.base.asset.symbol}/${item.quote.asset.symbol}")
            helper.getView<TextView>(R.id.leverageTv).text = "${item.leverage}X"

            // A price that parses to zero or less shows as "-" instead of a number; for example
            // "0" gives "-", while "12.5" is formatted to the quote asset's scale.
            val liquidationPrice = if(item.liquidationPrice.parseDecimal().compareTo(BigDecimal.ZERO) <= 0){
                "-"
            }else{
                formatScaleDownString(item.liquidationPrice, item.quote.asset.scale)
            }

            helper.setText(R.id.liquidationTv, liquidationPrice)

            // Only the base side's state is used. NORMAL and null give empty text.
            helper.getView<TextView>(R.id.accountStateTv)
                .text = when (item.base.state) {
                AcctMarginSummaryAccounts.State.NORMAL, null -> ""
                AcctMarginSummaryAccounts.State.LIQUIDATION -> mContext.getString(R.string.str_margin_liquidating)
                AcctMarginSummaryAccounts.State.PIERCING -> mContext.getString(R.string.str_margin_liquidated)
            }
            // This uses the same NORMAL-or-null test, so the label is hidden exactly when its text
            // is empty.
            helper.getView<TextView>(R.id.accountStateTv).visibility =
                if (item.base.state == AcctMarginSummaryAccounts.State.NORMAL || item.base.state == null) View.GONE else View.VISIBLE

            helper.setText(R.id.baseNameTv, item.base.asset.symbol)
            helper.setText(R.id.quoteNameTv, item.quote.asset.symbol)

            // Available is balance minus lockedBalance, for example 10 minus 3 gives 7, then
            // formatted to the asset's scale.
            helper.setText(
                R.id.baseAvailableTv,
                formatScaleDownString(item.base.balance.subtractStrings(item.base.lockedBalance), item.base.asset.scale)
            )
            helper.setText(
                R.id.quoteAvailableTv,
                formatScaleDownString(
                    item.quote.balance.subtractStrings(item.quote.lockedBalance),
                    item.quote.asset.scale
                )
            )
            helper.setText(R.id.baseFrozenTv, formatScaleDownString(item.base.lockedBalance, item.base.asset.scale))
            helper.setText(
                R.id.quoteFrozenTv, formatScaleDownString(item.quote.lockedBalance, item.quote.asset.scale)
            )
            helper.setText(R.id.baseBorrowedTv, formatScaleDownString(item.base.loanBalance, item.base.asset.scale))
            helper.setText(R.id.quoteBorrowedTv, formatScaleDownString(item.quote.loanBalance, item.quote.asset.scale))
            // This runs after the real values are set, so the mask text replaces them in the same
            // bind.
            if (hideAmounts) {
                helper.setText(R.id.liquidationTv, R.string.hide)
                helper.setText(R.id.baseAvailableTv, R.string.hide)
                helper.setText(R.id.quoteAvailableTv, R.string.hide)
                helper.setText(R.id.baseBorrowedTv, R.string.hide)
                helper.setText(R.id.quoteBorrowedTv, R.string.hide)
            }
        }

    }
}
