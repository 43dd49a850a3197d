/*
 * Gson-mapped data class holding the result of an order cost calculation, with each JSON key bound
 * to the property of the same name; numeric amounts arrive as strings, and fields are paired as
 * old and new values.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

/**
 * Only orderCost, orderValue, oldLeverage and orderSizeCeiling are declared non-null; every other
 * property is nullable, so callers must handle a missing or null value before using it, and must
 * parse the string amounts themselves.
 */
data class Cost(
        @SerializedName("newNotional")
        val newNotional: String?,
        @SerializedName("oldSize")
        val oldSize: String?,
        @SerializedName("oldMargin")
        val oldMargin: String?,
        @SerializedName("isCross")
        val isCross: Boolean?,
        @SerializedName("newLiqPrice")
        val newLiqPrice: String?,
        @SerializedName("oldEntryPrice")
        val oldEntryPrice: String?,
        @SerializedName("orderCost")
        val orderCost: String,
        @SerializedName("markPrice")
        val markPrice: String?,
        @SerializedName("newLeverage")
        val newLeverage: String?,
        @SerializedName("oldNotional")
        val oldNotional: String?,
        @SerializedName("oldLiqPrice")
        val oldLiqPrice: String?,
        @SerializedName("newMargin")
        val newMargin: String?,
        @SerializedName("newEntryPrice")
        val newEntryPrice: String?,
        @SerializedName("orderValue")
        val orderValue: String,
        @SerializedName("oldLeverage")
        val oldLeverage: String,
        @SerializedName("newSize")
        val newSize: String?,
        @SerializedName("rejectReason")
        val rejectReason: String?,
        @SerializedName("orderSizeCeiling")
        val orderSizeCeiling: String
)
