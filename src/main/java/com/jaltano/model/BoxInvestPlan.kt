/*
 * Gson-mapped recurring investment plan whose period kind is a raw string; the flags compare it
 * case-sensitively, so an unlisted value leaves all four false.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class BoxInvestPlan(
    @SerializedName("period_type") var type: String,
    @SerializedName("period_value") var periodValue: Int,
    @SerializedName("invest_yield") var yield: String,
    @SerializedName("invest_time") var time: Int,
    @SerializedName("time_zone_offset") var zone: Int,
) {
    val isDay get() = type == "DAY"
    val isMon get() = type == "MONTH"
    val isWeek get() = type == "WEEK"
    val is2Week get() = type == "TWO_WEEK"
}
