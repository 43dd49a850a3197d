/*
 * Holds one board entry, with max_apy read into apr, exponent_asset into expAsset and pair_asset
 * into pairAsset.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class HotDualRec {
    @SerializedName("id")
    var id : String = ""

    @SerializedName("max_apy")
    var apr : String = ""

    /**
     * Starts as a fresh BasicLogoAsset, which Gson replaces only when the key is present.
     */
    @SerializedName("exponent_asset")
    var expAsset : BasicLogoAsset = BasicLogoAsset()

    @SerializedName("pair_asset")
    var pairAsset : BasicLogoAsset = BasicLogoAsset()
}
