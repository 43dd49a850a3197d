/*
 * Maps one board entry from JSON: an exponent asset and its price string.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class DualExponent {

    @SerializedName("exponent_asset")
    var expAsset: BasicLogoAsset = BasicLogoAsset()

    @SerializedName("exponent_asset_price")
    var price = ""
}
