/*
 * Strategy list reply: total profit and total worth as text, and the MyStrategy entries, which
 * default to an empty list.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class StrategyMD {
    @SerializedName("total_profit") var totalProfit = ""          // 总收益
    @SerializedName("total_amount") var totalAmount = ""         // 总身价
    @SerializedName("strategies") var strategies: List<MyStrategy> = listOf()     // 策略列表
}
