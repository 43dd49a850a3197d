/*
 * Reads a list of price strings under each of the BTC, ETH, EOS and USDT keys; Gson skips any
 * other symbols.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class PublishAdsAssetPrice(
    @SerializedName("BTC")
    override val btc: List<String>,
    @SerializedName("ETH")
    override val eth: List<String>,
    @SerializedName("EOS")
    override val eos: List<String>,
    @SerializedName("USDT")
    override val usdt: List<String>
) : IPublishAdsAssetPrice
