/*
 * Pairs an id with a nested asset that holds a uuid and a symbol.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LoanAsset : Serializable {

    inner class Asset : Serializable {
        @SerializedName("uuid")
        var uuid: String = ""

        @SerializedName("symbol")
        var symbol: String = ""
    }

    @SerializedName("id")
    var id: String = ""

    /**
     * Starts as an empty Asset, so it is non-null until Gson replaces it.
     */
    @SerializedName("asset")
    var asset: Asset = Asset()

}
