/*
 * Holds a strategy id plus nullable base and quote amounts as strings, written by Gson under the
 * snake_case keys shown.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class FollowStrategyBody(
        @SerializedName("strategy_id")
        var id: Int,
        @SerializedName("base_amount")
        var baseAmount: String?,
        @SerializedName("quote_amount")
        var quoteAmount: String?
)
