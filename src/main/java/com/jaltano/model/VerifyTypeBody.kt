/*
 * Pairs a VerifyType as action_type with an optional identity, null by default.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class VerifyTypeBody(
    @SerializedName("action_type")
    var type: VerifyType,
    @SerializedName("identity")
    var identity: String? = null
)
