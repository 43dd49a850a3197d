/*
 * Serializable lists of price strings for each of four assets.
 */
package com.jaltano.otc

import java.io.Serializable

interface IPublishAdsAssetPrice: Serializable {
    val btc: List<String>
    val usdt: List<String>
    val eth: List<String>
    val eos: List<String>
}
