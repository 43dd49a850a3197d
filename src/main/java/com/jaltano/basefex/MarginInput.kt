/*
 * A margin request for one symbol; when left null, `leverage` and `margin` are omitted by Gson's
 * default serialization.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class MarginInput(
    @SerializedName("symbol") val symbol: String,
    @SerializedName("leverage") val leverage: String? = null,
    @SerializedName("isCross") val isCross: Boolean,
    @SerializedName("margin") val margin: String? = null,
)
