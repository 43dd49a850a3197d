/*
 * Maps the api_endpoints JSON array into endpoint sets, each with a name and several hosts.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

class DomainInfo {
    /**
     * Stays null when the key is missing from the JSON.
     */
    @SerializedName("api_endpoints")
    val apiEndPoints: List<ApiEndPoint>? = null

    data class ApiEndPoint(
        @SerializedName("name")
        var name: String,
        @SerializedName("host")
        var host: String,
        @SerializedName("h5_host")
        var h5: String,
        @SerializedName("contract_host")
        var contract: String,
        @SerializedName("otc_host")
        var otc:String
    )
}
