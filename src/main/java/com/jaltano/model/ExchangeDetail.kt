/*
 * Maps one exchange record from JSON: the asset symbol and logo, the amounts, a type string, the
 * creation time, and a state enum that is null when the state name is unknown.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ExchangeDetail(
        @SerializedName("asset_symbol")
        val symbol: String,
        @SerializedName("asset_logo")
        val logo: String,
        @SerializedName("one_amount")
        val one: String,
        @SerializedName("amount")
        val amount: String,
        @SerializedName("state")
        val state: ExchangeState?,
        @SerializedName("type")
        val type: String,
        @SerializedName("created_at")
        val time: Date
)
