/*
 * Binds contract account rows, and two flags change what convert writes. While placeholder is
 * true, its starting value, each row only gets the hold_long text in three amount fields. After
 * setPlaceholder(false), rows show icon, symbol and six amounts, each falling back to hold_long
 * through strOrDefault. When hidden is also set, every amount is then overwritten with the hide
 * string. setHidden rebinds at once, while setPlaceholder shows only on the next bind.
 */
package com.jaltano.ui.wallet

import android.widget.ImageView
import android.widget.TextView
import app.api.OtcAccountHelper.strOrDefault
import app.util.AppUtils
import app.util.getDefaultLogoUrl
import app.util.loadImage
import app.util.setRightDrawable
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.model.AcctContractAccount

class ContractAccountAdapter : BaseQuickAdapter<AcctContractAccount, BaseViewHolder>(R.layout.row_contract_account) {

    private var hidden = false
    /**
     * Starts true, so rows bound before setPlaceholder(false) show only placeholder text.
     */
    private var placeholder = true

    override fun convert(helper: BaseViewHolder, item: AcctContractAccount) {
        // The early return leaves the icon, name and the other three amount fields as they already
        // are in the view.
        if (placeholder) {
            helper.setText(R.id.positionMarginTv, R.string.hold_long)
            helper.setText(R.id.orderMarginTv, R.string.hold_long)
            helper.setText(R.id.availableBalanceTv, R.string.hold_long)
            return
        }
        // Rows without an asset still bind, with an empty icon and name.
        val assetIconIv = helper.getView<ImageView>(R.id.assetIconIv)
        loadImage(assetIconIv, item.asset?.logo?.getDefaultLogoUrl())
        helper.setText(R.id.assetNameTv, item.asset?.symbol)
        // One fallback string shared by all six amounts, used whenever strOrDefault gets no value.
        val defValue = helper.itemView.context.getString(R.string.hold_long)
        helper.setText(R.id.positionMarginTv, strOrDefault(item.positionMargin, defValue))
        helper.setText(R.id.orderMarginTv, strOrDefault(item.orderMargin, defValue))
        helper.setText(R.id.unrealizedPNLTv, strOrDefault(item.unrealizedPnl, defValue))
        helper.setText(R.id.marginBalanceTv, strOrDefault(item.marginBalance, defValue))
        helper.setText(R.id.totalBalanceTv, strOrDefault(item.balance, defValue))
        helper.setText(R.id.availableBalanceTv, strOrDefault(item.available, defValue))
        val bonusTv = helper.getView<TextView>(R.id.bonusTv)
        // The null check lets row layouts without a bonusTv skip the bonus setup.
        if (bonusTv != null) {
            // Only USDT rows register the bonusTv child click and show the question-mark icon.
            // Other rows clear the drawable, so a view reused from a USDT row does not keep the
            // icon.
            if (item.asset?.symbol == "USDT") {
                helper.addOnClickListener(R.id.bonusTv)
                bonusTv.setRightDrawable(AppUtils.getAppDrawable(R.drawable.ic_question_mark))
            } else {
                bonusTv.setRightDrawable(null)
            }
        }
        // This runs after the real values are set, so hiding overrides them. Placeholder mode
        // still wins because it returns first.
        if (hidden) {
            helper.setText(R.id.positionMarginTv, R.string.hide)
            helper.setText(R.id.orderMarginTv, R.string.hide)
            helper.setText(R.id.unrealizedPNLTv, R.string.hide)
            helper.setText(R.id.marginBalanceTv, R.string.hide)
            helper.setText(R.id.totalBalanceTv, R.string.hide)
            helper.setText(R.id.availableBalanceTv, R.string.hide)
        }
    }

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
        notifyDataSetChanged()
    }

    /**
     * Does not call notifyDataSetChanged, so already bound rows change only when they are bound
     * again.
     */
    fun setPlaceholder(placeholder: Boolean) {
        this.placeholder = placeholder
    }
}
