/*
 * Holds one market's liquidity reward record as Gson reads it from JSON, with base and quote
 * LiquidityAsset objects nested inside. It is Serializable, so the whole object can be passed
 * along. Amounts, yields and shares stay strings for callers to parse, and keys absent from the
 * JSON keep their empty defaults.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class LiquidityReward: Serializable {
    @SerializedName("base_asset")
    var baseAsset: LiquidityAsset? = null

    @SerializedName("quote_asset")
    var quoteAsset: LiquidityAsset? = null

    /**
     * Reads the JSON key date, while LiquidityTrade fills its time field from created_at instead.
     */
    @SerializedName("date")
    var time: Date? = null

    @SerializedName("market_uuid")
    var uuid: String = ""

    @SerializedName("market_name")
    var name: String = ""

    @SerializedName("total_lock")
    var totalLock: String = ""

    @SerializedName("total_base_reward")
    var totalBaseReward: String = ""

    @SerializedName("total_quote_reward")
    var totalQuoteReward: String = ""

    @SerializedName("annual_yield")
    var yieldAnnual: String = ""

    @SerializedName("yield")
    var yield: String = ""

    @SerializedName("share")
    var share: String = ""

    @SerializedName("total_share")
    var totalShare: String = ""

    /**
     * Stays 8 when the JSON omits base_scale, and quote_scale below behaves the same way.
     */
    @SerializedName("base_scale")
    var baseScale: Int = 8

    @SerializedName("quote_scale")
    var quoteScale: Int = 8

    @SerializedName("base_reward")
    var baseReward: String = ""

    @SerializedName("quote_reward")
    var quoteReward: String = ""
}
