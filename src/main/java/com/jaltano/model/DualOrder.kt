/*
 * Maps one dual order record from JSON keys to fields, with timestamps as Date, amounts and rates
 * as strings, and three assets for deposit, exponent and pair. It implements Serializable so it
 * can go through Java object serialization.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class DualOrder : Serializable {
    @SerializedName("created_at")
    var createTime: Date? = null

    @SerializedName("settle_time")
    var settleTime: Date? = null

    /**
     * This is read from product_id, so it names the product rather than the order itself.
     */
    @SerializedName("product_id")
    var id = ""

    @SerializedName("state")
    var status = ""

    @SerializedName("product_name")
    var name = ""

    @SerializedName("deposit_amount")
    var amount = ""

    @SerializedName("annual_profit_rate")
    var apr = ""

    /**
     * Declared nullable, so callers must handle a missing profit amount.
     */
    @SerializedName("profit_amount")
    var profits: String? = ""

    @SerializedName("profit_rate")
    var rate = ""

    @SerializedName("strike_price")
    var strikePrice = ""

    @SerializedName("exponent_deposit_amount")
    var expDeposit = ""

    @SerializedName("exponent_profit_amount")
    var expProfit = ""

    @SerializedName("pair_deposit_amount")
    var pairDeposit = ""

    @SerializedName("pair_profit_amount")
    var pairProfit = ""

    @SerializedName("deposit_asset")
    var invAsset: BasicLogoAsset = BasicLogoAsset()

    @SerializedName("exponent_asset")
    var expAsset: BasicLogoAsset = BasicLogoAsset()

    @SerializedName("pair_asset")
    var pairAsset: BasicLogoAsset = BasicLogoAsset()
}
