/*
 * Gson model that pairs a symbol with its rank, read from the JSON key "ranking".
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class ADLRanking(
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("ranking")
    val rank: String
)
