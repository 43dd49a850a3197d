/*
 * Gson fills these fields from the snake_case keys in each @SerializedName, and several property
 * names differ from their keys: market_name goes to name, strategy_profit to stgProfit,
 * following_count to count. Amounts, profits and counts are kept as strings, and only records may
 * be null.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * There is no no-arg constructor, so Gson can create this class without running it, which leaves
 * any absent key's field null even where Kotlin declares it non-null.
 */
data class FollowStrategyDetail(
        @SerializedName("id")
        var id: String,
        @SerializedName("market_name")
        var name: String,
        @SerializedName("invest_value")
        var investValue: String,
        @SerializedName("total_profit")
        var totalProfit: String,
        @SerializedName("strategy_profit")
        var stgProfit: String,
        @SerializedName("follow_value")
        var followValue: String,
        @SerializedName("follow_profit")
        var followProfit: String,
        @SerializedName("display_carry")
        var showCarry: Boolean,
        @SerializedName("following_count")
        var count: String,
        @SerializedName("all_following_count")
        var allCount: String,
        @SerializedName("profit_records")
        var records: List<StrategyProfitsRecord>?
)
