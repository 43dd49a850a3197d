/*
 * Holds order metadata read through Gson: best and mark prices as strings, ask and bid prices, and
 * optional sequence number, close-position flag and profit settings. It implements Serializable,
 * and so does its nested best-prices object.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrdersOpeninMeta (
    @SerializedName("bestPrice")
    val bestPrice: String,
    @SerializedName("markPrice")
    val markPrice: String,
    @SerializedName("bestPrices")
    val bestPrices: OrdersOpeninMetaBestPrices,
    @SerializedName("profit")
    val profit: String? = null,
    @SerializedName("seqNo")
    val seqNo: String?,
    @SerializedName("closePosition")
    val closePosition: Boolean?,
    @SerializedName("profitConfig")
    val profitConfig: OrdersProfitConfig?
) : Serializable
