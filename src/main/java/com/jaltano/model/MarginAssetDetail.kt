/*
 * Holds one margin asset entry as a data class of IAssetDetail, with symbol, market, balance and
 * amount as strings, a scale and a time. Gson matches the nullable kind and memo enums by constant
 * name, and an unknown name leaves the field null.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class MarginAssetDetail (
        @SerializedName("asset_symbol")
        var symbol: String,

        @SerializedName("market_name")
        var marketName: String,

        @SerializedName("balance")
        var balance: String,

        @SerializedName("amount")
        var amount: String,

        @SerializedName("scale")
        var scale: Int,

        @SerializedName("kind")
        var kind: MarginKind?,

        @SerializedName("memo")
        var memo: MarginMemo?,

        @SerializedName("time")
        var time: Date
) : IAssetDetail()
