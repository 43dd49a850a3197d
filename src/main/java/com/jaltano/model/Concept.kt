/*
 * Gson-mapped, serializable concept summary. Its id, name, up and down counts, percentage changes
 * and market cap arrive as strings that default to empty. The biggest and smallest movers are
 * nested ConceptAsset objects that stay null when the JSON omits them.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Concept : Serializable {

    // 最大/小涨幅/跌幅
    @SerializedName("change_high_asset")
    var highAsset: ConceptAsset? = null
    /**
     * Asset with the lowest change; stays null when the key is missing.
     */
    @SerializedName("change_low_asset")
    var lowAsset: ConceptAsset? = null

    // 概念ID
    @SerializedName("id")
    var id: String = ""

    // 概念名称
    @SerializedName("name")
    var name: String = ""
    @SerializedName("description")
    var description: String = ""

    // 上涨下跌数量
    @SerializedName("up_assets_count")
    var countUp = ""
    @SerializedName("down_assets_count")
    var countDown = ""

    // 24小时 / 今天 UTC / 今天 BJ
    @SerializedName("change_percentage_24h")
    var changeP24H = ""
    @SerializedName("change_percentage_today")
    var changeUTC = ""
    @SerializedName("change_percentage_beijing_today")
    var changePBJ = ""

    /**
     * Current market cap of the concept, kept as the raw JSON string.
     */
    @SerializedName("current_market_cap")
    var curCap = ""
}
