/*
 * Gson target holding a strategy's min and max profit rate and its minimum investment, as strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class StrategyRate {
    @SerializedName("min_profit_rate")
    var minRate = ""

    @SerializedName("max_profit_rate")
    var maxRate = ""

    @SerializedName("min_invest")
    var minInvest = ""
}
