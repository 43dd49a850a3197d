/*
 * Concrete range bound: Gson maps the cash key to fiat and amount to token, so the JSON names
 * differ from the properties.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

class ONETradePriceRangeValue: IONETradePriceRangeValue {
    @field:SerializedName("cash")
    override val fiat: String

    @field:SerializedName("amount")
    override val token: String

    constructor(fiat: String, token: String) {
        this.fiat = fiat
        this.token = token
    }
}
