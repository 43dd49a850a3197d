package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * profitPrice and lossPrice are sent as profit_price and loss_price, as strings, not numbers.
 */
data class UpdatePLBody(
    @SerializedName("id")
    var id: Int,
    @SerializedName("profit_price")
    var profitPrice: String,
    @SerializedName("loss_price")
    var lossPrice: String
)
