/*
 * Groups a list of VerifyFunctions with an optional, nullable VerifyInterceptor.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class VerifyChannels(
    @SerializedName("functions")
    var functions: List<VerifyFunctions>,
    @SerializedName("interceptor")
    var interceptor: VerifyInterceptor?,
)
