/*
 * Wraps the boards list from JSON, which is empty when the key is missing.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class DualMD {
    @SerializedName("boards")
    var boards : List<DualExponent> = listOf()
}
