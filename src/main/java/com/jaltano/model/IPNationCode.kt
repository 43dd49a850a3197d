/*
 * Gson-mapped pair of nullable strings, read from the client_ip and country_code keys.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class IPNationCode(
    @SerializedName("client_ip")
    var ip: String?,
    @SerializedName("country_code")
    var code: String?
) {}
