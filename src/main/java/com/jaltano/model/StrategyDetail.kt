/*
 * Extends MyStrategy with the fields of one strategy's detail view. These are its current and
 * initial asset lists, its open orders and its profit figures as strings. The lists and orders
 * stay null when the JSON omits them, and the string fields default to empty.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class StrategyDetail : MyStrategy() {
    @SerializedName("current_assets") var curAsset: List<StrategyAsset>? = null    // 当前资产
    @SerializedName("invest_assets") var investAsset: List<StrategyAsset>? = null   // 初始资产
    @SerializedName("orders") var orders: StrategyOrder? = null    // 策略挂单
    @SerializedName("profit") var profit = ""                         // 总收益
    @SerializedName("float_profit") var floatProfit = ""              // 浮动收益
    @SerializedName("init_price") var initPrice = ""                   // 初始价格
    @SerializedName("withdrawn_profit") var withdrawnProfit = ""    // 已提取利润
}
