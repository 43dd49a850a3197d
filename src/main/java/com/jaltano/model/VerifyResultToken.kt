/*
 * Single-field Gson model holding the token string from the token key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class VerifyResultToken(
    @SerializedName("token")
    var token: String
)
