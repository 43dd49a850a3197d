/*
 * Product record filled by Gson through its no-argument constructor, so keys missing from the
 * payload keep these defaults.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class Product {
    @SerializedName("is_ladder_profit")
    var isLadder: Boolean = false
    @SerializedName("id")
    var id: String = ""
    @SerializedName("name")
    var name: String = ""
    @SerializedName("status")
    var status: String = ""
    /**
     * Lock and refund periods stay strings; nothing here parses them.
     */
    @SerializedName("lock_period")
    var lockDays: String = ""
    @SerializedName("refund_period")
    var refundDays: String = ""
    @SerializedName("display_profit_rate")
    var rate: String = ""
    @SerializedName("asset")
    var asset: BasicLogoAsset = BasicLogoAsset()
    @SerializedName("symbol")
    var symbol: String = ""
    /**
     * Read from latest_profit_rate, kept apart from the display rate.
     */
    @SerializedName("latest_profit_rate")
    var mixinRate: String = ""

}
