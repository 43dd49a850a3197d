/*
 * Data class whose four fields Gson reads and writes under snake_case keys; only memo may be null.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class InspectAddressBody(
    @SerializedName("asset_uuid")
    var uuid: String,
    @SerializedName("address_value")
    var address: String,
    @SerializedName("address_memo")
    var memo: String?,
    @SerializedName("gateway_name")
    var gatewayName: String
) {}
