/*
 * Describes one login device or session, with Gson filling its dates, id, session, location and IP
 * from the annotated JSON keys.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class Device:Serializable{
    @SerializedName("id")var id:Int = 0

    @SerializedName("last_login_at")var lastLoginTime:Date? = null

    @SerializedName("time")var loginTime:Date? = null

    @SerializedName("authenticated_at")var authTime:Date? = null

    @SerializedName("session_id")var sid:String? = null

    @SerializedName("location")var location:String? = null

    @SerializedName("device")var device:String = ""

    @SerializedName("ip")var ip:String = ""

    /**
     * Prefers last_login_at and falls back to time; it is null only when both are missing.
     */
    val time:Date?
        get() = lastLoginTime ?: loginTime

}
