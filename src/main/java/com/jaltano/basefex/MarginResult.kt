/*
 * A margin reply mapped by Gson, holding leverage, margin and liquidation price as unparsed
 * strings.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class MarginResult(
    @SerializedName("leverage") val leverage: String,
    @SerializedName("margin") val margin: String,
    @SerializedName("liquidatePrice") val liquidatePrice: String,
)
