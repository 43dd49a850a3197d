/*
 * Gson target pairing an internal flag with the binding assets listed under
 * available_binding_assets.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class MatchNetworkMD(
        @SerializedName("is_internal")
        var isInternal: Boolean,
        @SerializedName("available_binding_assets")
        var gateWays: List<BindingAsset>
)
