/*
 * Holds the list read from the alpha2 key, or null when that key is absent.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class ForbiddenCodes {
    @SerializedName("alpha2")
    var alpha2: List<String>? = null
}
