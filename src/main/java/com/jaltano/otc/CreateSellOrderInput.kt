/*
 * Gson request body for a sell order placed on an ad, with each field written under the key named
 * on it.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class CreateSellOrderInput(
    adId: String,
    amount: String,
    cash: String,
    pin: String,
    bu: Int? = null,
    prePayAccountId: String? = null
) {
    @field:SerializedName("ads_id")
    val adId: String = adId

    @field:SerializedName("token_amount")
    val amount: String = amount

    @field:SerializedName("cash_amount")
    val cash: String = cash

    @field:SerializedName("pin")
    val pin: String = pin

    /**
     * Optional and null by default; with Gson's default settings a null value is left out of the
     * JSON, as is a null pre_pay_account_id.
     */
    @field:SerializedName("business_unit")
    val bu: Int? = bu

    @field:SerializedName("pre_pay_account_id")
    val prePayAccountId: String? = prePayAccountId
}
