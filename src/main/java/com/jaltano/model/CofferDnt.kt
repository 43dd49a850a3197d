/*
 * Gson-mapped structured deposit order with APY range, lower and upper barriers and a knock-out
 * flag.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class CofferDnt {
    @SerializedName("settle_date")
    var settleTime: Date? = null

    @SerializedName("id")
    var id = ""

    @SerializedName("product_name")
    var name = ""

    @SerializedName("deposit_amount")
    var amount = ""

    @SerializedName("min_apy")
    var minAPR = ""

    @SerializedName("max_apy")
    var maxAPR = ""

    @SerializedName("lower_barrier")
    var lowerBarrier = ""

    @SerializedName("upper_barrier")
    var upperBarrier = ""

    /**
     * Defaults to true when the key is absent.
     */
    @SerializedName("knock_out")
    var knockOut = true

    /**
     * Nullable yet defaulting to empty, so callers must handle both null and empty.
     */
    @SerializedName("min_profit_amount")
    var minProfit : String? = ""

    @SerializedName("max_profit_amount")
    var maxProfit : String? = ""

    @SerializedName("deposit_asset")
    var depAsset = BasicLogoAsset()
}
