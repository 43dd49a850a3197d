/*
 * Request body for a price alert: asset pair, price, price kind, direction and repeat setting.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class PriceWarningBody(
    @SerializedName("asset_pair_uuid")
    var uuid: String,
    @SerializedName("price")
    val price: String,
    @SerializedName("price_type")
    val priceType: PriceType,
    @SerializedName("type")
    val type: PriceWarningType,
    @SerializedName("remind")
    val remind: PriceWarningRemind
)
