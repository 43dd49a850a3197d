/*
 * Gson target for one order fill of a strategy, holding its side, time, id, amount, value, price
 * and fee as strings, plus base and quote assets.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class StrategyTradesDetail {
    /**
     * Gson sets this to null for a side value that matches no constant.
     */
    @SerializedName("side")
    var side: StrategyTradeSide? = null

    @SerializedName("created_at")
    var time: Date? = null

    @SerializedName("id")
    var id = ""

    @SerializedName("amount")
    var amount = ""

    @SerializedName("value")
    var value = ""

    @SerializedName("price")
    var price = ""

    @SerializedName("fee")
    var fee = ""

    /**
     * Both assets start as fresh objects, so they are non-null even when the JSON omits them.
     */
    @SerializedName("base_asset")
    var baseAsset = BasicAsset()

    @SerializedName("quote_asset")
    var quoteAsset = BasicAsset()
}
