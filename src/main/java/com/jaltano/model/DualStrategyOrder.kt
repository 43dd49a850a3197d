/*
 * Holds the latest order summary of a strategy: the annual rate, the profit amount and the deposit
 * asset.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class DualStrategyOrder {
    @SerializedName("annual_profit_rate")
    var apr: String = ""


    @SerializedName("profit_amount")
    var profits: String? = ""


    @SerializedName("deposit_asset")
    var profitAsset: BasicLogoAsset = BasicLogoAsset()
}
