/*
 * Describes one balance record read from JSON by Gson, with a direction, a category, balance and
 * delta strings, and optional extra data. It extends IAssetDetail, so it can be passed wherever
 * that type is expected.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * As a data class, equals and hashCode compare all nine constructor properties, and those
 * properties are mutable.
 */
data class OTCAssetDetail(
    @SerializedName("id")
    var id: String,
    @SerializedName("symbol")
    var symbol: String,
    @SerializedName("direction")
    var direction: Int,
    @SerializedName("category")
    var category: Int,
    @SerializedName("category_group_id")
    var categoryId: Int,
    @SerializedName("balance")
    var balance: String,
    @SerializedName("delta_balance")
    var deltaBalance: String,
    @SerializedName("extra")
    var extra: OTCAssetDetailExtra?,
    @SerializedName("time")
    var time: Date
) : IAssetDetail()
