/*
 * Describes one strategy offered for copy-trading, as Gson reads it from JSON, and can be written
 * out as a Serializable object. It links the strategy id and its user to the id of the following
 * customer. It also carries market, price, yield, running and follower figures, all as strings
 * that default to empty.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class StrategyFollows : Serializable {
    /**
     * Gson's configured date handling fills this in, and it stays null when created_at is missing.
     */
    @SerializedName("created_at") var createdAt: Date? = null          // 时间
    /**
     * This flag defaults to false, so the button stays hidden unless the JSON sets display_carry.
     */
    @SerializedName("display_carry") var showCarry = false            // 是否显示手动跟随按钮
    @SerializedName("type") var type: StrategyType? = null             // 策略类型
    @SerializedName("strategy_id") var id = ""                          // 当前策略ID
    @SerializedName("user") var user = ""                               // 当前用户ID
    @SerializedName("customer_id") var cid = ""                        // 跟单用户ID
    @SerializedName("market_uuid") var uuid = ""                        // 配对ID
    @SerializedName("market_name") var pair = ""                           // 配对详标题
    @SerializedName("latest_price") var price = ""                          // 现价
    @SerializedName("min_invest") var minInvest = ""                    // 最小投入
    @SerializedName("annual_yield_rate") var yearYield = ""       // 年化收益率
    @SerializedName("strategy_yield_rate") var gridRate = ""       // 网格收益率
    @SerializedName("arbitrage_count") var profitsCount = ""            // 套利次数
    @SerializedName("running_days") var runningDays = ""                //运行天数
    /**
     * followedCount and followedCountTotal come from separate keys, following_count and
     * all_following_count, so the two can differ.
     */
    @SerializedName("following_count") var followedCount = ""           // 跟随数量
    @SerializedName("follow_sharing_ratio") var followRate = ""       // 跟单方成本分成比例
    @SerializedName("all_following_count") var followedCountTotal = ""  // 总跟随数量
}
