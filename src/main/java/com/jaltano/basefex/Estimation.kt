/*
 * Holds a JSON object that Gson maps by the @SerializedName keys. It pairs each figure's new value
 * with its old one for available funds, liquidation price, margin, risk, leverage and risk limit.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

/**
 * Every value stays a string, so callers must parse it before doing any arithmetic or comparing
 * old and new figures.
 */
data class Estimation(
    @SerializedName("newAvailable")
    val newAvailable: String,
    @SerializedName("newLiqPrice")
    val newLiqPrice: String,
    @SerializedName("newMargin")
    val newMargin: String,
    @SerializedName("newRisk")
    val newRisk: String,
    @SerializedName("newLeverage")
    val newLeverage: String,
    @SerializedName("oldAvailable")
    val oldAvailable: String,
    @SerializedName("oldLiqPrice")
    val oldLiqPrice: String,
    @SerializedName("oldMargin")
    val oldMargin: String,
    @SerializedName("oldRisk")
    val oldRisk: String,
    @SerializedName("oldLeverage")
    val oldLeverage: String,
    @SerializedName("newRiskLimit")
    val newRiskLimit: String,
    @SerializedName("oldRiskLimit")
    val oldRiskLimit: String
)
