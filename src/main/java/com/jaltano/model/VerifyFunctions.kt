/*
 * Nullable VerifyChannel type and prompt; Gson sets type null for unknown names.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class VerifyFunctions(
    @SerializedName("type")
    var type: VerifyChannel?,
    @SerializedName("prompt")
    var prompt: String?
)
