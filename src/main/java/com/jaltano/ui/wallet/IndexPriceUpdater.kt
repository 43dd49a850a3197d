/*
 * Function object subscribed by CofferDualDetailActivity to the dual boards. It writes each board
 * matching expAssetSymbol into the dual_index view as symbol, label and dollar price at two
 * decimals.
 */
package com.jaltano.ui.wallet

import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.formatPrice
import bigone.api.R
import com.jaltano.model.DualExponent

internal class IndexPriceUpdater(private val expAssetSymbol: String, private val activity: CofferDualDetailActivity) :
    (List<DualExponent>) -> Unit {

    override fun invoke(boards: List<DualExponent>) {
        for (board in boards) {
            // With several matching boards the last one wins. With none, the view is left
            // unchanged.
            if (board.expAsset.symbol == expAssetSymbol) {
                val indexPriceTextView: TextView = activity.findViewById(ViewIds.dual_index)
                indexPriceTextView.text =
                    "$expAssetSymbol ${activity.getString(R.string.dual_index)}: $${board.price.formatPrice(2)}"
            }
        }
    }
}
