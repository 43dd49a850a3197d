/*
 * Pop-up settings from JSON; missing keys fall back to HOME_FULL and ALWAYS.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class PromPop {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("location")
    var location: String = "HOME_FULL"
    @SerializedName("interval")
    var interval: Frequency = Frequency.ALWAYS
    /**
     * Both URLs may be null or empty, so callers must check both.
     */
    @SerializedName("image_url")
    var imageUrl: String? = ""
    @SerializedName("link_url")
    var linkUrl: String? = ""


    enum class Frequency {
        ONCE,
        ALWAYS,
        EVERY_DAY,
        TWICE_EVERY_DAY
    }
}
