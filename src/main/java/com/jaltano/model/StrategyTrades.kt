/*
 * Gson target for one strategy trade: its creation time, id and profit string.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class StrategyTrades {
    @SerializedName("created_at")
    var time: Date? = null
    @SerializedName("id")
    var id = ""
    @SerializedName("profit")
    var profit = ""
}
