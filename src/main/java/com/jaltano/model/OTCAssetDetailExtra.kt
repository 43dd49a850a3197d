/*
 * Holds one order's payment details as Gson reads them from the JSON keys in each annotation, and
 * Serializable lets the whole object pass through Java serialization.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OTCAssetDetailExtra(
  @SerializedName("order_serial") var serial: String,
  @SerializedName("payment_method") var method: Int,
  @SerializedName("payment_account") var account: String,
  @SerializedName("price") var price: String,
  @SerializedName("total_price") var totalPrice: String,
  @SerializedName("currency") var currency: String,
  @SerializedName("bank") var bank: String

): Serializable
