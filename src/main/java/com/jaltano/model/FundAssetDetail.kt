/*
 * Holds one asset ledger entry read by Gson and typed as an IAssetDetail. Gson parses time into a
 * java.util.Date, and delta_balance goes to deltaBalance.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * kind is nullable, and Gson yields null when a kind string matches no FundKind constant.
 */
data class FundAssetDetail(
        @SerializedName("time")
        var time: Date,
        @SerializedName("symbol")
        var symbol: String,
        @SerializedName("balance")
        var balance: String,
        @SerializedName("delta_balance")
        var deltaBalance: String,
        @SerializedName("category")
        var category: Category?,
        @SerializedName("kind")
        var kind: FundKind?,
        @SerializedName("memo")
        var memo: String?
)  : IAssetDetail()
