/*
 * Holds a cross flag plus leverage and margin strings that may be null, mapped to JSON keys by
 * Gson.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class EstimationInput(
    @SerializedName("isCross")
    val isCross: Boolean,
    @SerializedName("leverage")
    val leverage: String?,
    @SerializedName("margin")
    val margin: String?
)
