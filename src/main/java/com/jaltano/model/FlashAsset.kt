/*
 * Gson-mapped asset that carries a symbol, an icon and a scale from JSON.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class FlashAsset(@SerializedName("asset") var symbol: String,
                      @SerializedName("icon") var icon: String,
                      @SerializedName("scale") var scale: Int) {
    /**
     * These are body properties, so equals and copy ignore them, and they stay null until
     * assigned.
     */
    var balance: BigDecimal? = null
    var estBtc: String? = null
}
