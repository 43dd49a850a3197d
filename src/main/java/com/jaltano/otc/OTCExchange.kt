/*
 * Holds one exchange listing as Gson decodes it from JSON. Each SerializedName key maps a
 * snake_case field onto the camelCase property that IOTCExchange requires. Prices and amounts stay
 * strings while their precisions are integers, so callers must parse and format them using those
 * precisions.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * Every property is a constructor val with no default, so the object is fixed once built. Here
 * type and showBm are strings, but OTCMerchantsAd declares them as integers.
 */
class OTCExchange(
        @SerializedName("cid") override val cid: String,
        @SerializedName("currency") override val currency: String,
        @SerializedName("currency_precision") override val currencyPrecision: Int,
        @SerializedName("id") override val id: String,
        @SerializedName("manual_updated_at") override val manualUpdatedAt: String,
        @SerializedName("min_pay") override val minPay: String,
        @SerializedName("payment") override val payment: String,
        @SerializedName("payment_id") override val paymentId: Int,
        @SerializedName("price") override val price: String,
        @SerializedName("remain_amount") override val remainAmount: String,
        @SerializedName("remark") override val remark: String,
        @SerializedName("show_bm") override val showBm: String,
        @SerializedName("token_type") override val tokenType: String,
        @SerializedName("token_precision") override val tokenPrecision: Int,
        @SerializedName("total_amount") override val totalAmount: String,
        @SerializedName("type") override val type: String,
        @SerializedName("updated_time") override val updatedTime: String
) : IOTCExchange
