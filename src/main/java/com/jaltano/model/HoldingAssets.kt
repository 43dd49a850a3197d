/*
 * Holds one asset's symbol, ratio and amount as strings, with the init_amount key read into
 * amount.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class HoldingAssets {
    @SerializedName("symbol")
    var symbol : String = ""

    @SerializedName("ratio")
    var ratio : String = ""

    @SerializedName("init_amount")
    var amount : String = ""
}
