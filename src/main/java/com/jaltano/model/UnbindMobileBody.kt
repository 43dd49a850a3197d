/*
 * Three verification codes in one Gson body; smsCode is sent under the mobile_verification_code
 * key.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class UnbindMobileBody(
    @SerializedName("email_verification_code")
    val emailCode: String,
    @SerializedName("mobile_verification_code")
    val smsCode: String,
    @SerializedName("ga_verification_code")
    val gaCode: String
)
