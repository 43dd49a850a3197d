/*
 * Binds Mixin asset rows into the shared currency-row layout. Each bind picks one of three looks
 * from two flags. When masked, the row shows placeholders and a blank chain icon. Otherwise the
 * icons, symbol, balance and fiat value are filled in, and hidden then overwrites the amounts with
 * the hide text. The frozen views are gone in every case, since these rows carry no frozen amount.
 */
package com.jaltano.ui.wallet

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import app.util.AppUtils
import app.util.loadCoinIcon
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.model.MixinAccount

/**
 * Mixin 账户列表适配器。
 */
@SuppressLint("NotifyDataSetChanged")
internal class MixinAccountAdapter :
    BaseQuickAdapter<MixinAccount, BaseViewHolder>(R.layout.row_currency_list) {

    /** 为 true 时余额与估值显示为隐藏 */
    private var hidden: Boolean = false

    /** 为 true 时各栏只显示占位符（与 [hidden] 不同）。 */
    private var balanceMasked: Boolean = true

    fun getBalanceMasked(): Boolean = balanceMasked

    /** 控制余额/法币估值的显隐，并刷新列表 */
    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
        notifyDataSetChanged()
    }

    /**
     * Only stores the flag, so rows keep their current look until the caller triggers a rebind. It
     * starts true, so rows stay placeholders until this is called with false.
     */
    fun setBalanceMasked(balanceMasked: Boolean) {
        this.balanceMasked = balanceMasked
    }

    override fun convert(helper: BaseViewHolder, item: MixinAccount) {
        // Hide frozen area for mixin assets
        helper.setGone(R.id.frozenTv, false)
        helper.setGone(R.id.frozenCount, false)

        // This runs after the frozen views are hidden, so they stay gone in the masked state too.
        // The chain icon is cleared and the fiat title shows the placeholder.
        if (balanceMasked) {
            helper.setImageResource(R.id.assetIcon, R.drawable.coin_placeholder)
            helper.setImageDrawable(R.id.chainIcon, null)
            helper.setText(R.id.fiatTitle, R.string.hold_long)
            helper.setText(R.id.assetName, R.string.hold_long)
            helper.setText(R.id.availableCount, R.string.hold_long)
            helper.setText(R.id.frozenCount, R.string.hold_long)
            helper.setText(R.id.fiatCount, R.string.hold_long)
            return
        }

        helper.getView<ImageView>(R.id.assetIcon).loadCoinIcon(item.logo)
        helper.getView<ImageView>(R.id.chainIcon).loadCoinIcon(item.chainIcon)
        helper.setText(R.id.assetName, item.symbol)
        // A null or empty balance falls back to the hold text, so an empty string is not shown as
        // a blank cell.
        helper.setText(R.id.availableCount, item.balance?.ifEmpty { null } ?: AppUtils.getStringRes(R.string.hold))

        // render stays null when btc is null, when FiatPrice gives nothing for it, or when render
        // itself returns null. Each of these cases leads to the hold text below.
        val render = item.btc?.let { FiatPrice.getInBtc(it) }?.let { helper.getView<TextView>(R.id.fiatCount).render(it, false) }
        if (render == null) {
            helper.setText(R.id.fiatCount, R.string.hold)
        }

        helper.setText(R.id.fiatTitle, mContext.getString(R.string.equivalent_str) + " (" + FiatPrice.quote + ")")

        // Applied last so it overwrites the amounts just written. The icons, symbol and fiat title
        // stay visible.
        if (hidden) {
            helper.setText(R.id.availableCount, R.string.hide)
            helper.setText(R.id.frozenCount, R.string.hide)
            helper.setText(R.id.fiatCount, R.string.hide)
        }
    }
}
