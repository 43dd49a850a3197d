/*
 * Gson maps one whitelisted withdrawal address record from JSON onto a mutable data class.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key tag is read into note, not into a field named tag.
 */
data class WhitelistAddress(
    @SerializedName("id")
    var id: String,
    @SerializedName("assetUuid")
    var assetUuid: String,
    @SerializedName("tag")
    var note: String,
    @SerializedName("memo")
    var memo: String?,
    @SerializedName("gateway_name")
    var gatewayName: String,
    @SerializedName("display_name")
    var displayName: String?,
    @SerializedName("address")
    var address: String
)
