/*
 * Stored price alert read from JSON, adding an id, customer id and asset pair name.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class PriceWarningMD(
    @SerializedName("id")
    var id: String,
    @SerializedName("customer_id")
    val cid: String,
    @SerializedName("price")
    val price: String?,
    @SerializedName("price_type")
    val priceType: PriceType,
    @SerializedName("type")
    val type: PriceWarningType?,
    @SerializedName("remind")
    val remind: PriceWarningRemind?,
    @SerializedName("asset_pair_name")
    val name: String
)
