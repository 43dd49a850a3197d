/*
 * Gson request for an order on an ad, giving token and cash amounts as strings; bu and
 * prePaymentMethod default to null.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class CreateBuyOrderInput(@SerializedName("ads_id") val adId: String,
                               @SerializedName("token_amount") val amount: String,
                               @SerializedName("cash_amount") val cash:String,
                               @SerializedName("business_unit") val bu: Int? = null,
                               @SerializedName("pre_payment_method") val prePaymentMethod: Int? = null)
