/*
 * Per-order-type confirmation switches and contract settings for the user's trade preferences,
 * which Gson fills from JSON. Every switch defaults to true, so any key missing from the JSON
 * leaves that confirmation on. The contract order unit is a string flag read through
 * isContractUnitCont and written through updateContractUnit.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class TradePreference {
    @SerializedName("spot_limit_order_confirmation")
    var xnLimitOrderConfirm = true

    @SerializedName("spot_market_order_confirmation")
    var xnMarketOrderConfirm = true

    @SerializedName("spot_limit_trigger_order_confirmation")
    var xnLimitTriggerOrderConfirm = true

    @SerializedName("spot_market_trigger_order_confirmation")
    var xnMarketTriggerOrderConfirm = true

    @SerializedName("margin_limit_order_confirmation")
    var mgLimitOrderConfirm = true

    @SerializedName("margin_market_order_confirmation")
    var mgMarketOrderConfirm = true

    @SerializedName("margin_limit_trigger_order_confirmation")
    var mgLimitTriggerOrderConfirm = true

    @SerializedName("margin_market_trigger_order_confirmation")
    var mgMarketTriggerOrderConfirm = true

    @SerializedName("contract_limit_order_confirmation")
    var ctLimitOrderConfirm = true

    @SerializedName("contract_market_order_confirmation")
    var ctMarketOrderConfirm = true

    @SerializedName("contract_stop_limit_order_confirmation")
    var ctLimitTriggerOrderConfirm = true

    @SerializedName("contract_stop_market_order_confirmation")
    var ctMarketTriggerOrderConfirm = true

    @SerializedName("contract_price_protection")
    var contractPriceProtect = true

    /**
     * Defaults to "CONT"; updateContractUnit only ever writes "CONT" or "COIN".
     */
    @SerializedName("contract_order_unit")
    var contractUnit = "CONT"

    /**
     * Exact, case-sensitive match, so any received value other than "CONT", such as "COIN" or
     * "cont", returns false.
     */
    fun isContractUnitCont() = contractUnit == "CONT"
    fun updateContractUnit(isCont: Boolean) {
        // Passing true stores "CONT"; passing false stores "COIN".
        contractUnit = if (isCont) "CONT" else "COIN"
    }
}
