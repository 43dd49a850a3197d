/*
 * Holds the account name, bank and bankext strings nested in a payment's extra_info.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class PaymentExtra(
    @SerializedName("accountname")
    override val name: String,
    @SerializedName("bank")
    override val bankName: String,
    @SerializedName("bankext")
    override val bankExt: String
) : IPaymentExtra
