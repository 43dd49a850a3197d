/*
 * Gson-mapped record tying one asset, by guid and display name, to a gateway's UUID and name.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class BindingAsset(
    @SerializedName("guid") var guid: String,
    @SerializedName("gateway_uuid") var gatewayUUID: String,
    @SerializedName("display_name") var displayName: String,
    @SerializedName("gateway_name") var gatewayName: String
)
