/*
 * Holds one trading strategy as read from and written to JSON through Gson, with each property
 * bound to a wire key by its SerializedName. Most amounts and rates are kept as strings, while the
 * scale fields are integers and the categories are nullable enums. The few functions only derive
 * values from these properties: the quote part of the market name, and whether followType marks a
 * follow or a carry strategy.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Open for subclassing and Serializable, so every field type, including the nested list and object
 * types, must be serializable for Java serialization of an instance to succeed.
 */
open class MyStrategy : Serializable {
    @SerializedName("id")
    var id = "" //策略id
    @SerializedName("market_uuid")
    var uuid = "" // 产品id
    @SerializedName("market_name")
    var name = "" // 产品名称
    @SerializedName("min_price")
    var minPrice = "" //下部边界
    @SerializedName("max_price")
    var maxPrice = "" //上部边界
    @SerializedName("loss_price")
    var tpLoss = "" //止损价
    @SerializedName("profit_price")
    var tpProfit = "" //止盈价
    @SerializedName("trigger_price")
    var triggerPrice = "" //触发价格
    @SerializedName("arbitrage_cnt")
    var argCnt = "0" //套利次数
    @SerializedName("deal_count")
    var dealCount = "0" //成交次数
    @SerializedName("count")
    var count = "20" //格子数
    @SerializedName("follow_sharing_ratio")
    var followRate = "" //收益分成
    @SerializedName("follow_gain")
    var followGain = "" //分成收益
    @SerializedName("follow_pay")
    var followPay = "" //已付分红
    @SerializedName("yield_rate")
    var rate = "" //收益率
    @SerializedName("strategy_yield")
    var perRate = "" //策略收益率
    @SerializedName("annual_yield")
    var yearYield = "" //年化收益率

    @SerializedName("price")
    var price = ""
    @SerializedName("base_scale")
    var baseScale = 8
    @SerializedName("quote_scale")
    var quoteScale = 8

    @SerializedName("total_profit")
    var totalProfit = ""
    @SerializedName("invest_value")
    var invest = ""
    @SerializedName("min_profit_rate")
    var minRate = ""
    @SerializedName("max_profit_rate")
    var maxRate = ""
    @SerializedName("price_scale")
    var priceScale = ""
    @SerializedName("market_quote_scale")
    var martQuoteScale = 8 //精度
    @SerializedName("take_profit_ratio")
    var profitRatio = ""
    @SerializedName("safety_orders")
    var safetyOrders = ""
    @SerializedName("volume_scale")
    var volumeScale = ""
    @SerializedName("stop_loss")
    var martSL = "" //止损
    @SerializedName("stop_profit")
    var martSP = "" //止盈
    @SerializedName("name")
    var prodName = "" //产品名称
    @SerializedName("rebalance_count")
    var smartRBTime = "" //再平衡次数
    @SerializedName("rebalance_condition")
    var smartRBCond = "" //再平衡触发
    @SerializedName("total_share")
    var totalShare = ""
    @SerializedName("total_value")
    var totalValue = ""
    @SerializedName("invest_share")
    var investShare = ""

    /**
     * Splits name on "-" and returns the second piece: "BTC-USDT" gives "USDT", "A-B-C" gives "B",
     * and a name with no dash gives an empty string.
     */
    fun getQuoteName(): String {
        return name.split("-").getOrNull(1) ?: ""
    }

    @SerializedName("type")
    var type: StrategyType? = null

    @SerializedName("price_scale_model")
    var priceScaleModel: MartingaleModel? = null

    @SerializedName("stop_profit_model")
    var martSPModel: MartingaleModel? = null

    @SerializedName("rebalance_type")
    var smartRBType: RebalanceModel? = null

    @SerializedName("stat")
    var status: StrategyStatus? = null

    @SerializedName("hold_assets")
    var assets: List<HoldingAssets>? = null
    @SerializedName("invest_plan")
    var investPlan: BoxInvestPlan? = null
    @SerializedName("created_at")
    var createTime: Date? = null
    @SerializedName("stopped_at")
    var stopTime: Date? = null
    @SerializedName("model")
    var model: StrategyModel? = null
    @SerializedName("follow_type")
    var followType: StrategyFollow? = null

    /**
     * A null followType makes both this check and isCarry return false.
     */
    fun isFollow(): Boolean {
        return followType == StrategyFollow.FOLLOW
    }

    fun isCarry(): Boolean {
        return followType == StrategyFollow.CARRY
    }
}
