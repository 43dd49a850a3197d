/*
 * Holds one grid-trading strategy as Gson reads it from JSON, with each field matched to the key
 * in its SerializedName annotation. It is Serializable, so the whole object can be written out as
 * one. Prices, rates and counts are kept as the server's text rather than as numbers.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Strategy : Serializable {
    @SerializedName("is_recommend") var isRecommend = false         // 是否为推荐策略
    /**
     * Gson matches enum constants by name, so the JSON value must be exactly ARITHMETIC or
     * GEOMETRIC. Any other value leaves this null.
     */
    @SerializedName("model") var model: StrategyModel? = null       // 做单模式
    @SerializedName("type") var type: StrategyType? = null          // 策略类型
    /**
     * This field has no SerializedName, so Gson uses the field name bestYield as its JSON key.
     */
    var bestYield = ""                                              // 最佳收益
    @SerializedName("id") var id = ""                              // 策略ID
    @SerializedName("market_uuid") var uuid = ""                    // 配对ID
    @SerializedName("market_name") var name = ""                          // 配对详标题
    @SerializedName("base_asset") var baseAsset = BasicAsset()     // 基础货币
    @SerializedName("quote_asset") var quoteAsset = BasicAsset()    // 计价货币
    @SerializedName("7d_yield_rate") var yield = ""                 // 7日回报率
    /**
     * The no-arg construction runs these initializers, so both scales stay 8 when the JSON omits
     * them.
     */
    @SerializedName("base_scale") var baseScale = 8                 // 基础货币精度
    @SerializedName("quote_scale") var quoteScale = 8               // 计价货币精度
    /**
     * This is a string, not an Int, and it reads "20" when absent.
     */
    @SerializedName("count") var count = "20"                   // 网格数量
    @SerializedName("price") var price = ""                         // 现价
    @SerializedName("min_price") var minPrice = ""                  // 最小价格
    @SerializedName("max_price") var maxPrice = ""                  // 最大价格
    @SerializedName("min_profit_rate") var minProfitRate = ""       // 最小利润率
    @SerializedName("max_profit_rate") var maxProfitRate = ""       // 最大利润率
}
