/*
 * Minimum and maximum amount bounds for both the from asset and the to asset, kept as strings and
 * not parsed here.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class FlashRange(
        @SerializedName("from_asset_min_amount") var fromAssetMin: String,
        @SerializedName("from_asset_max_amount") var fromAssetMax: String,
        @SerializedName("to_asset_min_amount") var toAssetMin: String,
        @SerializedName("to_asset_max_amount") var toAssetMax: String)
