/*
 * Gson body carrying a two-factor channel and code under two_fa_* keys.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class TwoFactorVerify(
    @SerializedName("two_fa_channel")
    var channel: CreateLoginInput.TwoFactorChannel,
    @SerializedName("two_fa_code")
    var code: String
)
