/*
 * Holds the request body for creating a strategy on a market; Gson writes each property under the
 * snake_case key in its annotation, and prices and amounts travel as strings rather than numbers.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * Null optional values such as profitPrice or followRatio are left out of the JSON under Gson's
 * default settings, while count and allowFollow are always written.
 */
data class CreateStrategyBody(@SerializedName("market_uuid") var uuid: String,
                              @SerializedName("max_price") var max: String,
                              @SerializedName("min_price") var min: String,
                              @SerializedName("trigger_price") var triggerPrice: String?,
                              @SerializedName("profit_price") var profitPrice: String?,
                              @SerializedName("loss_price") var lossPrice: String?,
                              @SerializedName("base_amount") var baseAmount: String?,
                              @SerializedName("quote_amount") var quoteAmount: String?,
                              @SerializedName("model") var model: StrategyModel?,
                              @SerializedName("count") var count: Int,
                              @SerializedName("allow_followed") var allowFollow: Boolean,
                              @SerializedName("follow_sharing_ratio") var followRatio: String?)
