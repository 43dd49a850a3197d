/*
 * Maps one exchangeable asset from JSON, with its balance, valuations and fee as strings and its
 * state as an integer.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class ExchangeAsset(
        @SerializedName("asset_uuid")
        val uuid: String,
        @SerializedName("asset_symbol")
        val symbol: String,
        @SerializedName("asset_logo")
        val logo: String,
        @SerializedName("available")
        val available: String,
        @SerializedName("valuation")
        val one: String,
        @SerializedName("btc_valuation")
        val btc: String,
        @SerializedName("fee")
        val fee: String,
        @SerializedName("state")
        val state: Int
) {
        /**
         * Declared in the body rather than the constructor, so it is left out of equals and
         * hashCode and starts false for each instance.
         */
        var isChecked = false
}
