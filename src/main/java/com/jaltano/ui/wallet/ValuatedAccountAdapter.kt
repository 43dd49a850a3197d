/*
 * Binds account rows that carry an asset and a BTC estimate into the shared currency-row layout. A
 * row shows placeholders when masking is on or the asset is missing. Otherwise it shows the asset,
 * its available and locked balances formatted with the asset's scale, and a fiat value, with
 * hidden replacing the amounts. The off-market marker is reset on every bind. Tapping it opens a
 * tip dialog whose detail button opens a localized help article.
 */
package com.jaltano.ui.wallet

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.DialogUtils
import app.util.formatBalance
import app.util.formatCount
import app.util.formatScaleDownPlain
import app.util.getDefaultLogoUrl
import app.util.loadCoinIcon
import app.util.localizeZendeskUrlLang
import app.util.setGone
import app.util.setVisible
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.activity.BaseActivity as AbsActivity
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.model.AcctValuatedAccount
import app.util.TextViewUtils

/**
 * 带估值的账户列表适配器。
 */
internal class ValuatedAccountAdapter : BaseQuickAdapter<AcctValuatedAccount, BaseViewHolder>(R.layout.row_currency_list) {

    /**
     * When true, the amounts show the hide text while the icon, symbol and fiat title stay
     * visible.
     */
    private var hidden: Boolean = false

    /**
     * Gates the off-market marker. It is read only during bind, so a change shows after the next
     * rebind.
     */
    private var offMarketEnabled: Boolean = false

    /** 为 true 时各栏只显示占位符（与 [hidden] 不同）。 */
    private var balanceMasked: Boolean = true

    fun getBalanceMasked(): Boolean = balanceMasked

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
        notifyDataSetChanged()
    }

    fun setOffMarketEnabled(offMarketEnabled: Boolean) {
        this.offMarketEnabled = offMarketEnabled
    }

    fun setBalanceMasked(balanceMasked: Boolean) {
        this.balanceMasked = balanceMasked
    }

    override fun convert(helper: BaseViewHolder, item: AcctValuatedAccount) {
        val fiatTv = helper.getView<TextView>(R.id.fiatCount)

        // Masking takes priority over hidden; every cell, including the fiat title, shows the
        // placeholder and the off-market marker is hidden.
        if (balanceMasked) {
            showPlaceholders(helper, fiatTv)
            return
        }

        // A row without an asset shows the same placeholders.
        val asset = item.asset ?: run {
            showPlaceholders(helper, fiatTv)
            return
        }

        helper.getView<ImageView>(R.id.assetIcon).loadCoinIcon(asset.logo?.getDefaultLogoUrl())
        helper.setText(R.id.assetName, asset.symbol)
        helper.setText(R.id.fiatTitle, AppUtils.getStringRes(R.string.equivalent_str) + " (" + FiatPrice.quote + ")")

        if (hidden) {
            helper.setText(R.id.availableCount, R.string.hide)
            helper.setText(R.id.frozenCount, R.string.hide)
            TextViewUtils.setTextRes(fiatTv, R.string.hide)
        } else {
            val availableBalance = item.availableBalance
            helper.setText(R.id.availableCount, availableBalance.formatScaleDownPlain(asset.scale))
            helper.setText(R.id.frozenCount, item.lockedBalance.formatBalance().formatCount(asset.scale))

            // Falls back to hold_long when FiatPrice gives no value for estimatedBtc or when
            // render returns null.
            if (FiatPrice.getInBtc(item.estimatedBtc)?.let { fiatTv.render(it, false) } == null) {
                TextViewUtils.setTextRes(fiatTv, R.string.hold_long)
            }
        }

        // Set both ways on every bind, because a recycled view may still carry the marker and
        // click listener of an earlier row.
        val assetOff = helper.getView<View>(R.id.assetOff)
        // Shown only when the feature is enabled, the account is flagged off-market and the symbol
        // is not BOX4.
        if (offMarketEnabled && item.offMarket && asset.symbol != "BOX4") {
            assetOff.setVisible()
            assetOff.setOnClickListener { view -> this.showOffMarketTip(assetOff, view) }
        } else {
            assetOff.setGone()
        }

    }



    /**
     * Also hides the off-market marker, so a recycled view showing placeholders does not keep it.
     */
    private fun showPlaceholders(helper: BaseViewHolder, fiatTv: TextView) {
        helper.setImageResource(R.id.assetIcon, R.drawable.coin_placeholder)
        helper.setText(R.id.assetName, R.string.hold_long)
        helper.setText(R.id.availableCount, R.string.hold_long)
        helper.setText(R.id.frozenCount, R.string.hold_long)
        helper.setText(R.id.fiatTitle, R.string.hold_long)
        TextViewUtils.setTextRes(fiatTv, R.string.hold_long)
        helper.getView<View>(R.id.assetOff).setGone()
    }

    /**
     * The row's context must be an AbsActivity for this cast to succeed. The dialog's last
     * argument is the action that opens the help article.
     */
    private fun showOffMarketTip(parent: View, v: View) {
        DialogUtils.showConfirmDialog(
            parent.context as AbsActivity,
            AppUtils.getStringRes(R.string.hint_str),
            AppUtils.getStringRes(R.string.asset_off_tip),
            AppUtils.getStringRes(R.string.str_i_know),
            null,
            AppUtils.getStringRes(R.string.str_detail),
            { openOffMarketArticle(parent, it) },
        )
    }

    /**
     * The article address is passed through localizeZendeskUrlLang before opening. The context
     * must be an Activity.
     */
    private fun openOffMarketArticle(parent: View, v: View) {
        val url = "https://help.example/hc/zh-cn/articles/8424354420761"
        ActivityLauncher.openUrl(parent.context as Activity, url.localizeZendeskUrlLang())
    }
}
