/*
 * Gson target for one investment entry with its Product and optional profit summaries.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class MixinInvest{
    /**
     * Stays null when the key is absent.
     */
    @SerializedName("profit_summary")
    var summary: Array<MixinProfit>? = null
    @SerializedName("id")
    var id: String = ""
    @SerializedName("symbol")
    var symbol: String = ""

    @SerializedName("amount")
    var amount: String = ""

    @SerializedName("product")
    var product: Product = Product()
}
