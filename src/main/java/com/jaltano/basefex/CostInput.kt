/*
 * Gson-mapped request body for a cost calculation; amounts travel as strings.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

/**
 * Price is the only nullable field, so it can be left out of the serialized JSON when null.
 */
data class CostInput(
        @SerializedName("symbol")
        val symbol : String,
        @SerializedName("type")
        val type : String,
        @SerializedName("price")
        val price : String?,
        @SerializedName("size")
        val size : String,
        @SerializedName("leverage")
        val leverage : String,
        @SerializedName("isCross")
        val isCross : Boolean,
        @SerializedName("side")
        val side : String
)
