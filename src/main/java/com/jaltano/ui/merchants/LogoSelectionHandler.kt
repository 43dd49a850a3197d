/*
 * Applies a chosen merchant logo's token to the form. It shows the logo for the current theme
 * along with the symbol and name, stores the symbol as the token type, then refreshes everything
 * that depends on it. setTokenType must run first, because the rate display, the unit label and
 * the scale lookup all read the token type back from the activity.
 */
package com.jaltano.ui.merchants

import android.widget.ImageView
import android.widget.TextView
import bigone.api.R.id as ViewIds
import app.util.AppUtils
import app.util.loadImage
import bigone.api.R
import com.jaltano.model.OTCMerchantsLogo

internal class LogoSelectionHandler(
        private val activity: PublishAndEditAdsActivity,
) : (OTCMerchantsLogo) -> Unit {
    override fun invoke(it: OTCMerchantsLogo) {
        activity.findViewById<ImageView>(ViewIds.logoIma).loadImage(
                AppUtils.selectThemePath(it.logoDefault, it.logoWhitet),
        )
        activity.findViewById<TextView>(ViewIds.tv_coin_type).text = it.symbol
        activity.findViewById<TextView>(ViewIds.tv_coin_name).text = it.name
        PublishAndEditAdsActivity.setTokenType(activity, it.symbol)
        PublishAndEditAdsActivity.updateRateDisplay(
                activity,
                PublishAndEditAdsActivity.getPriceSource(activity),
                PublishAndEditAdsActivity.getTokenType(activity),
                PublishAndEditAdsActivity.getFormulaRate(activity)
        )
        activity.findViewById<InputView>(ViewIds.totalAmountInput)
                .findViewById<TextView>(R.id.rightUnit)
                .text = PublishAndEditAdsActivity.getTokenType(activity)
        // If no OTC market has an asset symbol equal to the token type, !! throws
        // NullPointerException. Otherwise the total amount input takes that market's asset scale.
        activity.findViewById<InputView>(ViewIds.totalAmountInput).scale =
                PublishAndEditAdsActivity.getOtcMarkets(activity)
                        .firstOrNull { market ->
                            market.assetSymbol == PublishAndEditAdsActivity.getTokenType(activity)
                        }!!
                        .assetScale
        PublishAndEditAdsActivity.invokeInitCurrencies(activity)
        PublishAndEditAdsActivity.invokeUpdateCnyVisibility(activity)
    }
}
