/*
 * Gson-mapped holding of one investment product with the user's stake and profit values, kept as
 * strings that default to empty.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class CofferProduct {
    // 投资品种
    @SerializedName("product")
    var product: Product = Product()

    // 我的投资额
    @SerializedName("me_investment_valuation")
    var stakeValue: String = ""

    // 我的收益值
    @SerializedName("me_profit_valuation")
    var profits: String = ""
}
