/*
 * Gson wrapper for AssetAccounts entries under the JSON key "assets".
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class AssetGroup(
        @SerializedName("assets")
        val assets: List<AssetAccounts>
)
