/*
 * Pairs a price with a quantity, both kept as raw JSON strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class PriceQuantity (
        @SerializedName("price")
        var price: String,
        @SerializedName("quantity")
        var quantity: String
)
