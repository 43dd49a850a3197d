/*
 * Wraps a single integer read from a JSON object's "count" key.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class Count(
        @SerializedName("count")
        val count: Int
)
