/*
 * Wraps a timestamp and device id into a nested Ping object, which Gson serializes under the
 * "ping" key.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class PingPong(private val ts: Long,
                    private val deviceId: String) {
    @SerializedName("ping")
    val ping = Ping(ts, deviceId)

    data class Ping(
            @SerializedName("ts") val ts: Long,
            @SerializedName("x-device-id") val deviceId: String
    )
}
