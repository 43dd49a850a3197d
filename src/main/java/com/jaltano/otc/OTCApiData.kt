/*
 * Gson envelope of the replies handleRspSync unwraps: status, msg and nullable data.
 */
package com.jaltano.otc

import com.google.gson.annotations.SerializedName

data class OTCApiData<T>(
    @SerializedName("status") val code: Int,
    @SerializedName("msg") val message: String,
    @SerializedName("data") val data: T?
)
