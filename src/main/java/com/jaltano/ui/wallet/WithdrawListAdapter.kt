/*
 * Binds one wallet account per row of a coin list for choosing an asset to withdraw. Each row
 * shows the asset's logo, symbol and name, the BTC value when one can be computed, and the
 * available balance. The change column is hidden.
 */
package com.jaltano.ui.wallet

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import bigone.api.R
import app.util.getDefaultLogoUrl
import app.util.loadCoinIcon
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.model.AcctValuatedAccount

class WithdrawListAdapter : BaseAdapter<AcctValuatedAccount, BaseViewHolder>
(R.layout.item_coin_list) {

    override fun convert(holder: BaseViewHolder, item: AcctValuatedAccount) {
        val asset = item.asset

        holder.getView<ImageView>(R.id.item_coin_logo).loadCoinIcon(asset.logo?.getDefaultLogoUrl())
        holder.setText(R.id.item_coin_name, asset.symbol)
        holder.setText(R.id.item_coin_volume, asset.name)

        // FiatPrice.getInBtc can return null. The value is rendered only when present, and the
        // next line hides the view otherwise.
        val inBtc = FiatPrice.getInBtc(item.estimatedBtc)
        inBtc?.also { btcPrice ->
            holder.getView<TextView>(R.id.item_coin_fiat).render(btcPrice)
        }

        // setVisible(id, false) makes the view INVISIBLE rather than GONE. The row keeps its
        // space, so columns stay aligned whether or not a BTC value exists.
        holder.setVisible(R.id.item_coin_fiat, inBtc != null)

        // The balance is printed with toPlainString so it never shows in exponent form. The end
        // margin the layout gives this view is set to zero.
        holder.getView<TextView>(R.id.item_coin_price).apply {
            setText(item.availableBalance.toPlainString())
            (layoutParams as ViewGroup.MarginLayoutParams).setMarginEnd(0)
        }

        // setGone(id, false) sets this view to GONE, so it takes no space in the row.
        holder.setGone(R.id.item_coin_change, false)

    }

}
