/*
 * Holds one asset's totals plus one Balance per account kind, all mapped by Gson from JSON keys.
 * Each Balance stays null when its key is absent. Each has a private setter, so outside code can
 * only read it while Gson fills the field by reflection. getAccounts then pairs every Balance with
 * its AccTypes value.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class AssetAccounts {
    @SerializedName("asset")
    val asset: BasicLogoAsset = BasicLogoAsset()
    @SerializedName("total_balance")
    val total: String = ""
    @SerializedName("total_estimated_btc")
    val btc: String = ""

    @SerializedName("funding")
    var fund: Balance? = null
        private set
    @SerializedName("spot")
    var spot: Balance? = null
        private set
    @SerializedName("otc")
    var otc: Balance? = null
        private set
    @SerializedName("margin")
    var margin: Balance? = null
        private set
    @SerializedName("contract")
    var contract: Balance? = null
        private set
    @SerializedName("coffer")
    var coffer: Balance? = null
        private set
    @SerializedName("mixin")
    var mixin: Balance? = null
        private set

    /**
     * Returns the pairs in a fixed order that differs from the AccTypes declaration order: MARGIN
     * comes before COFFER here. Null balances are kept, so callers must skip them.
     */
    fun getAccounts() = listOf(
                AccTypes.FUND to fund,
                AccTypes.SPOT to spot,
                AccTypes.OTC to otc,
                AccTypes.MARGIN to margin,
                AccTypes.CONTRACT to contract,
                AccTypes.COFFER to coffer,
                AccTypes.MIXIN to mixin
            )

}
