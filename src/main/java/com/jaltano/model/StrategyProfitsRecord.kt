/*
 * One dated yield record: the overall yield as text, plus a list of per-asset StrategyYield
 * entries.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class StrategyProfitsRecord(
        @SerializedName("yield") var yield: String,
        @SerializedName("created_at") var time: Date,
        @SerializedName("asset_yields") var assetYield: List<StrategyYield>
)
