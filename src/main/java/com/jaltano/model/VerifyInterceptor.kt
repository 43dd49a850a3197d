/*
 * Interceptor type string plus skip, one VerifyChannel read from skip_function_types.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class VerifyInterceptor(
    @SerializedName("type")
    var type: String?,
    @SerializedName("skip_function_types")
    var skip: VerifyChannel?
)
