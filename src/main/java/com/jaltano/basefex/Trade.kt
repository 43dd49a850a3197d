/*
 * Holds one trade record read from JSON by Gson, with id, symbol, price, size, side and currency
 * declared non-null and every other field nullable.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The null defaults apply only when Kotlin code omits those arguments; pnl has no default, so
 * Kotlin callers must pass it, even as null.
 */
data class Trade(
        @SerializedName("id")
        val id: String,

        @SerializedName("symbol")
        val symbol: String,

        @SerializedName("price")
        val price: String,

        @SerializedName("size")
        val size: String,

        @SerializedName("side")
        val side: String,

        @SerializedName("matchedAt")
        val matchedAt: Long? = null,

        @SerializedName("ts")
        val ts: Long? = null,

        @SerializedName("fee")
        val fee: String? = null,

        @SerializedName("feeRate")
        val feeRate: String? = null,

        @SerializedName("notional")
        val notional: String? = null,

        @SerializedName("orderId")
        val orderId: String? = null,

        @SerializedName("currency")
        val currency: String,

        @SerializedName("pnl")
        val pnl: String?

): Serializable
