/*
 * Gson target pairing a total profit string with its BasicLogoAsset.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class MixinProfit {
    @SerializedName("total_profit")
    var profit: String = ""

    @SerializedName("asset")
    var asset: BasicLogoAsset = BasicLogoAsset()
}
