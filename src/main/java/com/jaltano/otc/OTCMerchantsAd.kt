/*
 * Describes one merchant advertisement as Gson decodes it, exposing each JSON field under the
 * camelCase name that IOTCMerchantsAds declares. Monetary values such as limit_price, min_pay,
 * price and rate stay strings beside integer precision fields, so any arithmetic must parse them
 * first.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * Unlike OTCExchange, type and show_bm are integers here. Also, ordering_amount is an Int while
 * total_times stays a String, so code that handles both listing kinds must not treat these fields
 * alike.
 */
class OTCMerchantsAd(
    @SerializedName("id") override val id: String,
    @SerializedName("cid") override val cid: String,
    @SerializedName("type") override val type: Int,
    @SerializedName("token_type") override val tokenType: String,
    @SerializedName("token_precision") override val tokenPrecision: Int,
    @SerializedName("limit_price") override val limitPrice: String,
    @SerializedName("currency") override val currency: String,
    @SerializedName("currency_precision") override val currencyPrecision: Int,
    @SerializedName("min_pay") override val minPay: String,
    @SerializedName("total_amount") override val totalAmount: String,
    @SerializedName("remain_amount") override val remainAmount: String,
    @SerializedName("remark") override val remark: String,
    @SerializedName("status") override val status: Int,
    @SerializedName("created_time") override val createdTime: String,
    @SerializedName("updated_time") override val updatedTime: String,
    @SerializedName("manual_updated_at") override val manualUpdatedAt: String,
    @SerializedName("show_refer") override val showRefer: Int,
    @SerializedName("ordering_amount") override val orderingAmount: Int,
    @SerializedName("rate") override val rate: String,
    @SerializedName("platform") override val platform: Int,
    @SerializedName("show_bm") override val showBm: Int,
    @SerializedName("payment") override val payment: String,
    @SerializedName("user_name") override val userName: String,
    @SerializedName("price") override val price: String,
    @SerializedName("total_times") override val totalTimes: String,
    @SerializedName("month_rate") override val monthRate: String
) : IOTCMerchantsAds
