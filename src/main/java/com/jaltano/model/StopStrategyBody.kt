package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * Sent as JSON.
 */
data class StopStrategyBody(@SerializedName("id") var id: Int,
                            @SerializedName("type") var type: String)
