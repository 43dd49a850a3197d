/*
 * Describes an ad to publish under Gson keys, with price, rate and amounts as String.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other models, it implements no interface. id is the only optional parameter and it
 * sits second, so a caller who leaves it at null must pass the later arguments by name.
 */
class PublishAds(
        @SerializedName("currency")
        val currency: String,
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("min_pay")
        val minPay: String,
        @SerializedName("payment")
        val payment: String,
        @SerializedName("platform")
        val platform: Int,
        @SerializedName("price")
        val price: String,
        @SerializedName("rate")
        val rate: String,
        @SerializedName("remark")
        val remark: String,
        @SerializedName("show_bm")
        val showBm: String,
        @SerializedName("show_refer")
        val showRefer: String,
        @SerializedName("token_type")
        val tokenType: String,
        @SerializedName("total_amount")
        val totalAmount: String,
        @SerializedName("type")
        val type: String
)
