/*
 * Wraps a current VerifyChannels set and the has_next flag, read into next.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class VerifyChannelMD(
    @SerializedName("current")
    var current: VerifyChannels,
    @SerializedName("has_next")
    var next: Boolean
)
