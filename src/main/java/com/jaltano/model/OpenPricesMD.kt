/*
 * Wraps a time zone, a time string and OpenPriceMD entries keyed by string.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class OpenPricesMD {
  @SerializedName("time_zone") var zone: Int = 0
  @SerializedName("date_time") var time: String = ""
  @SerializedName("open_prices") var prices: Map<String, OpenPriceMD> = emptyMap()

}
