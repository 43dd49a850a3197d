/*
 * Serializable asset summary mapped from JSON. Scale starts at 8 and the string fields start
 * empty, and those values remain when a key is missing.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BasicAsset : Serializable {
    @SerializedName("uuid")
    var uuid = ""
    @SerializedName("symbol")
    var symbol = ""
    @SerializedName("scale")
    var scale = 8
    @SerializedName("logo")
    var logo = ""
    @SerializedName("default_logo")
    var logoLight = ""
}
