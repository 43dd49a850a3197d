/*
 * Pairs an asset pair id with a nullable open time that Gson parses as a Date.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.util.Date

class OpenTime {
  @SerializedName("open_time") var openTime: Date? = null
  @SerializedName("asset_pair_uuid") var uuid: String = ""

}
