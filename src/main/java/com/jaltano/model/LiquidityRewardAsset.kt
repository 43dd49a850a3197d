/*
 * Describes one reward asset as Gson reads it: dates, symbol, logo, scale, and amounts and yields
 * as strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class LiquidityRewardAsset: Serializable {
    @SerializedName("created_at")
    var create: Date? = null

    @SerializedName("end_at")
    var end: Date? = null

    @SerializedName("start_at")
    var start: Date? = null

    @SerializedName("symbol")
    var symbol: String = ""

    @SerializedName("logo")
    var logo: String = ""

    @SerializedName("scale")
    var scale: Int = 8

    @SerializedName("amount")
    var amount: String = ""

    @SerializedName("7d_yield")
    var yield7D: String = ""

    @SerializedName("24h_yield")
    var yield24H: String = ""

    @SerializedName("total_reward_amount")
    var totalReward: String = ""
}
