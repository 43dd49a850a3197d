/*
 * Wraps a single market UUID, serialized by Gson under the key market_uuid.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class LiquidityUUIDBody (
        @SerializedName("market_uuid")
        var uuid: String
)
