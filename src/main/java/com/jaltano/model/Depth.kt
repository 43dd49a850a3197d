package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * Order book of a spot pair from the REST API: the price levels of each side, in the order the
 * server sent them (the contract order book is com.jaltano.basefex.Depth).
 */
data class Depth(
        @SerializedName("bids")
        val bids: List<PriceQuantity>,
        @SerializedName("asks")
        val asks: List<PriceQuantity>
)
