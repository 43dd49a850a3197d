/*
 * Carries one asset pair's id, its name and today's opening price, all read by Gson.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class OpenPriceMD(
  @SerializedName("asset_pair_uuid") var uuid: String,
  @SerializedName("asset_pair_name") var name: String,
  @SerializedName("open_today") var openPrice: String
)
