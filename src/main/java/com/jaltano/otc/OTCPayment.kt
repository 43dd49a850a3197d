/*
 * Reads one saved payment account, with the extra_info object nested as PaymentExtra.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equality covers all six values; payment_method_id fills paymentType and
 * picture fills image.
 */
data class OTCPayment(
    @SerializedName("account_id")
    override val accountId: String,
    @SerializedName("extra_info")
    override val extra: PaymentExtra,
    @SerializedName("payment_method_id")
    override val paymentType: Int,
    @SerializedName("picture")
    override val image: String,
    @SerializedName("id")
    override val id: String,
    @SerializedName("tax_num")
    override val taxNum: String
) : IOTCPayment
