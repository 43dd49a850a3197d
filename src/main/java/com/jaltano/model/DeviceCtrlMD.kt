/*
 * Pairs the device authentication flag with the device list, which stays null when absent.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DeviceCtrlMD:Serializable{
    @SerializedName("device_authenticate")var auth:Boolean = false
    @SerializedName("devices") var devices :List<Device>? = null
}
