/*
 * Gson maps one withdrawal with flags saying whether an encrypted asset PIN, basic verification,
 * risk basic or risk extra verification is required.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class WithdrawalMD(
    @SerializedName("item")
    var item: Withdrawal,
    @SerializedName("is_need_encrypted_asset_pin")
    var pin: Boolean,
    @SerializedName("is_need_basic_verify")
    var basicVerify: Boolean,
    @SerializedName("is_need_risk_basic_verify")
    var riskBasicVerify: Boolean,
    @SerializedName("is_need_risk_extra_verify")
    var riskExtraVerify: Boolean
)
