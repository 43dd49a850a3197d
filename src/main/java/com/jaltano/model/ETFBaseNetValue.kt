package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * The base net value of one ETF market, as listed for all ETF markets at once.
 */
data class ETFBaseNetValue(
    @SerializedName("market_name") val marketName: String?,
    @SerializedName("base_net_value") val baseNetValue: String?
)
