/*
 * Serializable asset summary whose logo is a nullable Logo object. Scale starts at 8 and the text
 * fields start empty.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BasicLogoAsset : Serializable {
    @SerializedName("logo")
    var logo: Logo? = null
    @SerializedName("uuid")
    var uuid = ""
    @SerializedName("symbol")
    var symbol = ""
    @SerializedName("name")
    var name = ""
    @SerializedName("scale")
    var scale = 8
}
