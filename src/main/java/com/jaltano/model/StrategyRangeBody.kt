/*
 * Request body for setting a strategy's min and max price, with optional profit, loss,
 * base-addition and quote-addition values, all sent as strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class StrategyRangeBody(
	@SerializedName("strategy_id") var id: Int,
	@SerializedName("min_price") var min: String,
	@SerializedName("max_price") var max: String,
	@SerializedName("profit_price") var tp: String?,
	@SerializedName("loss_price") var sl: String?,
	@SerializedName("base_addition") var addBase: String?,
	@SerializedName("quote_addition") var addQuote: String?
)
