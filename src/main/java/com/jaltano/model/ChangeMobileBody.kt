package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the change-phone request: the new number, the channel the old-account code went
 * through, that code and the code sent to the new number.
 */
data class ChangeMobileBody(
    @SerializedName("mobile") val mobile: String,
    @SerializedName("nation_code") val nationCode: String,
    @SerializedName("channel") val channel: CreateSendVerificationCodeInput.Channel,
    @SerializedName("old_verification_code") val oldVerificationCode: String,
    @SerializedName("new_verification_code") val newVerificationCode: String
)
