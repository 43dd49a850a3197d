/*
 * Binds one spot pair to a search row showing base/quote names, optional leverage and mark badges,
 * last price scaled to the quote precision, and the signed 24h change coloured by direction. The
 * favourite checkbox reads from and writes to the shared FavouriteMarkets instance, keyed by pair
 * uuid.
 */
package com.jaltano.ui.index

import android.annotation.SuppressLint
import android.widget.CheckBox
import android.widget.TextView
import bigone.api.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaltano.model.AssetPair
import com.jaltano.model.MyAssetPair
import app.shell.FavouriteMarkets
import app.util.AppUtils
import app.util.formatScaled
import app.util.setGone
import app.util.setVisible
import util.tickerChangeText
import util.toPercentStringSigned

class SearchSpotAdapter : BaseQuickAdapter<MyAssetPair, BaseViewHolder>(R.layout.item_search_asset) {
    private val favorites = FavouriteMarkets.getInstance()

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MyAssetPair) {
        helper.setText(R.id.baseName, item.baseName)
        helper.setText(R.id.quoteName, "/" + item.quoteName)

        // Leverage is looked up by pair name; a null or blank value hides the badge.
        val leverage = favorites.getMarginLeverage(item.name)

        helper.getView<TextView>(R.id.leverageTv).apply {
            if (leverage.isNullOrBlank()) {
                setGone()
            } else {
                setVisible()
            }
            // The text is assigned even when the badge is hidden. For example, leverage "5" reads
            // "5X".
            text = "${leverage}X"
        }

        // Marks outside NEW, HOT and DEFI map to blank, which hides the badge.
        val mark = when (item.assetPair.mark) {
            AssetPair.Mark.NEW -> "New"
            AssetPair.Mark.HOT -> "Hot"
            AssetPair.Mark.DEFI -> "DeFi"
            else -> ""
        }

        helper.getView<TextView>(R.id.markTv).apply {
            if (mark.isBlank()) {
                setGone()
            } else {
                setVisible()
            }
            text = mark
        }

        // The text is null when the ticker or its close is missing.
        helper.setText(
            R.id.priceTv, item.ticker?.close?.formatScaled(item.quoteScale.toInt())
        )

        helper.getView<TextView>(R.id.changeTv).apply {
            text = item.ticker?.tickerChangeText?.toPercentStringSigned(showSign = true)
            setTextColor(AppUtils.getThemeColor(!text.contains("-")))
        }

        val adapter = this
        helper.getView<CheckBox>(R.id.searchFav).apply {
            // The listener is removed first so that setting isChecked on a recycled row doesn't
            // fire the previous item's listener and change that item's favourite.
            setOnCheckedChangeListener(null)
            isChecked = favorites.isFavourite(item.uuid)
            setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked)
                    adapter.favorites.addFavourite(item.uuid)
                else
                    adapter.favorites.removeFavourite(item.uuid)
            }
        }
    }
}
