/*
 * Holds one currency account record that Gson decodes from JSON, with every balance, margin, rate
 * and leverage kept as a String that callers must parse themselves. Each SerializedName fixes the
 * JSON key separately from the Kotlin property name.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

/**
 * As a data class, records with equal strings compare equal, and copy() can derive an updated
 * record.
 */
data class Cash(
        @SerializedName("id")
        val id: String,
        @SerializedName("userId")
        val userId: String,
        @SerializedName("currency")
        val currency: String,
        @SerializedName("balances")
        val balances: String,
        @SerializedName("available")
        val available: String,
        @SerializedName("margin")
        val margin: String,
        @SerializedName("orderMargin")
        val orderMargin: String,
        @SerializedName("positionValue")
        val positionValue: String,
        @SerializedName("leverage")
        val leverage: String,
        @SerializedName("marginBalances")
        val marginBalances: String,
        @SerializedName("unrealizedPnl")
        val unrealizedPnl: String,
        @SerializedName("marginRate")
        val marginRate: String,
        @SerializedName("positionMargin")
        val positionMargin: String
)
