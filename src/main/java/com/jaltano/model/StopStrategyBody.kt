package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * Sent as JSON; the property t is written under the key "type".
 */
data class StopStrategyBody(@SerializedName("id") var id: Int,
                            @SerializedName("type") var t: String)
