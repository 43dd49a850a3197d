/*
 * Holds one OTC ad as parsed by Gson, mapping each snake_case JSON key onto a property declared by
 * IOTCAd, with the JSON key show_bm landing in tradeWithBM. Money amounts, prices, rates, counts
 * and timestamps are kept as raw strings. Only the two precisions, paymentId and type are parsed
 * as Int.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * Not a data class, so two ads with equal fields are still unequal and there is no copy. Gson sets
 * fields by reflection, so a key missing from the JSON can leave one of these non-null String
 * properties null at runtime.
 */
class OTCAd(
    @SerializedName("cid")
    override val cid: String,
    @SerializedName("created_time")
    override val createdAt: String,
    @SerializedName("currency")
    override val currency: String,
    @SerializedName("currency_precision")
    override val currencyPrecision: Int,
    @SerializedName("id")
    override val id: String,
    @SerializedName("min_pay")
    override val minPay: String,
    @SerializedName("month_rate")
    override val monthRate: String,
    @SerializedName("payment")
    override val payment: String,
    @SerializedName("payment_id")
    override val paymentId: Int,
    @SerializedName("price")
    override val price: String,
    @SerializedName("remain_amount")
    override val remainAmount: String,
    @SerializedName("remark")
    override val remark: String,
    @SerializedName("show_bm")
    override val tradeWithBM: String,
    @SerializedName("token_type")
    override val tokenType: String,
    @SerializedName("token_precision")
    override val tokenPrecision: Int,
    @SerializedName("total_times")
    override val totalTimes: String,
    @SerializedName("updated_time")
    override val updatedAt: String,
    @SerializedName("user_name")
    override val userName: String,
    @SerializedName("type")
    override val type: Int
) : IOTCAd
