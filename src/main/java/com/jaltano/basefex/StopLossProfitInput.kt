/*
 * Pairs a symbol with stop and loss values as strings, under Gson's JSON keys.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class StopLossProfitInput(
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("stop")
    val stop: String,
    @SerializedName("loss")
    val loss: String
)
