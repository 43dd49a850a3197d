/*
 * Holds one exchange instrument's contract settings as read from JSON by Gson, where each
 * SerializedName key ties a property to its wire field so Kotlin names can change without changing
 * parsing. Implementing Serializable lets instances travel through Java serialization.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Prices, steps, limits, margins and the multiplier stay as strings, so callers must parse them
 * before doing arithmetic; only the three precision counts are Int, and enable and isInverse are
 * the only Booleans.
 */
data class Symbol(
        @SerializedName("symbol")
        val symbol: String,

        @SerializedName("baseCurrency")
        val baseCurrency: String,

        @SerializedName("baseName")
        val baseName: String,

        @SerializedName("enable")
        val enable: Boolean,

        @SerializedName("quoteCurrency")
        val quoteCurrency: String,

        @SerializedName("settleCurrency")
        val settleCurrency: String,

        @SerializedName("priceStep")
        val priceStep: String,

        @SerializedName("priceMin")
        val priceMin: String,

        @SerializedName("maxRiskLimit")
        val maxRiskLimit: String,

        @SerializedName("maintenanceMargin")
        val maintenanceMargin: String,

        @SerializedName("pricePrecision")
        val pricePrecision: Int,

        @SerializedName("valuePrecision")
        val valuePrecision: Int,

        @SerializedName("feePrecision")
        val feePrecision: Int,

        @SerializedName("minRiskLimit")
        val minRiskLimit: String,

        @SerializedName("riskLimit")
        val riskLimit: String,

        @SerializedName("isInverse")
        val isInverse: Boolean,

        @SerializedName("riskStep")
        val riskStep: String,

        @SerializedName("initialMargin")
        val initialMargin: String,

        @SerializedName("multiplier")
        val multiplier: String

) : Serializable
