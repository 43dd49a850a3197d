/*
 * Gson-decoded stop and loss prices, both nullable text values.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class ChangeStopLossResult(
        @SerializedName("stopPrice")
        val stopPrice: String?,
        @SerializedName("lossPrice")
        val lossPrice: String?
)
