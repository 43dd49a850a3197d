package com.jaltano.model

import com.google.gson.annotations.SerializedName

/**
 * 提币确认dto
 */
data class WithdrawalConfirmBody(
    @SerializedName("encrypted_asset_pin_token")
    var pinToken: String?,
    @SerializedName("basic_two_fa_token")
    var basicFaToken: String?,
    @SerializedName("extra_two_fa_token")
    var extraFaToken: String?
)
