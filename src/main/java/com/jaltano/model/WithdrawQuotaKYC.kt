/*
 * Gson maps a withdrawal quota entry: JSON asset_symbol fills quotaSymbol and key fills state, all
 * as strings.
 */
package com.jaltano.model

import com.google.gson.annotations.SerializedName

data class WithdrawQuotaKYC(
    @SerializedName("asset_symbol")
    var quotaSymbol: String,
    @SerializedName("key")
    var state: String,
    @SerializedName("group")
    var group: String,
    @SerializedName("quota")
    var quota: String
)
