/*
 * Holds a Serializable record of a guid, device type, IP address and IP location, all filled by
 * Gson. Every field has a default, so the no-arg constructor runs and those defaults survive any
 * key that is absent.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GuidStatus : Serializable {
    /**
     * Stays false unless is_unusual is present in the JSON.
     */
    @SerializedName("is_unusual")
    var isUnusual: Boolean = false
    @SerializedName("guid")
    var guid: String = ""
    @SerializedName("device_type")
    var deviceType: String = ""
    @SerializedName("ip_address")
    var ipAddress: String = ""
    @SerializedName("ip_location")
    var ipLocation: String = ""
}
