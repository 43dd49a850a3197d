/*
 * Serializable Gson model holding an asset's symbol, logo and scale; scale falls back to 8 when
 * the key is absent.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LiquidityAsset : Serializable {

    @SerializedName("symbol")
    var symbol: String = ""

    @SerializedName("logo")
    var logo: String = ""

    @SerializedName("scale")
    var scale: Int = 8
}
