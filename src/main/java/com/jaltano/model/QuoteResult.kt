/*
 * Quote from JSON: assets and sizes on each side, rate, quote id, requested size, locked amount
 * and freeze time.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class QuoteResult(
    @SerializedName("from_asset")
    var payAsset: String,
    @SerializedName("to_asset")
    var getAsset: String,
    @SerializedName("from_sz")
    var fromSize: String,
    @SerializedName("px")
    var rate: String,
    @SerializedName("to_sz")
    var toSize: String,
    @SerializedName("quote_id")
    var quoteId: String,
    @SerializedName("rfq_size")
    var rfqSize: String,
    @SerializedName("rfq_size_asset")
    var rfqAsset: String,
    @SerializedName("locked_sz")
    var locked: String,
    @SerializedName("freezing_time")
    var freezeTime: String
)
