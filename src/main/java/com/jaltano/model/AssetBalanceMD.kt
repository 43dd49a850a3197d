/*
 * Gson wrapper for the list under the JSON key "assets".
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class AssetBalanceMD(
            @SerializedName("assets")
            val assets: List<AcctValuatedAccount>)
