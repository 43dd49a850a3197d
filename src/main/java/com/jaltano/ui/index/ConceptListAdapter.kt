/*
 * Binds ConceptAsset rows into the item_coin_list layout: icon, symbol, 24h volume, an optional
 * fiat price, price and a change column. The sortType given at construction decides what the
 * change column shows and which field convert copies into priceChangeP24H. Tapping a row looks up
 * a matching pair among the favourite markets' asset pairs and opens its trade page, or shows a
 * toast when none is found.
 */
package com.jaltano.ui.index

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import bigone.api.R
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.adapter.BaseAdapter
import com.jaltano.app.FiatPrice
import com.jaltano.app.render
import com.jaltano.model.ConceptAsset
import com.jaltano.model.MyAssetPair
import app.shell.FavouriteMarkets
import app.util.ActivityLauncher
import app.util.AppUtils
import app.util.formatAmount
import app.util.formatPercent
import app.util.loadCoinIcon
import app.util.setChangeColor
import app.util.toFloatOrDefault

class ConceptListAdapter(sort: Int) : BaseAdapter<ConceptAsset, BaseViewHolder>(
    R.layout.item_coin_list) {

    private var sortType: Int

    init {
        sortType = sort
    }

    private fun openTradePair(it: ConceptAsset, view: View) {
        if (AppUtils.isFastClick(javaClass.simpleName)) {
            return
        }
        // An empty pairName counts as absent; for example, symbol "BTC" with no pair name looks up
        // "BTC-USDT".
        val pairName: String? = it.pairName.takeIf { name -> name.isNotEmpty() }
        val showName: String =
            pairName ?: "${it.symbol}-USDT"
        // The return inside the inline also leaves openTradePair, so the toast below shows only
        // when no pair matches or the pair list is null.
        FavouriteMarkets.getInstance().assetPairs?.find { pair: MyAssetPair -> pair.name == showName }?.also { pair ->
            ActivityLauncher.openTradePage(mContext as Activity, pair, true)
            return
        }
        Toast.makeText(mContext, R.string.str_no_trade, Toast.LENGTH_SHORT).show()
    }

    override fun convert(holder: BaseViewHolder, item: ConceptAsset) {
        (holder.getView<View>(R.id.item_coin_logo) as ImageView).loadCoinIcon(item.logo)
        holder.setText(R.id.item_coin_name, item.symbol)
        // This writes into the item itself, so later binds of the same item see the copied volume.
        if (item.volume24H.isEmpty()) {
            item.volume24H = item.volume
        }

        holder.setText(R.id.item_coin_volume,
            mContext.getString(R.string.str_vol_24h, item.volume24H.formatAmount()))
        // When no fiat price comes back, the fiat view is hidden so it does not show text left
        // over from a recycled row.
        val syblprice = FiatPrice.get("USDT", item.price, FiatPrice.quote, false, false)
        syblprice?.also {
            (holder.getView<View>(R.id.item_coin_fiat) as TextView).render(it)
        }
        holder.setVisible(R.id.item_coin_fiat, syblprice != null)
        holder.setText(R.id.item_coin_price, item.price)

        // Overwrites priceChangeP24H on the item: sortType 0 and 1 take priceChangeP, 2 takes
        // volume, 3 takes turnOverRate, and any other value keeps the item's own value.
        item.priceChangeP24H = when (sortType) {
            0 -> item.priceChangeP
            1 -> item.priceChangeP
            2 -> item.volume
            3 -> item.turnOverRate
            else -> item.priceChangeP24H
        }
        // For sortType 2 the column holds a volume amount, so it is drawn without a sign, colour
        // background or change colouring, and the volume line shows the symbol instead.
        if (sortType == 2) {
            holder.getView<TextView>(R.id.item_coin_change).apply {
                text = item.priceChangeP24H.formatAmount()
                if (AppUtils.isLightTheme) {
                    setTextColor(Color.BLACK)
                }
                background = null
            }
            holder.setText(R.id.item_coin_volume, item.symbol)
        } else {
            holder.getView<TextView>(R.id.item_coin_change).apply {
                text = item.priceChangeP24H.formatPercent(withSign = sortType != 3)
                // The colour comes from the formatted text with "%" removed; for example "-2.50%"
                // parses to -2.5 and gets the falling colour. The sign is left out only when
                // sortType is 3.
                setChangeColor(text.toString().replace("%", "").toFloatOrDefault() >= 0)
            }
        }
        holder.itemView.setOnClickListener { openTradePair(item, it) }
    }

}
