package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * The user's contract account of one currency. Amounts stay strings so their exact decimal text is
 * kept; the bonus part of the balance can't be transferred out. The transfer screen takes it for an
 * [Account] (its asset) and gets it as an intent extra.
 */
data class ContractAccount(
    @SerializedName("currency") val currency: String?,
    @SerializedName("available") val available: String?,
    @SerializedName("bonus_balance") val bonusBalance: String?
) : Account()
