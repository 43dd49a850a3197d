package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the change-email request: the new address, the channel the old-account code went
 * through, that code and the code sent to the new address.
 */
data class ChangeEmailBody(
    @SerializedName("email") val email: String,
    @SerializedName("channel") val channel: CreateSendVerificationCodeInput.Channel,
    @SerializedName("old_verification_code") val oldVerificationCode: String,
    @SerializedName("new_verification_code") val newVerificationCode: String
)
