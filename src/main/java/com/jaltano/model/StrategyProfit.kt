/*
 * One profit entry: its time, profit, yield rate and arbitrage count. Every field but the time is
 * text, count defaults to "0" and asset defaults to an empty BasicAsset.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.util.Date

class StrategyProfit {
    @SerializedName("created_at") var time: Date? = null     // 时间
    @SerializedName("profit") var profit = ""     // 收益
    @SerializedName("yield") var rate = ""                   // 收益率
    @SerializedName("count") var count = "0"              // 套利次数
    @SerializedName("asset") var asset = BasicAsset() // 币种
}
