/*
 * JSON request body that adds base and quote amounts to the strategy with this id. Either amount
 * may be null.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class StrategyAddBody(
        @SerializedName("strategy_id") var id: Int,
        @SerializedName("base_addition") var baseAdd: String?,
        @SerializedName("quote_addition") var quoteAdd: String?)
