/*
 * Gson body pairing a verification code with its two-factor channel and code type, annotated on
 * fields.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class ChannelVerifyBody(
    @field:SerializedName("channel") var channel: CreateLoginInput.TwoFactorChannel,
    @field:SerializedName("type") var type: CreateSendVerificationCodeInput.Type,
    @field:SerializedName("code") var code: String,
)
