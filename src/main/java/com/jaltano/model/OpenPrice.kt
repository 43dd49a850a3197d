/*
 * Gson fills six opening prices, one for each time span, and keeps each price as a string.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class OpenPrice {
  /**
   * An empty string stays as the value when the JSON has no such key.
   */
  @SerializedName(value = "open_init") var all: String = ""
  @SerializedName(value = "open_today") var today: String = ""
  @SerializedName(value = "open_7day") var day7: String = ""
  @SerializedName(value = "open_30day") var day30: String = ""
  @SerializedName(value = "open_90day") var day90: String = ""
  @SerializedName(value = "open_1year") var year1: String = ""

}
