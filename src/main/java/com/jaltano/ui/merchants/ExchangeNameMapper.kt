/*
 * Maps each price source to the exchange name string used for it. The when has no else branch, so
 * every enum constant must have a mapping.
 */
package com.jaltano.ui.merchants

internal class ExchangeNameMapper : (PublishAndEditAdsActivity.PriceSource) -> String {
    override fun invoke(it: PublishAndEditAdsActivity.PriceSource): String {
        return when (it) {
            PublishAndEditAdsActivity.PriceSource.HUOBI -> "huobi"
            PublishAndEditAdsActivity.PriceSource.COINMARKETCAP -> "Coinmarketcap"
            PublishAndEditAdsActivity.PriceSource.BINANCE -> "Binance"
        }
    }
}
