package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * The current net value of one ETF market, which its trading price is compared against.
 */
data class ETFNetValue(
    @SerializedName("market_name") val marketName: String?,
    @SerializedName("net_value") val netValue: String?
)
