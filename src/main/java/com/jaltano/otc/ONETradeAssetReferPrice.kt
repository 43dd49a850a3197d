/*
 * Concrete reference price that Gson reads from the price key into value.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class ONETradeAssetReferPrice: IONETradeAssetReferPrice {
    @field:SerializedName("price")
    override val value: String

    constructor(value: String) {
        this.value = value
    }
}
