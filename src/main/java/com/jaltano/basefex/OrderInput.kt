/*
 * Describes an order request whose fields Gson maps to the JSON keys named in each
 * @SerializedName. Amounts and prices are kept as strings, and the trigger and profit settings are
 * nested objects that may be null.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

/**
 * Callers must pass price, conditional and profitConfig, though each may be null; only profit can
 * be left out.
 */
data class OrderInput(
    @SerializedName("size")
    val size: String,
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("side")
    val side: String,
    @SerializedName("price")
    val price: String?,
    @SerializedName("reduceOnly")
    val reduceOnly: Boolean,
    @SerializedName("conditional")
    val conditional: Conditional?,
    @SerializedName("profitConfig")
    val profitConfig: ProfitConfig?,
    @SerializedName("profit")
    val profit: ProfitConfigV2? = null
) {
    /**
     * Groups a stop leg and a loss leg, each with a nullable value, price type and type; only
     * symbol is required.
     */
    data class ProfitConfig(
        @SerializedName("symbol")
        val symbol: String,
        @SerializedName("stop")
        val stop: String?,
        @SerializedName("stopPriceType")
        val stopPriceType: String?,
        @SerializedName("stopType")
        val stopType: String?,
        @SerializedName("loss")
        val loss: String?,
        @SerializedName("lossPriceType")
        val lossPriceType: String?,
        @SerializedName("lossType")
        val lossType: String?
    )

    /**
     * Only Kotlin callers that leave out type get the REACH default.
     */
    data class Conditional(
        @SerializedName("type")
        val type: String? = "REACH",
        @SerializedName("price")
        val price: String,
        @SerializedName("priceType")
        val priceType: String
    )
}
