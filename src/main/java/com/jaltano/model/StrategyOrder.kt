/*
 * Open orders of one strategy. Buys and sells are string lists that stay null when absent, and the
 * derived price and initial total are kept as text.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class StrategyOrder {
    @SerializedName("buys") var buys: List<String>? = null              // 被买入
    @SerializedName("sells") var sells: List<String>? = null            // 被卖出
    @SerializedName("latest_price") var price = ""                          // 推算现价
    @SerializedName("place_amount") var amount = ""                         // 初始投资总额
}
