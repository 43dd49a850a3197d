/*
 * Gson-mapped depth snapshot with bids and asks held as string-to-string maps.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

/**
 * The to field and both maps are mutable, so a holder can update them in place.
 */
data class Depth(
        @SerializedName("from")
        val from: Long?,
        @SerializedName("to")
        var to: Long,
        @SerializedName("bids")
        val bids: MutableMap<String, String>,
        @SerializedName("asks")
        val asks: MutableMap<String, String>
) {
}
