/*
 * Serializable Gson model of one market record: nullable nested assets, a state enum and a
 * timestamp, plus amounts and ratios kept as strings. Fields that can be null stay null when their
 * keys are missing, and the string fields default to empty.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class LiquidityDetails : Serializable {

    @SerializedName("base_asset")
    var baseAsset: com.jaltano.model.LiquidityAsset? = null

    @SerializedName("quote_asset")
    var quoteAsset: com.jaltano.model.LiquidityAsset? = null

    @SerializedName("state")
    var state: State? = null

    /**
     * Gson parses this with its Date adapter, so the JSON value must match the date format that
     * Gson instance uses.
     */
    @SerializedName("created_at")
    var time: Date? = null

    @SerializedName("market_uuid")
    var uuid: String = ""

    @SerializedName("market_name")
    var name: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("share")
    var share: String = ""

    @SerializedName("delta_share")
    var deltaShare: String = ""

    @SerializedName("delta_base_amount")
    var baseAmount: String = ""

    @SerializedName("delta_quote_amount")
    var quoteAmount: String = ""

    @SerializedName("delta_share_ratio")
    var deltaShareRatio: String = ""

    // Enum for 'state' field
    enum class State {
        /**
         * Gson matches state strings to these constants by exact name, so lowercase values would
         * not map.
         */
        PENDING, TRANSFERRED, FAILED, REFUNDED, SUCCESS
    }
}
