/*
 * Holds a stop and loss price setting read from and written to JSON through Gson, and can build a
 * default with zero prices and market types.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Two JSON keys differ from their properties: profitPriceLimitOrder fills stopOrderPrice and
 * lossPriceLimitOrder fills lossOrderPrice, and both may be null.
 */
data class Profit(
  @SerializedName("id") val id: String,
  @SerializedName("userId") val userId: String,
  @SerializedName("symbol") val symbol: String,
  @SerializedName("stopPrice") val stopPrice: String,
  @SerializedName("lossPrice") val lossPrice: String,
  @SerializedName("stopType") val stopType: String,
  @SerializedName("lossType") val lossType: String,
  @SerializedName("stopPriceType") val stopPriceType: String,
  @SerializedName("lossPriceType") val lossPriceType: String,
  @SerializedName("profitPriceLimitOrder") val stopOrderPrice: String?,
  @SerializedName("lossPriceLimitOrder") val lossOrderPrice: String?,
  @SerializedName("protectionLevel") val protectionLevel: Int,
) : Serializable {
  companion object {
    /**
     * Builds empty id, user and symbol, prices "0", MARKET types, MARKET_PRICE price types, no
     * limit-order prices and protection level 1.
     */
    fun default() =
      Profit(
        "", "", "", "0", "0",
        "MARKET", "MARKET",
        "MARKET_PRICE", "MARKET_PRICE", null, null,
        1
      )
  }
}
