/*
 * Pairs an asset UUID with an address, serialized under the keys asset_uuid and address.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class MatchAddressBody (
        @SerializedName("asset_uuid")
        var uuid: String,

        @SerializedName("address")
        var address: String
)
