/*
 * Holds two logo strings read from the JSON keys default and white, and either may be null.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Logo : Serializable {
    @SerializedName("default")
    var default: String? = null
    @SerializedName("white")
    var white: String? = null
}
