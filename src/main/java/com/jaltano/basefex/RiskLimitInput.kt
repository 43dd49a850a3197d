/*
 * Request body for changing a symbol's risk limit, notional kept as a string.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class RiskLimitInput(
  @SerializedName("symbol") val symbol: String,
  @SerializedName("notional") val notional: String,
)
