/*
 * Carries one setting's type, price, price type and protection level as Gson-mapped JSON fields.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ProfitConfigV2(
  @SerializedName("type") val type: String,
  @SerializedName("price") val price: String,
  @SerializedName("priceType") val priceType: String,
  @SerializedName("protectionLevel") val protectionLevel: Int, // 保护级别
) : Serializable
