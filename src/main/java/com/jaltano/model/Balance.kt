/*
 * Amount and estimated BTC value for one account, both nullable strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class Balance(
        @SerializedName("balance")
        val balance: String?,
        @SerializedName("estimated_btc")
        val btc: String?
)
