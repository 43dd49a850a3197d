/*
 * Callback that receives an ADL ranking and shows a matching level icon on the contract order list
 * view. The numeric rank is mapped to one of six rank drawables. Each level has a light-theme and
 * a dark-theme version.
 */
package com.jaltano.ui.index.contract

import org.jetbrains.anko.imageResource
import android.widget.ImageView
import bigone.api.R
import com.jaltano.basefex.ADLRanking
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.toBigDecimalSafe
import java.math.BigDecimal

class AdlRankUpdater(private val view: ContractOrderListView, private val symbolName: String) : ((ADLRanking) -> Unit) {
    override fun invoke(p1: ADLRanking) {
        // The icon is updated only when the view still shows the symbol this updater was created
        // for, so a ranking for another symbol leaves it unchanged. If the view has no symbol, the
        // safe call gives null, which never equals the name, and nothing happens.
        if(view.mSymbol?.symbol == symbolName){
            val rankRaw = p1.rank.toBigDecimalSafe()
            // Pick the ADL level icon (0-5) by rank bucket, themed for light or dark mode
            val iconId = if (rankRaw <= BigDecimal.ZERO) {
                if (AppUtils.isLightTheme) R.drawable.ic_adl_rank_light_0
                else {
                    R.drawable.ic_adl_rank_0
                }
            } else if (rankRaw <= BigDecimal("0.2")) {
                if (AppUtils.isLightTheme) R.drawable.ic_adl_rank_light_1
                else {
                    R.drawable.ic_adl_rank_1
                }

            } else if (rankRaw <= BigDecimal("0.4")) {
                if (AppUtils.isLightTheme) R.drawable.ic_adl_rank_light_2
                else {
                    R.drawable.ic_adl_rank_2
                }
            } else if (rankRaw <= BigDecimal("0.6")) {
                if (AppUtils.isLightTheme) R.drawable.ic_adl_rank_light_3
                else {
                    R.drawable.ic_adl_rank_3
                }

            } else if (rankRaw <= BigDecimal("0.8")) {
                if (AppUtils.isLightTheme) R.drawable.ic_adl_rank_light_4
                else {
                    R.drawable.ic_adl_rank_4
                }

            } else {
                if (AppUtils.isLightTheme) R.drawable.ic_adl_rank_light_5
                else {
                    R.drawable.ic_adl_rank_5
                }
            }
            val adlRankIv = view.findViewById<ImageView>(ViewIds.adlRankIv)
            adlRankIv.imageResource = iconId
        }
    }

}
