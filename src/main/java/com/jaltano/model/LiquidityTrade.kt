/*
 * Holds one liquidity change in a market as Gson reads it from JSON. It has nested base and quote
 * assets, a creation time, and string values for share, share change, base and quote amount
 * changes, and rewards.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class LiquidityTrade: Serializable {
    @SerializedName("base_asset")
    var baseAsset: LiquidityAsset? = null

    @SerializedName("quote_asset")
    var quoteAsset: LiquidityAsset? = null

    @SerializedName("created_at")
    var time: Date? = null

    @SerializedName("market_uuid")
    var uuid: String = ""

    @SerializedName("market_name")
    var name: String = ""

    /**
     * Kept as a raw string, not an enum, so any value the server sends is accepted.
     */
    @SerializedName("type")
    var type: String = ""

    @SerializedName("share")
    var share: String = ""

    @SerializedName("delta_share")
    var deltaShare: String = ""

    @SerializedName("delta_base_amount")
    var baseAmount: String = ""

    @SerializedName("delta_quote_amount")
    var quoteAmount: String = ""

    @SerializedName("base_reward")
    var baseReward: String = ""

    @SerializedName("quote_reward")
    var quoteReward: String = ""
}
