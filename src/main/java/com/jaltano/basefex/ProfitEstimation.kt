package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

/**
 * Serves as both request body and response of the profit estimation call; price, pnl and pnl-rate
 * default to null.
 */
data class ProfitEstimation(
  @SerializedName("symbol") val symbol: String,
  @SerializedName("side") val side: String,
  @SerializedName("size") val size: String,
  @SerializedName("by") val by: String,
  @SerializedName("price") val price: String? = null,
  @SerializedName("pnl") val pnl: String? = null,
  @SerializedName("pnl-rate") val pnlRate: String? = null,
)
