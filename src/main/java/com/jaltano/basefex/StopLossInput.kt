/*
 * Carries stop and loss settings for one symbol, mapped by Gson to the JSON keys in its
 * annotations, with prices kept as strings.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

/**
 * The last three fields are nullable; stopOrderPrice uses the key profitPriceLimitOrder.
 */
data class StopLossInput(
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("stop")
    val stopPrice: String,
    @SerializedName("loss")
    val lossPrice: String,
    @SerializedName("stopType")
    val stopType: String,
    @SerializedName("lossType")
    val lossType: String,
    @SerializedName("stopPriceType")
    val stopPriceType: String,
    @SerializedName("lossPriceType")
    val lossPriceType: String,
    @SerializedName("profitPriceLimitOrder")
    val stopOrderPrice: String?,
    @SerializedName("lossPriceLimitOrder")
    val lossOrderPrice: String?,
    @SerializedName("protectionLevel")
    val protectionLevel: Int?
)
