/*
 * Serializable Gson model of one market entry: nested base and quote assets, an optional reward
 * list, and numeric amounts kept as strings. Every field except platRewards has a non-null
 * default, so a missing key leaves an empty string, a fresh asset or a scale of 8.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Liquidity : Serializable {

    @SerializedName("plat_yields")
    var platRewards: List<com.jaltano.model.LiquidityRewardAsset>? = null

    @SerializedName("market_uuid")
    var uuid: String = ""

    @SerializedName("market_name")
    var name: String = ""

    @SerializedName("base_asset")
    var baseAsset = com.jaltano.model.LiquidityAsset()

    @SerializedName("quote_asset")
    var quoteAsset = com.jaltano.model.LiquidityAsset()

    @SerializedName("total_lock")
    var totalLock: String = ""

    @SerializedName("base_lock")
    var baseLock: String = ""

    @SerializedName("quote_lock")
    var quoteLock: String = ""

    /**
     * A Kotlin property name cannot start with a digit, so the 7d_yield key has to be mapped here.
     */
    @SerializedName("7d_yield")
    var yield7D: String = ""

    @SerializedName("24h_yield")
    var yield24H: String = ""

    @SerializedName("volume")
    var volume: String = ""

    /**
     * Falls back to 8 when the key is absent and is stored apart from baseAsset.scale.
     */
    @SerializedName("base_scale")
    var baseScale: Int = 8

    @SerializedName("quote_scale")
    var quoteScale: Int = 8
}
