/*
 * Gson-mapped, serializable record for one asset within concepts. It covers identity, logo URL,
 * price, cap, 24-hour and n-hour changes, volume, turnover, link and trading-pair name. All of
 * these are strings that default to empty, so a missing key reads as empty text.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConceptAsset : Serializable {
    /**
     * Integer IDs of the concepts this asset belongs to, while Concept.id is a string; null when
     * absent.
     */
    @SerializedName("concept_ids")
    var inConcepts: Array<Int>? = null

    // 项目ID
    @SerializedName("id")
    var guid: String = ""
    // 项目名称
    @SerializedName("name")
    var name: String = ""
    // 项目符号
    @SerializedName("symbol")
    var symbol: String = ""
    // logo资源地址
    @SerializedName("logo_url")
    var logo: String = ""

    // 价格/市值
    @SerializedName("price")
    var price: String = ""
    @SerializedName("market_cap")
    var cap: String = ""

    // 24小时 涨跌值/涨跌幅
    @SerializedName("price_change_24h")
    var priceChange24H: String = ""
    @SerializedName("price_change_percentage_24h")
    var priceChangeP24H: String = ""

    // 24小时 最大值/最小值
    @SerializedName("price_high_24h")
    var high24H : String = ""
    @SerializedName("price_low_24h")
    var low24H  : String = ""

    // 24小时 交易额
    @SerializedName("total_volume_24h")
    var volume24H: String = ""

    // 过去n小时 涨跌值/涨跌幅
    @SerializedName("price_change")
    var priceChange: String = ""
    /**
     * Percentage change over the same n-hour window as priceChange.
     */
    @SerializedName("price_change_percentage")
    var priceChangeP: String = ""

    // 过去n小时 交易额
    @SerializedName("total_volume")
    var volume: String = ""

    // 换手率
    @SerializedName("turnover_rate")
    var turnOverRate: String = ""

    // 链接
    @SerializedName("link")
    var link: String = ""

    // 交易对名称
    @SerializedName("trade_name")
    var pairName: String = ""
}
