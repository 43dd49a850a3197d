/*
 * Gson-mapped record of one exchange, with the amount and fee kept as strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ExchangeHistory(
        @SerializedName("id") val id: Int,
        @SerializedName("one_amount") val amount: String,
        @SerializedName("state") val state: ExchangeState?,
        @SerializedName("type") val type: String,
        @SerializedName("fee") val fee: String,
        @SerializedName("created_at") val time: Date
) {
    /**
     * Declared in the body rather than the constructor, so equals, hashCode, copy and toString
     * ignore it.
     */
    var details: List<ExchangeDetail>? = null
}
