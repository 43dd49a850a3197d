/*
 * Holds the best ask and bid prices as strings, nested inside Serializable order metadata.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrdersOpeninMetaBestPrices(
    @SerializedName("ask")
    val ask: String,
    @SerializedName("bid")
    val bid: String
) : Serializable
