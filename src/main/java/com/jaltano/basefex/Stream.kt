/*
 * Groups cash, positions, profits, trades and orders into one Gson-mapped object.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

/**
 * Each field is nullable; a section absent from the JSON stays null.
 */
data class Stream(
    @SerializedName("cash")
    val cash: Cash?,
    @SerializedName("positions")
    val positions: List<Position>?,
    @SerializedName("profits")
    val profits: List<Profit>?,
    @SerializedName("trades")
    val trades: List<Any>?,
    @SerializedName("orders")
    val orders: List<OrdersOpening>?
)
