/*
 * Gson target for one ranking row: user, customer id, market name and annual yield, kept as
 * strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class StrategyRank {
    @SerializedName("user")
    var user = ""

    @SerializedName("customer_id")
    var cid = ""

    @SerializedName("market_name")
    var pair = ""

    @SerializedName("annual_yield_rate")
    var yearYield = ""
}
