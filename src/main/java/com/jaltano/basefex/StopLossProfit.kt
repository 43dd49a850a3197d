/*
 * Holds stop and loss profit values for one symbol as strings, mapped by Gson.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class StopLossProfit(
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("stopProfit")
    val stopProfit: String,
    @SerializedName("lossProfit")
    val lossProfit: String
)
