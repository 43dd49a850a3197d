package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * No no-arg constructor, so Gson skips initialization; missing keys leave these non-null Strings
 * null.
 */
data class StrategyYield(
    @SerializedName("yield")
    var yield: String,
    @SerializedName("asset_symbol")
    var symbol: String
)
